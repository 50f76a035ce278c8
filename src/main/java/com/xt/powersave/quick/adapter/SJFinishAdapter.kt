package com.xt.powersave.quick.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xt.powersave.quick.R
import com.xt.powersave.quick.model.KSDFinishBean

/** The result page's list; a tap on a row's tv_btn goes to the item child click listener. */
class SJFinishAdapter(data: MutableList<KSDFinishBean>) :
    BaseQuickAdapter<KSDFinishBean, BaseViewHolder>(R.layout.cs_item_finish, data) {

    init {
        addChildClickViewIds(R.id.tv_btn)
    }

    override fun convert(holder: BaseViewHolder, item: KSDFinishBean) {
    }
}
