/*
 * Shows the page reached after an optimization finishes, with links to the charging history and
 * phone detail screens. Each link starts its screen and then finishes this one, so pressing back
 * from there does not return to this page.
 */
package com.xt.powersave.quick.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout

import com.gyf.immersionbar.ImmersionBar
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.util.ClickBinder
import com.xt.powersave.quick.util.StatusBarHelper

/**
 * @ContentDescription 优化完成页面
 */
class KSDOptFinishActivity : BaseKSDActivity() {

    override fun setLayoutId(): Int {
        return R.layout.sj_activity_opt_finish;
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // statusBarDarkFont(false) asks for light status bar icons, applied on top of the base
        // setup.
        ImmersionBar.with(this).statusBarDarkFont(false)
            .init()
    }

    override fun initView(bundle: Bundle?) {
        val topLL = findViewById<RelativeLayout>(R.id.rl_com_title)
        // Status bar padding keeps the title bar's content below the status bar.
        StatusBarHelper.setStatusBarPadding(this, topLL)
        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener { finish() }
        ClickBinder.bind(findViewById(R.id.tv_history), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                startActivity(Intent(this@KSDOptFinishActivity, KSDChargingHistoryActivity::class.java))
                finish()
            }
        })

        ClickBinder.bind(findViewById(R.id.tv_detail), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                startActivity(Intent(this@KSDOptFinishActivity, KSDPhoneDetailActivity::class.java))
                finish()
            }
        })
    }

    /**
     * Nothing is loaded, since the page shows only fixed content.
     */
    override fun initData() {

    }


}
