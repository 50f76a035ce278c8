/*
 * Result screen whose texts depend on the int extra "from_statu". A value of 5 shows fixed
 * security-check texts. A value of 6 shows the speed stored in KSDAConfig and a bandwidth bucket
 * computed by getNet. Any other value leaves the layout's own texts and keeps pos null. A
 * RecyclerView with SJFinishAdapter is set up and given an empty list, and both the back icon and
 * the back key close the screen.
 */
package com.xt.powersave.quick.ui.netspeed

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.xt.powersave.quick.R
import com.xt.powersave.quick.adapter.SJFinishAdapter
import com.xt.powersave.quick.config.KSDAConfig
import com.xt.powersave.quick.model.KSDFinishBean
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.util.StatusBarHelper

class SJFinishActivity : BaseKSDActivity() {


    var cSFinishAdapter: SJFinishAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById(R.id.rl_com_title))


        // Stays 1 when there is no intent or no extra, and 1 matches no branch below, so the texts
        // are left unchanged.
        var from = 1
        intent?.let {
            from = it.getIntExtra("from_statu", 1)
        }

        when (from) {
            5 -> {

                findViewById<TextView>(R.id.tv_common_title).setText("安全测试")
                findViewById<TextView>(R.id.tv_finish_context).setText("检测完成")
                findViewById<TextView>(R.id.tv_style_ok).setText("该网络未发生安全隐患")

                pos = "XzS/IMBFzLtVeP9RvrJveg=="
            }
            6 -> {

                findViewById<TextView>(R.id.tv_common_title).setText("网络测速")
                // KSDAConfig's speed is written by SJNetSpeedActivity when a test reports its
                // current speed, so this shows the last measured value.
                findViewById<TextView>(R.id.tv_finish_context).setText(KSDAConfig.getInstance().getSpeed().toString() + "MB/S")
                findViewById<TextView>(R.id.tv_style_ok).setText("相当于" + getNet() + "MB带宽")

                pos = "w6USpPRuAQBoJbsfyFpfsg=="
            }
        }


        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycle_view).layoutManager = linearLayoutManager

        cSFinishAdapter = SJFinishAdapter(arrayListOf())

        findViewById<RecyclerView>(R.id.recycle_view).adapter = cSFinishAdapter
        // Child clicks cast the clicked row's data to KSDFinishBean, so every item added to this
        // adapter must be of that type.
        cSFinishAdapter!!.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            val itemBean: KSDFinishBean = adapter.data[position] as KSDFinishBean
            val viewId = view.id
            if (viewId == R.id.tv_btn) {
                val itemId = itemBean.itemId

            }
        })



        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
            finish()
        }


        // The list is empty, so addData leaves the adapter without rows.
        val array = ArrayList<KSDFinishBean>()
        cSFinishAdapter?.addData(array)

    }

    /**
     * Maps the stored speed to a bandwidth bucket using open intervals. For example, 15 falls in
     * 10 to 20 and gives 100, and 60 gives 500. A value of exactly 10, 20, 50 or 100, any value of
     * 0 or below, and any value of 150 or more match no branch and return 0.
     */
    private fun getNet(): Int {
        val speed = KSDAConfig.getInstance().speed

        var bandwidth = 0

        if (speed > 0 && speed < 10) {
            bandwidth = 50
        } else if (speed > 10 && speed < 20) {
            bandwidth = 100
        } else if (speed > 20 && speed < 50) {
            bandwidth = 200
        } else if (speed > 50 && speed < 100) {
            bandwidth = 500
        } else if (speed > 100 && speed < 150) {
            bandwidth = 1000
        }
        return bandwidth

    }

    /**
     * Every back-key event, both press and release, calls finish and is reported as handled, so
     * the default back handling never runs.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                finish()
                return true
            }else -> {
                return super.dispatchKeyEvent(event)
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.cs_activity_activity_finish
    }

    override fun initData() {
    }

    /**
     * Set only by the from 5 and from 6 branches in initView; it stays null otherwise.
     */
    var pos: String? = null
}
