package com.xt.powersave.quick.ui.home

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.xt.powersave.quick.R
import com.xt.powersave.quick.model.KSDBatteryChangeEvent
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.util.StatusBarHelper
import com.xt.powersave.quick.vm.KSDBatteryViewModel

/**
 * Opened when the charger is connected: shows the level and the time to full (10 minutes per
 * missing percent, as on the home page), and records the plug-in in the charging history.
 */
class KSDChargingPowerActivity : BaseKSDActivity() {

    private var recorded = false

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_charging_power
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // A recreated screen has already recorded this plug-in.
        recorded = savedInstanceState != null
    }

    override fun initData() {
        ViewModelProviders.of(this)[KSDBatteryViewModel::class.java].changeEvent()
            .observe(this, Observer<KSDBatteryChangeEvent> { event ->
                if (event.percent < 0) return@Observer
                if (!recorded) {
                    recorded = true
                    KSDChargingHistoryActivity.addRecord(event.percent)
                }
                findViewById<TextView>(R.id.tv_level).text = "${event.percent}"
                val minutes = (100 - event.percent) * 10
                findViewById<TextView>(R.id.tv_charge_time).text =
                    if (minutes <= 0) "已充满" else "预计需要${minutes / 60}小时${minutes % 60}分钟充满"
            })
    }
}
