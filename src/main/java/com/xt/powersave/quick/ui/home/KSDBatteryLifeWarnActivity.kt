/*
 * Observes the battery view model's change events and rewrites four text views on each one. The
 * BatteryManager health code is turned into a label, and "--" is shown for a missing temperature,
 * voltage or technology.
 */
package com.xt.powersave.quick.ui.home

import android.os.BatteryManager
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
 * Battery health, temperature, voltage and technology from the battery broadcast.
 */
class KSDBatteryLifeWarnActivity : BaseKSDActivity() {

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_battery_life_warn
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // The ViewModel is kept for a recreated screen, and each event replaces all four values.
        ViewModelProviders.of(this)[KSDBatteryViewModel::class.java].changeEvent()
            .observe(this, Observer<KSDBatteryChangeEvent> { event ->
                findViewById<TextView>(R.id.tv_health).text = when (event.batteryHealth) {
                    // Any code not listed here, such as BATTERY_HEALTH_UNKNOWN, shows 未知.
                    BatteryManager.BATTERY_HEALTH_GOOD -> "良好"
                    BatteryManager.BATTERY_HEALTH_OVERHEAT -> "过热"
                    BatteryManager.BATTERY_HEALTH_COLD -> "过冷"
                    BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> "电压过高"
                    BatteryManager.BATTERY_HEALTH_DEAD -> "已损坏"
                    else -> "未知"
                }
                // Null shows "--" with no unit; any other value is printed as it is, followed by
                // ℃.
                findViewById<TextView>(R.id.tv_temp).text = if (event.batteryTem == null) "--" else "${event.batteryTem}℃"
                // Voltage is shown as the event holds it, with no unit added.
                findViewById<TextView>(R.id.tv_voltage).text = event.batteryVoltage ?: "--"
                findViewById<TextView>(R.id.tv_technology).text = event.technology ?: "--"
            })
    }
}
