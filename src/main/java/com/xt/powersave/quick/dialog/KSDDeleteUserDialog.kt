/*
 * Asks the user to confirm withdrawing consent to the privacy policy and user agreement. init
 * builds the warning text and wires the two buttons. Only the sure button reaches onClickListen,
 * which can be set through setSureListen or by direct assignment, and both buttons then dismiss.
 * Whatever happens after confirmation is left entirely to that listener.
 */
package com.xt.powersave.quick.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ext.ConfirmUtil
import com.xt.powersave.quick.util.SpanUtils

class KSDDeleteUserDialog(context: Context) : KSDBaseDialog(context) {
    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_delete_user
    }

    override fun init() {
        // The listener is called before dismiss; with no listener set, sure behaves exactly like
        // cancel.
        ConfirmUtil.onClick(findViewById<TextView>(R.id.tv_sure)) {
            onClickListen?.onClickSure()
            dismiss()
        }
        ConfirmUtil.onClick(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
        // The message is joined from fixed text segments, with the app name string resource
        // inserted at three points, and create() puts the result into tv_content.
        SpanUtils.with(findViewById<TextView>(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(R.string.app_name))
            .append("的服务。确定撤销?")
            .create()
    }


    override fun setWidthScale(): Float {
        return 0.8f
    }


    override fun setEnterAnim(): AnimatorSet? {
        return null
    }


    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    var onClickListen: OnClickListen? = null

    /**
     * This does the same as assigning onClickListen directly, so whichever listener was set last
     * is the one called.
     */
    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    interface OnClickListen {
        fun onClickSure()
    }
}
