/*
 * Runs a short power-optimization pass, or skips straight to the result screen if the last pass
 * was recent. initView checks the time since the stored start_detection_time. Within fifteen
 * minutes, it forwards at once with type 0. Otherwise it shows the estimated battery time, stamps
 * a new start_detection_time and starts cdTimer, whose onFinish opens the result screen with type
 * 1.
 */
package com.xt.powersave.quick.ui.phonecool

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.RelativeLayout
import android.widget.TextView
import com.xt.powersave.quick.R
import com.xt.powersave.quick.config.KSDAConfig
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.util.PreferenceUtil
import com.xt.powersave.quick.util.StatusBarHelper
import java.util.Date
import kotlin.math.abs

class KSDPowerOptimizationActivity : BaseKSDActivity() {
    /**
     * Runs for three seconds with one-second ticks, but only onFinish does anything; the ticks are
     * ignored.
     */
    private val cdTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            if (isFinishing){
                return
            }
            startActivity(Intent(
                this@KSDPowerOptimizationActivity,
                KSDPowerOptimizationFinishActivity::class.java
            ).putExtra("type", 1))
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        PreferenceUtil.put("isFirst1", true)
        var elapsedTime: Long = Date().time - PreferenceUtil.getLong("start_detection_time")
        // 15 * 60 * 1000 is fifteen minutes in milliseconds. A recent detection skips the pass and
        // sends type 0, which the result screen uses to leave the saved addtime total unchanged.
        if (elapsedTime < 15 * 60 * 1000) {
            startActivity(Intent(this, KSDPowerOptimizationFinishActivity::class.java)
                .putExtra("type", 0)
            )
            finish()
        } else {
            StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_battery))
            if (KSDAConfig.getInstance().batteryValue > 0) {
                // batteryValue holds fractional hours: 2.5 gives hour 2 and minute (0.5 * 60) =
                // 30, shown as "2h30m" with each unit letter set to 16dp.
                val hour = KSDAConfig.getInstance().batteryValue.toInt()
                val minute = ((KSDAConfig.getInstance().batteryValue - hour) * 60).toInt()
                var string = SpannableString("${abs(hour)}h${abs(minute)}m")
                var span = AbsoluteSizeSpan(16, true)
                string.setSpan(
                    span, string.indexOf("h"), string.indexOf("h") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                span = AbsoluteSizeSpan(16, true)
                string.setSpan(
                    span, string.indexOf("m"), string.indexOf("m") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.tv_available_time).text = string
            }
            // The time is stamped before the timer starts, so a repeat visit within fifteen
            // minutes takes the fast path above.
            PreferenceUtil.put("start_detection_time", Date().time)
            cdTimer.start()
        }

    }

    override fun initData() {

    }

    /**
     * Back is swallowed, so this screen leaves only through the timer or the fast path.
     */
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown stops with its screen, so it opens no finish screen of its own later.
        cdTimer.cancel()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_power_optimization
    }
}
