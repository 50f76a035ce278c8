/*
 * Wires the sure and cancel buttons of dialog_delete_bill through ConfirmUtil.onClick; the base
 * dialog sizes it to 80% of the screen width.
 */
package com.xt.powersave.quick.ui.account

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.xt.powersave.quick.R
import com.xt.powersave.quick.dialog.KSDBaseDialog
import com.xt.powersave.quick.ext.ConfirmUtil

/**
 * Asks before a bill is deleted; 删除 tells the listener and closes, 取消 only closes.
 */
class DeleteBillDialog(activity: Activity) : KSDBaseDialog(activity) {
    /**
     * Null until setOnDeleteClickListence is called; a tap on 删除 before that only closes the
     * dialog.
     */
    private var onDeleteClickListence: OnDeleteClickListence? = null

    override fun getContentViewId(): Int {
        return R.layout.dialog_delete_bill
    }

    override fun init() {
        ConfirmUtil.onClick(findViewById<TextView>(R.id.tv_sure)) {
            // delete() runs before dismiss(), so the caller acts while the dialog is still on
            // screen and does not need to close it.
            onDeleteClickListence?.delete()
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

    fun setOnDeleteClickListence(onDeleteClickListence: OnDeleteClickListence) {
        this.onDeleteClickListence = onDeleteClickListence
    }

    interface OnDeleteClickListence {
        fun delete()
    }
}
