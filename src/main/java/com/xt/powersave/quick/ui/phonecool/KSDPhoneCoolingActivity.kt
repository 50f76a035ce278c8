/*
 * Runs a timed cooling screen whose path depends on how long ago the last full run ended, stored
 * under "start_cooling_time". Within 30 minutes it shows the cooling animation views and a
 * 3-second timer that opens the finish screen. Otherwise it lists icons of up to 24 non-system
 * apps. A 2-second timer then leads to scanProces, which fills 14 step rows and runs a 14-second
 * timer that marks rows done and raises the shown percentage. When that timer ends, it stores the
 * time, returns result 301 and opens the finish screen. cdTimer holds only the latest timer, and
 * onDestroy cancels it.
 */
package com.xt.powersave.quick.ui.phonecool

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.ui.home.KSDOptFinishActivity
import com.xt.powersave.quick.util.PreferenceUtil
import com.xt.powersave.quick.util.StatusBarHelper

import kotlinx.android.synthetic.main.activity_phone_cooling.*

import java.util.Date

class KSDPhoneCoolingActivity: BaseKSDActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_phone_cooling
    }

    /**
     * Each startTimer call replaces this, so only the timer started last can be cancelled.
     */
    private var cdTimer : CountDownTimer? = null

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, rl_cooling)
        PreferenceUtil.put("isFirst1", true)
        // Milliseconds since the last full run. The limit 1000 * 60 * 30 is 1,800,000 ms, so a run
        // 10 minutes ago (600,000) takes the short animation path.
        var time = Date().time - PreferenceUtil.getLong("start_cooling_time")
        if (time < 1000 * 60 * 30){
            al_scan.visibility = View.GONE
            lav_cooling.visibility = View.VISIBLE
            tv_cooling_one.visibility = View.VISIBLE
            tv_cooling_two.visibility = View.VISIBLE
            // Type 1 reaches the final else of onFinish, so after about 3 seconds the finish
            // screen opens with type 0.
            startTimer(3000, 1)
        }else{
            al_scan.visibility = View.VISIBLE
            lav_cooling.visibility = View.GONE
            tv_cooling_one.visibility = View.GONE
            tv_cooling_two.visibility = View.GONE
            getAppList()
        }
    }

    private var appIcons : MutableList<Drawable> = mutableListOf()
    private val mAdapter by lazy { KSDAppListAdapter(this) }

    /**
     * The icons load in this loop on the calling thread before the timer starts, so a long package
     * list delays the first timer.
     */
    private fun getAppList(){
        tv_scan_tip.text = "正在扫描中"
        ry_app.adapter = mAdapter
        mAdapter.setNewInstance(appIcons)
        val pm: PackageManager = packageManager
        val packages: List<PackageInfo> = pm.getInstalledPackages(0)
        for (packageInfo in packages) {
            // Packages with FLAG_SYSTEM set are skipped, so only apps without that flag add icons.
            if (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {

            } else {
                var icon = packageInfo.applicationInfo.loadIcon(packageManager);
                // The size check comes before add, so the list stops at 24 icons and the loop
                // breaks at the next non-system app.
                if(appIcons.size == 24){
                    break
                }
               appIcons.add(icon)
                mAdapter.notifyDataSetChanged()
            }
        }
        tv_scan_tip.text = "正在清理运行程序"
        tV_scan_progress.text = "20%"
        // Type 3 hands control to scanProces after about 2 seconds.
        startTimer(2000, 3)
    }

    private var cpus : MutableList<KSDPhoneCpuScanBean> = mutableListOf()
    private val mPhohoCpuAdapter by lazy { KSDPhohoCpuAdapter(this) }

    private fun scanProces(){
        tv_scan_tip.text = "手机CPU硬件降温"
        ry_app.visibility = View.GONE
        ry_phone_cpu.visibility = View.VISIBLE
        // Only the first row starts done; onTick marks the later rows by position.
        cpus.add(KSDPhoneCpuScanBean("正在初始化手机内存控制程序",true))
        cpus.add(KSDPhoneCpuScanBean("正在进行手机内存检测",false))
        cpus.add(KSDPhoneCpuScanBean("The program began to work",false))
        cpus.add(KSDPhoneCpuScanBean("phone menory performance test",false))
        cpus.add(KSDPhoneCpuScanBean("Memory framents are finishing",false))
        cpus.add(KSDPhoneCpuScanBean("Adjusting performance",false))
        cpus.add(KSDPhoneCpuScanBean("Re acquisition memory data",false))
        cpus.add(KSDPhoneCpuScanBean("正在初始化显示芯片散热程序",false))
        cpus.add(KSDPhoneCpuScanBean("正在进行显示芯片检测",false))
        cpus.add(KSDPhoneCpuScanBean("Display chip proofreading",false))
        cpus.add(KSDPhoneCpuScanBean("Display chip performance test",false))
        cpus.add(KSDPhoneCpuScanBean("Test are intelligent",false))
        cpus.add(KSDPhoneCpuScanBean("The intelligent control",false))
        cpus.add(KSDPhoneCpuScanBean("Re read the display chip data",false))
        ry_phone_cpu.adapter = mPhohoCpuAdapter
        mPhohoCpuAdapter.setNewInstance(cpus)
        // 14,000 ms at a 1,000 ms interval gives roughly one tick per row for the 14 rows above.
        startTimer(14000, 2)
    }

    /**
     * The type picks the behaviour: 2 animates the rows, 3 moves on to scanProces, and any other
     * value opens the finish screen with type 0. progressPercent starts at 30 for each timer.
     */
    private fun startTimer(time: Long, type: Int){
        var progressPercent = 30
        cdTimer =  object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if(type == 2){
                    // Example: with 11,500 ms left, 11500 / 1000 is 11, so index is 14 - 11 = 3,
                    // and row 3 completes and the progress shows 25%.
                    var  index = 14 - (millisUntilFinished / 1000).toInt()
                    // Index reaches 14 only when under a second remains. The guard keeps it within
                    // the 14 rows.
                    if(index < 14){
                        cpus[index].isComplate = true
                        mPhohoCpuAdapter.notifyItemChanged(index)
                        ry_phone_cpu.smoothScrollToPosition(index)
                        if(index == 3){
                            tV_scan_progress.text = "25%"
                        }else if(index == 6){
                            tV_scan_progress.text = "30%"
                        }else if(index > 6){
                            // With one tick per index from 7 to 13, the text goes 40%, 50%, and so
                            // on up to 100%.
                            progressPercent += 10
                            tV_scan_progress.text = "${progressPercent}%"
                        }
                    }
                }
            }
            override fun onFinish() {
                // If the activity is already closing, no navigation happens.
                if (isFinishing){
                    return
                }
                if (type == 3){
                    scanProces()
                }else if(type == 2){
                    // initView compares this stored time against its 30-minute window the next
                    // time the screen opens.
                    PreferenceUtil.put("start_cooling_time", System.currentTimeMillis())
                    // The fragment checks for 301 together with request code 300.
                    setResult(301, Intent())
                    startActivity(Intent(this@KSDPhoneCoolingActivity, KSDOptFinishActivity::class.java).putExtra("type", 1))
                    finish()
                }else{
                    if(type!= 2){
                        startActivity(Intent(this@KSDPhoneCoolingActivity, KSDOptFinishActivity::class.java).putExtra("type", 0))
                        finish()
                    }
                }
            }
        }
        cdTimer?.start()
    }

    /**
     * super is not called, so the back key does not close this screen.
     */
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // A running scan stops with its screen, so it opens no finish screen of its own later.
        cdTimer?.cancel()
    }
}
