/*
 * Shows diary background choices, loading each QstqImageBean's iconId into the iv_bg image view of
 * item_bg.
 */
package com.xt.powersave.quick.ui.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xt.powersave.quick.R

class QstqDiaryBGAdapter() :
    BaseQuickAdapter<QstqImageBean, BaseViewHolder>(R.layout.item_bg) {
    override fun convert(holder: BaseViewHolder, item: QstqImageBean) {
        holder.setImageResource(R.id.iv_bg, item.iconId)
    }
}
