package com.xt.powersave.quick.ui.phonecool

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xt.powersave.quick.R

/**
 * CPU scan rows: the text, with a done mark once the row is complete and a spinner before.
 */
class KSDPhohoCpuAdapter(private val activity: Activity) :
    BaseQuickAdapter<KSDPhoneCpuScanBean, BaseViewHolder>(R.layout.sj_item_cpu_scan) {

    override fun convert(holder: BaseViewHolder, item: KSDPhoneCpuScanBean) {
        holder.setText(R.id.tv_cpu_content, item.content)
        holder.setGone(R.id.iv_cpu_done, !item.isComplate)
        holder.setGone(R.id.pb_cpu_scan, item.isComplate)
    }
}
