/*
 * Binds weather choices into rows, each showing the bean's name and icon.
 */
package com.xt.powersave.quick.ui.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xt.powersave.quick.R

/**
 * Binds each QstqWeatherBean's name and icon into an item_weather row.
 */
class QstqDiaryWeatherAdapter : BaseQuickAdapter<QstqWeatherBean, BaseViewHolder>(R.layout.item_weather) {
    /**
     * Both views are set on every bind, since recycled rows keep the previous item's content.
     */
    override fun convert(holder: BaseViewHolder, item: QstqWeatherBean) {
        holder.setText(R.id.tv_name, item.name)
        holder.setImageResource(R.id.iv_weather, item.iconId)
    }

}
