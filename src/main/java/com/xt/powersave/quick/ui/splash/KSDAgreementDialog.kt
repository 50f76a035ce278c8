/*
 * Runs the splash-screen consent dialog: its text holds two tappable titles that log an analytics
 * event and open a web page, and its two buttons report to an AgreementCallBack. The companion's
 * showAgreementDialog builds the dialog, attaches the callback and owner activity, then shows it.
 * The callback must be set before the user taps a button, and the owner activity must be set for
 * the back key to close anything.
 */
package com.xt.powersave.quick.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.umeng.analytics.MobclickAgent
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.web.WebHelper
import com.xt.powersave.quick.util.SpanUtils

class KSDAgreementDialog : Dialog {
    /**
     * Set through setCallBack; both buttons dereference it with !!, so it has to be non-null
     * before either is tapped.
     */
    private var mCallBack: AgreementCallBack? = null

    fun setCallBack(mCallBack: AgreementCallBack?) {
        this.mCallBack = mCallBack
    }

    constructor(context: Context) : super(context) {}
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.sj_app_splash_dialog_agreement)
        setCanceledOnTouchOutside(false)
        // A transparent window background lets the layout's own drawable show; the dialog then
        // spans the full width and wraps its height.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        initView()
    }

    private fun initView() {
        // A transparent highlight hides the tinted box that is otherwise drawn over a tapped span.
        findViewById<TextView>(R.id.tv_agreement).highlightColor = Color.TRANSPARENT
        SpanUtils.with(findViewById<TextView>(R.id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    MobclickAgent.onEvent(context, "ysxy")
                    Helper.showPrivacy(context)
                }

                // Repaints the link in the same colour and underlined, replacing ClickableSpan's
                // default link styling.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("和")
            .append("《用户服务协议》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    MobclickAgent.onEvent(context, "xhys")
                    Helper.showAgreement(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
            .create()
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Cancel does not dismiss the dialog; what happens is left to the callback
                // (SplashActivityZs finishes itself).
                mCallBack!!.onDelay()
            }
        })


        findViewById<TextView>(R.id.tv_agree).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The callback runs before dismiss, so it sees the dialog still showing.
                mCallBack!!.onAgree()
                dismiss()
            }
        })
    }

    interface AgreementCallBack{
        fun onAgree()
        fun onDelay()
    }

    /**
     * Returning true swallows every key. Back finishes the owner activity rather than just closing
     * the dialog, so the user cannot get past the splash without agreeing.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                ownerActivity?.finish()
            }
        }
        return true
    }

    object Helper{
        /**
         * The second argument is the preference key under which SplashActivityZs stores each
         * agreement URL.
         */
        fun showAgreement(context: Context){
            WebHelper.showWeb1(context, "user_agreement", "用户协议",1)
        }

        fun showPrivacy(context: Context){
            WebHelper.showWeb1(context, "privacy_agreement", "隐私协议",1)
        }
    }

    companion object{
        /**
         * A null activity shows nothing. The activity!! cannot fail, because dialog is only built
         * when activity is non-null.
         */
        fun showAgreementDialog(activity: Activity?, callBack: AgreementCallBack?){
            var dialog : KSDAgreementDialog? = null
            if(activity != null)
                dialog = KSDAgreementDialog(activity)
            if(dialog != null){
                dialog.setCallBack(callBack)
                dialog.setOwnerActivity(activity!!)
                dialog.show()
            }
        }
    }
}
