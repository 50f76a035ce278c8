/*
 * Shows one of two unregister warnings, chosen by mode, and reports only the confirm button to the
 * listener given to setSurekListen; both buttons dismiss.
 */
package com.xt.powersave.quick.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ext.ConfirmUtil

/**
 * Asks to unregister the account: mode 0 is the first question, mode 1 the final confirmation.
 */
class KSDUnRegistAccountDialog(activity: Activity, private val mode: Int) : KSDBaseDialog(activity) {

    /**
     * Null until setSurekListen is called; confirm then only dismisses.
     */
    private var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int = R.layout.sj_dialog_unregist_account

    override fun init() {
        // Any mode other than 0, not just 1, gets the final-confirmation text.
        findViewById<TextView>(R.id.tv_content).text = if (mode == 0)
            "注销账号后，您在本应用中的所有数据将被清空，且无法恢复。确定要注销账号吗？"
        else
            "请再次确认：注销后将清空当前所有信息并退出应用。确定注销?"
        ConfirmUtil.onClick(findViewById<TextView>(R.id.tv_sure)) {
            onClickListen?.onClickAgree()
            dismiss()
        }
        // Cancel dismisses without calling the listener, so the caller hears nothing on refusal.
        ConfirmUtil.onClick(findViewById<TextView>(R.id.tv_cancel)) { dismiss() }
    }

    fun setSurekListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun setWidthScale(): Float = 0.8f

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    interface OnClickListen {
        fun onClickAgree()
    }
}
