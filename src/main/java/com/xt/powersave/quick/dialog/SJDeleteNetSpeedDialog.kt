/*
 * Wires the sure and cancel buttons of the delete-history layout through ConfirmUtil.onClick; both
 * dismiss, and the base dialog sizes the window to 80% of the screen width.
 */
package com.xt.powersave.quick.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ext.ConfirmUtil

/** Asks before the speed test history is cleared; only 确定 reports back, through sure(). */
class SJDeleteNetSpeedDialog(context: Context) : KSDBaseDialog(context) {
    override fun getContentViewId(): Int {
        return R.layout.cs_dialog_delete_net_speed
    }

    override fun init() {
        ConfirmUtil.onClick(findViewById<TextView>(R.id.tv_sure)) {
            // sure() runs before dismiss(); with a null listener the tap just closes the dialog.
            onSelectButtonListener?.sure()
            dismiss()
        }
        ConfirmUtil.onClick(findViewById<TextView>(R.id.tv_cancel)) {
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

    /**
     * Declared below init(), but it is only read when the button is tapped, after
     * setOnSelectButtonListener may have run.
     */
    private var onSelectButtonListener: OnSelectButtonListener? = null

    fun setOnSelectButtonListener(onSelectButtonListener: OnSelectButtonListener) {
        this.onSelectButtonListener = onSelectButtonListener
    }

    interface OnSelectButtonListener {
        fun sure()
    }
}
