/*
 * Shows the device temperature from the KSDAConfig singleton and starts the cooling activity.
 * showData runs in initView and again each time the fragment is unhidden, so the shown value
 * updates. A tap on tv_to_cooling starts the activity for request 300, and a returned 301 calls
 * refreshUi.
 */
package com.xt.powersave.quick.ui.phonecool

import android.content.Intent

import com.xt.powersave.quick.R
import com.xt.powersave.quick.config.KSDAConfig
import com.xt.powersave.quick.ui.base.BaseKSDFragment
import com.xt.powersave.quick.util.ClickBinder
import com.xt.powersave.quick.util.StatusBarHelper

import kotlinx.android.synthetic.main.fragment_phone_cooling.*

class KSDPhoneCoolingFragment: BaseKSDFragment() {

    override fun setLayoutResId(): Int {
        return R.layout.fragment_phone_cooling
    }

    override fun initData() {

    }

    override fun initView() {
        StatusBarHelper.setStatusBarPadding(requireContext(), rl_cool_top)
        showData()
        ClickBinder.bind(tv_to_cooling, object : ClickBinder.ClickListener{
            override fun onEventClick() {
                startActivityForResult(Intent(requireActivity(), KSDPhoneCoolingActivity::class.java), 300)
            }
        })
        refreshUi()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            showData()
        }
    }

    private fun showData() {
        tv_temp_one.text = KSDAConfig.getInstance().temperature.toInt().toString()
        // Progress is twice the temperature, while the text truncates it. For example, 40.5 gives
        // progress 81 and text 40.
        circle_progress.setProgress(KSDAConfig.getInstance().temperature * 2, true)
        tv_tem_tip.text = "当前手机温度${KSDAConfig.getInstance().temperature.toInt()}°，降温可缓解手机发热"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match: 300 is the request sent on tap, and 301 is set by the activity
        // only after the full scan.
        if(requestCode == 300 && resultCode == 301){
            refreshUi()
        }
    }

    private fun refreshUi(){
    }

}
