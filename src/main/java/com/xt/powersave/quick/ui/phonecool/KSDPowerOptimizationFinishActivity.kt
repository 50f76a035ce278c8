/*
 * Shows the result of a power optimization: a projected battery time with a random bonus, the
 * running total of added minutes, a day counter, live battery details and a link to the cooling
 * screen. initView sets all of this up once, and the type extra decides whether the bonus is added
 * to the stored addtime total. Battery details come from KSDBatteryViewModel's change event, which
 * refreshes the views on each emission and stores the temperature in KSDAConfig. isToday compares
 * the saved start_detection_time with today's date to drive the day counter.
 */
package com.xt.powersave.quick.ui.phonecool

import android.content.Intent
import android.os.BatteryManager
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.xt.powersave.quick.R
import com.xt.powersave.quick.config.KSDAConfig
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.util.ClickBinder
import com.xt.powersave.quick.util.PreferenceUtil
import com.xt.powersave.quick.util.StatusBarHelper
import com.xt.powersave.quick.view.CircleProgressView
import com.xt.powersave.quick.vm.KSDBatteryViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Random
import kotlin.math.abs

class KSDPowerOptimizationFinishActivity : BaseKSDActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "耗电优化"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // nextInt(16) yields 0 to 15, so the bonus is 15 to 30 minutes.
        var addTime = Random().nextInt(16) + 15
        if (KSDAConfig.getInstance().batteryValue > 0) {
            var hour = KSDAConfig.getInstance().batteryValue.toInt()
            var minute = ((KSDAConfig.getInstance().batteryValue - hour) * 60).toInt() + addTime
            // Minutes reach at most 59 plus 30, so one carry is enough. For example, 2.75 hours
            // gives 2 and 45, and a 20-minute bonus makes 65, shown as 3 hours 5 minutes.
            if (minute >= 60) {
                minute -= 60
                hour += 1
            }
            var string = SpannableString("预计可用${abs(hour)}小时${abs(minute)}分钟")
            var span = AbsoluteSizeSpan(16, true)
            // The leading prefix and each unit word get a 16dp size here and the grey color below,
            // while the numbers keep the TextView's own style. Positions come from indexOf, and
            // each of these characters appears once in this text.
            string.setSpan(span, 0, string.indexOf("用") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span = AbsoluteSizeSpan(16, true)
            string.setSpan(span, string.indexOf("小"), string.indexOf("时") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span = AbsoluteSizeSpan(16, true)
            string.setSpan(span, string.indexOf("分"), string.indexOf("钟") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            string.setSpan(
                ForegroundColorSpan(
                    resources.getColor(
                        R.color.color_666666
                    )
                ), 0, string.indexOf("用") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            string.setSpan(
                ForegroundColorSpan(
                    resources.getColor(
                        R.color.color_666666
                    )
                ), string.indexOf("小"), string.indexOf("时") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            string.setSpan(
                ForegroundColorSpan(
                    resources.getColor(
                        R.color.color_666666
                    )
                ), string.indexOf("分"), string.indexOf("钟") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tv_available_time).text = string
            // Only the timed pass (type 1) grows the saved total. The fifteen-minute fast path
            // (type 0) shows a fresh projection without adding to it.
            if (intent.getIntExtra("type", 0) == 1) {
                PreferenceUtil.put("addtime", PreferenceUtil.getInt("addtime") + addTime)
            }
            // Totals under an hour show as minutes; larger ones are split into hours and minutes,
            // so 95 becomes 1 hour 35 minutes.
            if (PreferenceUtil.getInt("addtime") < 60) {
                findViewById<TextView>(R.id.tv_add_time).text =
                    "延长可用时间：" + PreferenceUtil.getInt("addtime") + "分钟"
            } else if (PreferenceUtil.getInt("addtime") > 0) {
                findViewById<TextView>(R.id.tv_add_time).text =
                    "延长可用时间：" + PreferenceUtil.getInt("addtime") / 60 + "小时" +PreferenceUtil.getInt("addtime") % 60 + "分钟"
            }
        }

        var day = PreferenceUtil.getInt("power_day")
        // The counter goes up on first use, and whenever the saved detection time falls on a
        // different calendar day than today.
        if (day==0||!isToday()) {
            day+=1
            PreferenceUtil.put("power_day",day)
        }
        findViewById<TextView>(R.id.tv_day).text = "${day}"

        ViewModelProviders.of(this)[KSDBatteryViewModel::class.java].changeEvent()
            .observe(this) { batteryEvent ->
                if (batteryEvent.batteryHealth == BatteryManager.BATTERY_HEALTH_GOOD) {
                    findViewById<TextView>(R.id.tv_health).text = "优秀"
                } else if (batteryEvent.batteryHealth == BatteryManager.BATTERY_HEALTH_COLD) {
                    findViewById<TextView>(R.id.tv_health).text = "良好"
                } else {
                    findViewById<TextView>(R.id.tv_health).text = "较差"
                }
                findViewById<TextView>(R.id.tv_technology).text = batteryEvent.technology
                if (!batteryEvent.batteryTem.isNullOrEmpty()) {
                    // The temperature string is parsed as a float and doubled for the progress
                    // ring, so 36.5 gives 73, while the text views show it truncated to 36.
                    findViewById<CircleProgressView>(R.id.circle_progress).setProgress(
                        batteryEvent.batteryTem!!.toFloat() * 2, true
                    )
                    findViewById<TextView>(R.id.tv_temp).text =
                        "" + batteryEvent.batteryTem!!.toFloat().toInt() + "℃"
                    findViewById<TextView>(R.id.tv_temp_one).text =
                        "" + batteryEvent.batteryTem!!.toFloat().toInt()
                    KSDAConfig.getInstance().setBatteryTem(batteryEvent.batteryTem!!.toDouble())
                }
                findViewById<TextView>(R.id.tv_voltage).text =
                    batteryEvent.batteryVoltage //当前电池电压

            }
        // Within thirty minutes of the stored start_cooling_time, the cooling button shows the
        // optimal state and gets no click handler. After that, it opens KSDPhoneCoolingActivity.
        if (Date().time - PreferenceUtil.getLong("start_cooling_time") < 30 * 60 * 1000) {
            findViewById<LinearLayout>(R.id.ly_cooling_bg).setBackgroundResource(R.drawable.shape_main_8)
            findViewById<TextView>(R.id.tv_cooling).text = "已是最优状态"
            findViewById<TextView>(R.id.tv_cooling).setTextColor(resources.getColor(R.color.colorAccent))
        }else{
            ClickBinder.bind(
                findViewById(R.id.tv_cooling),
                object : ClickBinder.ClickListener {
                    override fun onEventClick() {
                        startActivity(
                            Intent(
                                this@KSDPowerOptimizationFinishActivity,
                                KSDPhoneCoolingActivity::class.java
                            )
                        )
                    }
                })
        }
    }
    /**
     * Returns true when no detection time is saved. Otherwise it formats the saved time as
     * yyyyMMdd in the default time zone and compares year, month and day with now. Calendar.MONTH
     * counts from zero, so one is added before comparing.
     */
    private fun isToday(): Boolean {
        val detectionTime =
            PreferenceUtil.getLong("start_detection_time")
        if (detectionTime != 0L) {
            val format = SimpleDateFormat("yyyyMMdd")
            val res: String = format.format(detectionTime)
            val fyear: Int = res.substring(0, 4).toInt()
            val fmonth: Int = res.substring(4, 6).toInt()
            val fday: Int = res.substring(6, 8).toInt()
            val now: Calendar = Calendar.getInstance()
            val y = now[Calendar.YEAR]
            val m = now[Calendar.MONTH] + 1
            val d = now[Calendar.DAY_OF_MONTH]
            if (fyear != y) {
                return false
            }
            if (fmonth != m) {
                return false
            }
            if (fday != d) {
                return false
            }
        }
        return true
    }
    override fun initData() {

    }
    override fun setLayoutId(): Int {
        return R.layout.activity_power_optimizaiton_finish
    }
}
