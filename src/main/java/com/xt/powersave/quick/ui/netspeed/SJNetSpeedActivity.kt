/*
 * Runs the network speed test screen. If a completed test was saved under "net_time" less than
 * five minutes ago, it jumps straight to SJFinishActivity with from 6. Otherwise it runs
 * placeholder number animations, starts the view model's test and observes speedLiveData. Each
 * update's step picks the work: step 3 updates the delay, step 5 updates the live speed and stores
 * it in KSDAConfig, and step 6 saves the time and opens the result page after 500 ms. onDestroy
 * clears that delayed task.
 */
package com.xt.powersave.quick.ui.netspeed

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.umeng.analytics.MobclickAgent
import com.xt.powersave.quick.R
import com.xt.powersave.quick.config.KSDAConfig
import com.xt.powersave.quick.speed.SJSizeUtils
import com.xt.powersave.quick.speed.netrecord.SpeedInfo
import com.xt.powersave.quick.speed.viewmodel.SJSpeedViewModel
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.util.KeyValueStore
import com.xt.powersave.quick.view.NumberAnimTextView
import com.xt.powersave.quick.view.SpeedTestView

import java.util.Date

class SJNetSpeedActivity : BaseKSDActivity() {
    override fun setLayoutId(): Int {
        return R.layout.cs_activity_net_speed
    }

    private lateinit var mSLSpeedViewModel : SJSpeedViewModel
    /**
     * The back key is consumed without finishing, so the test cannot be left with back while it
     * runs.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                return true
            }else -> {
            return super.dispatchKeyEvent(event)
        }
        }
    }
    /**
     * Created while the activity is constructed, so it posts to that thread's looper; the step 6
     * navigation runs on it.
     */
    val handler = Handler()
    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this,"nettest")

        var lastTestTime = KeyValueStore.getInstance().getLong("net_time")
        val elapsed = Date().time - lastTestTime

        // a test within the last five minutes goes straight to the result page
        if (elapsed < 5 * 60 * 1000){
            var intent = Intent(this, SJFinishActivity::class.java)
            intent.putExtra("from_statu", 6)
            startActivity(intent)
            finish()
            return
        }



        // These ranges animate only until the observer's setText calls replace them with measured
        // or generated values.
        findViewById<NumberAnimTextView>(R.id.tv_nds).animateBetween("10","20")
        findViewById<NumberAnimTextView>(R.id.tv_nds).setDuration(2000)


        findViewById<NumberAnimTextView>(R.id.tv_up_speed).animateBetween("0.01","5.00")
        findViewById<NumberAnimTextView>(R.id.tv_up_speed).setDuration(2000)


        findViewById<NumberAnimTextView>(R.id.tv_down_speed).animateBetween("100","150")
        findViewById<NumberAnimTextView>(R.id.tv_down_speed).setDuration(2000)

        mSLSpeedViewModel = ViewModelProviders.of(this).get(SJSpeedViewModel::class.java)

        mSLSpeedViewModel.startSpeedTest()

        // Created only after the early-return check, so mSLSpeedInfo stays uninitialized when the
        // shortcut is taken.
        mSLSpeedInfo = SpeedInfo()

        mSLSpeedViewModel.speedLiveData.observe(this, Observer {
            if (it != null){
                val state = it.step

                val value = it.maxSpeed
                when(state){
                    3->{
                        // A maxSpeed of 0 or less is shown as "0.00" and recorded as a delay of
                        // -1.
                        if (value>0){
                            findViewById<NumberAnimTextView>(R.id.tv_nds).setText("" + value)
                            mSLSpeedInfo.setNetDelay(value)
                        }else{
                            findViewById<NumberAnimTextView>(R.id.tv_nds).setText("0.00")
                            mSLSpeedInfo.setNetDelay(-1)
                        }
                    }

                    5->{
                        // The value is truncated to Long before formatting, so for example 123.9
                        // is formatted as 123.
                        val result = SJSizeUtils.formatKbSize(value.toLong())
                        findViewById<TextView>(R.id.tv_speed).setText(SJSizeUtils.formatDouble(result.value))

                        findViewById<NumberAnimTextView>(R.id.tv_up_speed).setText(SJSizeUtils.formatDouble(result.value))

                        findViewById<SpeedTestView>(R.id.speedTestView).setCreditValue(value)
                        if (value > mSLSpeedInfo.maxSpeed) {
                            mSLSpeedInfo.maxSpeed = value
                        }
                        // The formatted text is parsed back to Float, and SJFinishActivity
                        // displays and buckets this stored value.
                        KSDAConfig.getInstance().speed = SJSizeUtils.formatDouble(result.value).toFloat()
                    }

                    6->{

                        // Math.random is in [0, 1), so next is an integer from 100 to 199. It is
                        // shown as the download figure, while the measured value goes only into
                        // averageSpeed.
                        val next = (100 + Math.random() * 100).toInt()


                        findViewById<NumberAnimTextView>(R.id.tv_down_speed).setText(next.toString())
                        mSLSpeedInfo.averageSpeed = value

                        // The time is saved only here, after a full run, so the five-minute
                        // shortcut counts from the last completed test. The isFinishing check
                        // stops the result page from opening when the activity is already closing.
                        handler.postDelayed({
                            if (isFinishing)
                            return@postDelayed
                            //保存上次测速时间
                            KeyValueStore.getInstance().putLong("net_time",Date().time)
                            var intent = Intent(this, SJFinishActivity::class.java)
                            intent.putExtra("from_statu", 6)
                            startActivity(intent)
                            finish()
                        },500)
                    }
                }
            }
        })
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending 500 ms navigation so it cannot start SJFinishActivity after this
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
    lateinit var mSLSpeedInfo: SpeedInfo

}
