/*
 * Fills the screen with device facts that initData reads once. The manufacturer, model and Android
 * release come from Build, the screen size in pixels from the display metrics, and memory from
 * ActivityManager. Nothing refreshes afterwards, so the values stay as they were when the activity
 * started.
 */
package com.xt.powersave.quick.ui.home

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.util.StatusBarHelper

/**
 * Manufacturer, model, Android version, screen size and memory of this phone.
 */
class KSDPhoneDetailActivity : BaseKSDActivity() {

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_phone_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_manufacturer).text = Build.MANUFACTURER
        findViewById<TextView>(R.id.tv_model).text = Build.MODEL
        findViewById<TextView>(R.id.tv_android).text = "Android ${Build.VERSION.RELEASE}"
        val metrics = resources.displayMetrics
        // The metrics follow the current orientation, so rotating the phone swaps the two numbers.
        findViewById<TextView>(R.id.tv_screen).text = "${metrics.widthPixels}x${metrics.heightPixels}"
        val memory = ActivityManager.MemoryInfo()
        (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memory)
        // Available memory goes before the slash and total memory after it. availMem is the
        // system's free memory, not what this app uses.
        findViewById<TextView>(R.id.tv_memory).text =
            "${Formatter.formatFileSize(this, memory.availMem)}/${Formatter.formatFileSize(this, memory.totalMem)}"
    }
}
