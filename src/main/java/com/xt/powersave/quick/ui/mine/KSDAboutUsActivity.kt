/*
 * Shows an about screen whose back icon closes it and whose header shows a fixed title and the
 * app's version name.
 */
package com.xt.powersave.quick.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.util.StatusBarHelper
import com.xt.powersave.quick.util.AppVersionUtil

class KSDAboutUsActivity : BaseKSDActivity() {
    override fun setLayoutId(): Int = R.layout.sj_activity_about_us

    override fun initView(savedInstanceState: Bundle?) {
        // The back icon only finishes this activity, returning to the screen beneath it.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setTransparent(this)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // The version name gets a V prefix, so a name of 1.2.0 shows as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V" + AppVersionUtil.getVersionName()
    }
}
