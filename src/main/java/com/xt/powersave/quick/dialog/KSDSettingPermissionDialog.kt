/*
 * Shows a fixed explanation of the write-system-settings grant and passes the user's choice to an
 * optional OnClickListen; each of the three buttons dismisses the dialog.
 */
package com.xt.powersave.quick.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ext.ConfirmUtil

/**
 * Explains the write-settings grant: agree and refuse report back, close only dismisses.
 */
class KSDSettingPermissionDialog(context: Context) : KSDBaseDialog(context) {

    /**
     * Stays null until setOnClickListen is called; with no listener the buttons still dismiss but
     * report nothing.
     */
    private var onClickListen: OnClickListen? = null

    fun setOnClickListen(listen: OnClickListen) {
        onClickListen = listen
    }

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_setting_permission
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_content).text =
            "修改系统设置权限：用于切换省电模式时调整屏幕亮度、自动旋转等系统设置。如你拒绝授权，则无法使用省电模式"
        // The close icon reports neither choice, so a caller cannot tell it apart from a dialog
        // that was never answered.
        ConfirmUtil.onClick(findViewById<ImageView>(R.id.iv_close)) {
            dismiss()
        }
        ConfirmUtil.onClick(findViewById<TextView>(R.id.tv_sure)) {
            // The listener runs before dismiss(), while the dialog is still showing.
            onClickListen?.onClickAgree()
            dismiss()
        }
        ConfirmUtil.onClick(findViewById<TextView>(R.id.tv_cancel)) {
            onClickListen?.onClickRefuse()
            dismiss()
        }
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

    interface OnClickListen {
        fun onClickAgree()

        fun onClickRefuse()
    }
}
