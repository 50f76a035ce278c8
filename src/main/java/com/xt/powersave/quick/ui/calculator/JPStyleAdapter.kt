/*
 * Renders a list of style previews, painting each row's background from its bean and marking the
 * currently chosen style.
 */
package com.xt.powersave.quick.ui.calculator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xt.powersave.quick.R
import com.xt.powersave.quick.config.KSDAConfig

class JPStyleAdapter : BaseQuickAdapter<StyleJPBean, BaseViewHolder>(R.layout.item_style) {
    override fun convert(holder: BaseViewHolder, item: StyleJPBean) {
        holder.setBackgroundResource(R.id.ll_style,item.resouceId)
        // The saved main style is treated as a list position; every other row's check mark is set
        // to GONE.
        if(KSDAConfig.getInstance().mainStyle == holder.position){
            holder.setVisible(R.id.iv_dui,true);
        }else{
            holder.setGone(R.id.iv_dui,true);
        }
    }
}
