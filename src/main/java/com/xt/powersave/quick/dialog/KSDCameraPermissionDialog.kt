/*
 * Shows a dialog explaining why camera access is requested, with close, agree and refuse buttons.
 * init fills in the fixed message and wires the buttons, and a caller assigns onClickListen to
 * learn which choice was made. Every button dismisses the dialog, but only agree and refuse report
 * to the listener first.
 */
package com.xt.powersave.quick.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ext.ConfirmUtil

class KSDCameraPermissionDialog(private val mContext: Context) : KSDBaseDialog(mContext) {


    override fun init() {
        val mTvContent = findViewById<TextView>(R.id.tv_content)
        mTvContent.text =
            "相机权限：获取摄像头像素参数值。如你拒绝授权，则无法获取到摄像头像素参数值，您的使用体验将显著降低，但这不影响您的继续使用"
        // Closing reports nothing to the listener, so the caller cannot tell it apart from the
        // dialog never being answered.
        ConfirmUtil.onClick(findViewById<ImageView>(R.id.iv_close)) {
            dismiss()
        }
        ConfirmUtil.onClick(findViewById<TextView>(R.id.tv_sure)) {
            // The listener runs before dismiss; if none was set, the tap only closes the dialog.
            onClickListen?.onClickAgree()
            dismiss()
        }
        ConfirmUtil.onClick(findViewById<TextView>(R.id.tv_cancel)) {
            onClickListen?.onClickRefuse()
            dismiss()
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_setting_permission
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

    /**
     * Stays null unless a caller assigns it, and then every button only closes the dialog.
     */
    var onClickListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickAgree()

        fun onClickRefuse()
    }


}
