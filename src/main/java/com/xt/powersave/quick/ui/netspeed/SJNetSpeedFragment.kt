/*
 * Runs a network speed test screen and records each finished run in the history list. The start
 * button begins a run only when a network is available and its label still reads the idle text.
 * startSpeed starts placeholder animations, starts the test in SJSpeedViewModel and observes its
 * results. Step 3 results update the delay readout, step 5 updates the current speed, and step 6
 * finishes the run. After a 500 ms delay the finish step saves the record, resets the screen with
 * reStart and opens the finish page.
 */
package com.xt.powersave.quick.ui.netspeed

import android.os.Handler
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.xt.powersave.quick.R
import com.xt.powersave.quick.config.KSDAConfig
import com.xt.powersave.quick.ext.ConfirmUtil
import com.xt.powersave.quick.speed.SJSizeUtils
import com.xt.powersave.quick.speed.SpeedResult
import com.xt.powersave.quick.speed.netrecord.SpeedInfo
import com.xt.powersave.quick.speed.viewmodel.SJSpeedViewModel
import com.xt.powersave.quick.ui.base.BaseKSDFragment
import com.xt.powersave.quick.ui.calculator.DateUtils
import com.xt.powersave.quick.util.ClickBinder
import com.xt.powersave.quick.util.ClickBinder.ClickListener
import com.xt.powersave.quick.util.CoroutineRunner
import com.xt.powersave.quick.util.DeviceUtils
import com.xt.powersave.quick.util.StatusBarHelper
import com.xt.powersave.quick.util.ToastUtils
import com.xt.powersave.quick.view.NumberAnimTextView
import org.jetbrains.anko.startActivity
import java.util.Date

class SJNetSpeedFragment : BaseKSDFragment() {

    /**
     * Runs the delayed finish step. Its pending callbacks are cleared when that step runs and
     * again in onDestroy.
     */
    private val handler = Handler()

    override fun setLayoutResId(): Int {
        return R.layout.cs_fragment_net_speed
    }

    override fun initView() {
        // Pads the top bar below the status bar.
        StatusBarHelper.setStatusBarPadding(
            requireActivity(),
            requireView().findViewById<RelativeLayout>(R.id.rl_main_top)
        )

        ClickBinder.bind(
            requireView().findViewById<TextView>(R.id.tv_start),
            object : ClickListener {
                override fun onEventClick() {
                    // The network check comes first, so with no network the label stays unchanged
                    // and no test starts.
                    if (!CoroutineRunner.isNetworkAvailable()) {
                        ToastUtils.show("当前无网络，请连接网络")
                        return
                    }
                    // The label text acts as the running flag. A tap starts a test only while the
                    // label reads "开始测速". The label switches to "测速中..." before startSpeed, so
                    // taps during a run are ignored until reStart restores it.
                    if (requireView().findViewById<TextView>(R.id.tv_start).text == "开始测速") {
                        requireView().findViewById<TextView>(R.id.tv_start).text = "测速中..."
                        startSpeed()
                    }
                }
            })

        ClickBinder.bind(
            requireView().findViewById<ImageView>(R.id.iv_history),
            object : ClickListener {
                override fun onEventClick() {
                    // The history page opens only from ConfirmUtil.confirm's callback.
                    ConfirmUtil.confirm(requireActivity()) {
                        requireActivity().startActivity<SJNetSpeedHistoryActivity>()
                    }
                }

            })

        // Sets the idle label, so the start check passes on the first tap.
        reStart()
    }

    override fun initData() {

    }

    /**
     * Sets every readout back to zero and the button back to its idle label. Called from initView
     * and after each finished test.
     */
    fun reStart() {
        requireView().findViewById<TextView>(R.id.tv_wifi_name).text = KSDAConfig.getInstance().wifiName
        requireView().findViewById<TextView>(R.id.tv_speed).text = "0"
        requireView().findViewById<NumberAnimTextView>(R.id.tv_down_speed).text = "0"
        requireView().findViewById<NumberAnimTextView>(R.id.tv_up_speed).text = "0"
        requireView().findViewById<NumberAnimTextView>(R.id.tv_nds).text = "0"
        requireView().findViewById<TextView>(R.id.tv_start).text = "开始测速"
    }

    /**
     * Both fields are assigned in startSpeed and stay null until the first run. The !! uses in the
     * observer rely on that order.
     */
    private var mSLSpeedViewModel: SJSpeedViewModel? = null
    var mSLSpeedInfo: SpeedInfo? = null

    private fun startSpeed() {
        // Each readout counts from a low to a high value over 2 seconds (2 * 1000 ms) until real
        // results arrive.
        requireView().findViewById<NumberAnimTextView>(R.id.tv_nds).animateBetween("10", "20")
        requireView().findViewById<NumberAnimTextView>(R.id.tv_nds).setDuration((2 * 1000).toLong())
        requireView().findViewById<NumberAnimTextView>(R.id.tv_up_speed).animateBetween("1.00",
            "20.00")
        requireView().findViewById<NumberAnimTextView>(R.id.tv_up_speed).setDuration((2 * 1000).toLong())
        requireView().findViewById<NumberAnimTextView>(R.id.tv_down_speed).animateBetween("1",
            "20")
        requireView().findViewById<NumberAnimTextView>(R.id.tv_down_speed).setDuration((2 * 1000).toLong())

        // ViewModelProviders.of(this) scopes the view model to this fragment, so repeated runs
        // reuse the same instance.
        mSLSpeedViewModel = ViewModelProviders.of(this).get(
            SJSpeedViewModel::class.java
        )
        mSLSpeedViewModel!!.startSpeedTest()

        // A fresh SpeedInfo for each run, so the max speed and delay from an earlier test do not
        // carry over.
        mSLSpeedInfo = SpeedInfo()


        mSLSpeedViewModel!!.speedLiveData
            .observe(this, object : Observer<SpeedResult?> {
                override fun onChanged(speedResult: SpeedResult?) {
                    if (speedResult != null) {
                        val r = (1 + Math.random() * 20).toInt()
                        requireView().findViewById<NumberAnimTextView>(R.id.tv_down_speed).text = r.toString()
                        // step selects what the result carries, and maxSpeed holds the value for
                        // that step.
                        val type = speedResult.step
                        val data = speedResult.maxSpeed
                        when (type) {
                            // test finished: save the result and open the result page
                            6 -> {
                                // The last sample is stored as the average. The remaining work is
                                // posted 500 ms later and first drops any other pending posts.
                                mSLSpeedInfo!!.setAverageSpeed(data)
                                handler.postDelayed({
                                    handler.removeCallbacksAndMessages(null)
                                    ToastUtils.show("测速完成")
                                    val beann = SJNetSpeedBean()
                                    // The saved values are read back from the readouts, so the
                                    // record holds whatever they show when the delayed step runs.
                                    beann.wifiName = requireView().findViewById<TextView>(R.id.tv_wifi_name).text.toString()
                                    beann.downSpeed = requireView().findViewById<NumberAnimTextView>(R.id.tv_up_speed).getText().toString()
                                    beann.upSpeed = requireView().findViewById<NumberAnimTextView>(R.id.tv_down_speed).getText().toString()
                                    beann.nds = requireView().findViewById<NumberAnimTextView>(R.id.tv_nds).getText().toString()
                                    beann.deviceName = DeviceUtils.getDeviceName()
                                    // Creation time is kept to the minute in yyyy-MM-dd HH:mm
                                    // form.
                                    beann.createTime = (
                                        DateUtils.dateToStr(Date(),
                                            "yyyy-MM-dd HH:mm")
                                    )
                                    SJNetSpeedHistoryUtils.addNetSpeed(beann)
                                    // Resets the readouts and label before leaving, so a new test
                                    // can start on return.
                                    reStart()
                                    // Passes step code 6 as from_statu, together with the saved
                                    // record.
                                    requireActivity().startActivity<SJFinishActivity>(
                                        "from_statu" to 6,
                                        "netspeetbean" to beann,
                                    )
                                }, 500)
                            }
                            // intermediate speed sample
                            5 -> {
                                // formatKbSize turns the raw value into a size entry. Its
                                // formatted value is shown in both the main readout and
                                // tv_up_speed.
                                val units: SJSizeUtils.SizeEntry = SJSizeUtils.formatKbSize(data.toLong())
                                requireView().findViewById<TextView>(R.id.tv_speed).text = SJSizeUtils.formatDouble(
                                    units.value
                                )
                                requireView().findViewById<NumberAnimTextView>(R.id.tv_up_speed).text = SJSizeUtils.formatDouble(
                                    units.value)
                                // Keeps the highest sample seen in this run.
                                if (data > mSLSpeedInfo!!.getMaxSpeed()) {
                                    mSLSpeedInfo!!.setMaxSpeed(data)
                                }
                                // Stores the latest formatted speed in config. toFloat parses the
                                // string that formatDouble produced.
                                KSDAConfig.getInstance().setSpeed(
                                    SJSizeUtils.formatDouble(
                                        units.value
                                    ).toFloat()
                                )
                            }
                            // nds value
                            3 -> {
                                // A positive delay is shown as-is. Zero or a negative value shows
                                // "0.00" and stores -1.
                                if (data > 0) {
                                    requireView().findViewById<NumberAnimTextView>(R.id.tv_nds).text = ""+data
                                    mSLSpeedInfo!!.setNetDelay(data)
                                } else {
                                    requireView().findViewById<NumberAnimTextView>(R.id.tv_nds).text = "0.00"
                                    mSLSpeedInfo!!.setNetDelay(-1)
                                }
                            }
                        }
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending finish step, so it cannot run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
