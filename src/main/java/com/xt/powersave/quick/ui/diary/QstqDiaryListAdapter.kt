package com.xt.powersave.quick.ui.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xt.powersave.quick.R

/**
 * One row per record of a day: title, content and the weather and mood icons (hidden when not chosen).
 */
class QstqDiaryListAdapter : BaseQuickAdapter<QstqWriteRecordBean, BaseViewHolder>(R.layout.item_diary_list) {
    override fun convert(holder: BaseViewHolder, item: QstqWriteRecordBean) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_content, item.content)
        holder.setGone(R.id.iv_weather, item.qstqWeatherBean == null)
        holder.setGone(R.id.iv_feel, item.qstqFeelBean == null)
        item.qstqWeatherBean?.let { holder.setImageResource(R.id.iv_weather, it.iconId) }
        item.qstqFeelBean?.let { holder.setImageResource(R.id.iv_feel, it.iconId) }
    }
}
