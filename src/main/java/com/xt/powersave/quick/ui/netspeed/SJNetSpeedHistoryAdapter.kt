/*
 * Binds each SJNetSpeedBean to one history row by copying its creation time, download speed,
 * upload speed and nds strings into four text views of cs_item_netspeed_history.
 */
package com.xt.powersave.quick.ui.netspeed

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xt.powersave.quick.R

class SJNetSpeedHistoryAdapter(private val activity: Activity) :
    BaseQuickAdapter<SJNetSpeedBean, BaseViewHolder>(R.layout.cs_item_netspeed_history) {

    override fun convert(holder: BaseViewHolder, item: SJNetSpeedBean) {
        holder.setText(R.id.tv_createTime, item.createTime)
        holder.setText(R.id.tv_downSpeed, item.downSpeed)
        holder.setText(R.id.tv_upSpeed, item.upSpeed)
        holder.setText(R.id.tv_nds, item.nds)
    }
}
