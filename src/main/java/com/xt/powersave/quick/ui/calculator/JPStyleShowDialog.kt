/*
 * Shows a cancelable confirmation dialog with cancel and confirm buttons. Confirming calls the
 * registered listener and then dismisses; cancelling or touching outside only closes it.
 */
package com.xt.powersave.quick.ui.calculator

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.xt.powersave.quick.R

class JPStyleShowDialog(private val activity: Activity) : Dialog(activity, R.style.UpdateDialog), View.OnClickListener {
    private var mLinstener: Linstener?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_a_style_show)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // This must come after setContentView, since initView looks up the buttons in that layout.
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                dismiss()
            }
            R.id.tv_sure -> {
                // With no listener set, confirm behaves like cancel.
                mLinstener?.onClick()
                dismiss()
            }
        }

    }
    /**
     * Passing null clears the listener, which is read only when confirm is tapped.
     */
    fun setSureListener(mLinstener: Linstener?){
        this.mLinstener = mLinstener;
    }
    interface Linstener{
        fun onClick()
    }
}
