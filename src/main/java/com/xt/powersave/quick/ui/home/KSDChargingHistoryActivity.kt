/*
 * Keeps a charging history as a Gson JSON list in the preferences, newest first and capped at 20,
 * and lists it on this screen. addRecord reads the whole list, drops the oldest when full, puts
 * the new record at the front and writes the list back. getRecords returns an empty list when
 * nothing is stored.
 */
package com.xt.powersave.quick.ui.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.util.PreferenceUtil
import com.xt.powersave.quick.util.StatusBarHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One plug-in: when it happened and the level at that time.
 */
class KSDChargingRecord(var time: String = "", var level: Int = 0)

/**
 * Lists the recorded charging sessions, newest first.
 */
class KSDChargingHistoryActivity : BaseKSDActivity() {

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_charging_history
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val records = getRecords()
        // The list is read once when the screen opens, so records added while it is open don't
        // appear.
        findViewById<RecyclerView>(R.id.ry_history).adapter = HistoryAdapter(records)
        findViewById<TextView>(R.id.tv_empty).visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
    }

    class HistoryAdapter(data: MutableList<KSDChargingRecord>) :
        BaseQuickAdapter<KSDChargingRecord, BaseViewHolder>(R.layout.sj_item_charging_history, data) {
        override fun convert(holder: BaseViewHolder, item: KSDChargingRecord) {
            holder.setText(R.id.tv_time, item.time)
            // The level is stored as a bare percent, so the % sign is added here.
            holder.setText(R.id.tv_level, "${item.level}%")
        }
    }

    companion object {
        private const val KEY = "charging_history_list"

        /**
         * Stored like the speed test history: newest at index 0, at most 20 kept.
         */
        fun addRecord(level: Int) {
            val list = getRecords()
            // With 20 stored, the last and oldest is removed before the new one goes to index 0,
            // so the size stays 20.
            if (list.size >= 20) {
                list.removeAt(list.size - 1)
            }
            // The time is stored as display text, formatted once in the device locale.
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
            list.add(0, KSDChargingRecord(time, level))
            PreferenceUtil.put(KEY, Gson().toJson(list))
        }

        fun getRecords(): MutableList<KSDChargingRecord> {
            val json = PreferenceUtil.getString(KEY)
            if (json.isNullOrEmpty()) return mutableListOf()
            val type = object : TypeToken<MutableList<KSDChargingRecord>>() {}.type
            // A null parse result also becomes an empty, mutable list.
            return Gson().fromJson<MutableList<KSDChargingRecord>>(json, type) ?: mutableListOf()
        }
    }
}
