/*
 * Splash screen entry point. It first refreshes the agreement page URLs into preferences, using
 * fixed URLs for the "baidu" channel and a network request otherwise. If the user already agreed
 * it moves on; if not, it shows KSDAgreementDialog. Agreeing records the flag, initialises
 * analytics and moves on, while cancelling finishes. Moving on posts a 2-second task that opens
 * MainActivity, and onDestroy cancels that task.
 */
package com.xt.powersave.quick.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.xt.powersave.quick.R
import com.xt.powersave.quick.app.KSDMyApplication
import com.xt.powersave.quick.config.AgreementPrefs
import com.xt.powersave.quick.ui.MainActivity
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.util.ChannelUtil
import com.xt.powersave.quick.util.LogUtil
import com.xt.powersave.quick.util.PreferenceUtil

import com.xt.powersave.quick.apix.KSDRetrofitClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : BaseKSDActivity() {

    private val mHandler = Handler()
    override fun setLayoutId(): Int {
        return R.layout.sj_activity_splash
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Runs before the consent check, so the URLs refresh even while the dialog is up.
        getAgreementList()
        if(AgreementPrefs.agreementStatus){
            next()
        }else{
            KSDAgreementDialog.showAgreementDialog(this, object:KSDAgreementDialog.AgreementCallBack {
                override fun onAgree() {
                    AgreementPrefs.agreementStatus = true
                    initUM()
                    next()
                }

                override fun onDelay() {
                    finish()
                }

            })
        }
    }

    private fun getAgreementList(){
        val channel = ChannelUtil.getChannel(this)
        // The fixed URLs are written at once. The other branch writes asynchronously, so links
        // tapped before the request ends read whatever the preferences already held.
        if (channel == "baidu") {
            PreferenceUtil.putString("privacy_agreement",
                "https://h5.docs-one.example/protocol-config/app/privacy.html")
            PreferenceUtil.putString("user_agreement","https://h5.docs-one.example/protocol-config/app/user.html")
            PreferenceUtil.putString("sdk_list_agreement","https://h5.docs-two.example/protocol-config/comm/sdk-list.html")
            PreferenceUtil.putString("detailed_list_agreement","https://h5.docs-two.example/protocol-config/comm/detailed-list.html")
        }else {
            // This scope is not tied to the activity, so the request continues after the splash
            // finishes.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = KSDRetrofitClient(2).getService().getAgreementConfig()
                    // Only code 200 is applied. protocolType maps 1 to privacy, 2 to user, 7 to
                    // SDK list and 8 to detailed list; other types and null entries are skipped,
                    // and a repeated type overwrites the earlier one.
                    if (response.code == 200) {
                        response.data?.forEach { it ->
                            if (it?.protocolType == 1) {
                                PreferenceUtil.putString(
                                    "privacy_agreement",
                                    it.protocolUrl
                                )
                            }
                            if (it?.protocolType == 2) {
                                PreferenceUtil.putString("user_agreement", it.protocolUrl)
                            }
                            if (it?.protocolType == 7) {
                                PreferenceUtil.putString("sdk_list_agreement", it.protocolUrl)
                            }
                            if (it?.protocolType == 8) {
                                PreferenceUtil.putString("detailed_list_agreement", it.protocolUrl)
                            }
                        }
                    }
                } catch (e: Exception) {

                }
            }
        }
    }
    /**
     * Only reached from onAgree; users who agreed earlier do not pass through it here.
     */
    private fun initUM(){
        (application as KSDMyApplication).initUmeng()
    }

    private var index = 0
    fun next() {
        // Defaults to 0 when the launch intent has no "index"; the value is forwarded to
        // MainActivity.
        index = getIntent().getIntExtra("index",0)
        // The delay is 2 × 1000 = 2000 ms.
        mHandler.postDelayed(mGoMainTask, 2*1000)
    }

    private val mGoMainTask = object :Runnable{
        override fun run(){
            LogUtil.log("splash","goMain")
            openHome(index)
        }
    }

    private fun openHome(index: Int) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("tag", "splash")
        intent.putExtra("index",index)
        intent.putExtra("fromTag",1)
        // CLEAR_TOP clears activities above an existing MainActivity in the task; finish then
        // removes the splash.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a still-pending mGoMainTask, so a splash destroyed within 2 s does not open
        // MainActivity.
        mHandler.removeCallbacksAndMessages(null)
    }


}
