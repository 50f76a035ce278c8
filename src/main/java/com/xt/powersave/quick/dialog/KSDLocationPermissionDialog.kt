/*
 * Asks the user to agree to location access: tv_sure calls onClickListen.onClickAgree() and then
 * dismisses, while iv_close and tv_cancel only dismiss.
 */
package com.xt.powersave.quick.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ext.setOnSingleListener

class KSDLocationPermissionDialog(private val mContext: Context) : KSDBaseDialog(mContext) {


    /**
     * Set by the caller before the user taps; if it stays null, agreeing just closes the dialog,
     * as cancel does.
     */
    var onClickListen: OnClickListen? = null

    override fun getContentViewId(): Int {
        return R.layout.sj_dialog_location_permission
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

    override fun init() {
        findViewById<ImageView>(R.id.iv_close).setOnSingleListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_sure).setOnSingleListener {
            onClickListen?.onClickAgree()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnSingleListener {
            dismiss()
        }
    }

    /**
     * Its single callback fires only from the confirm button, before dismissal.
     */
    interface OnClickListen{
        fun onClickAgree()
    }
}
