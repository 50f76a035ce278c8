/*
 * Confirmation dialog for deleting history. The dialog handles clicks on both of its buttons:
 * cancel only closes it, and confirm calls the Linstener given to setSureListener and then closes.
 * The deletion itself is left to that listener.
 */
package com.xt.powersave.quick.ui.calculator

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.xt.powersave.quick.R

class JPDeleteHistoryDialog(private val activity: Activity) : Dialog(activity, R.style.UpdateDialog), View.OnClickListener {

    private var mLinstener: Linstener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_delete_history)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> dismiss()
            R.id.tv_sure -> {
                // If no listener was set before the tap, confirming only closes the dialog.
                mLinstener?.onClick()
                dismiss()
            }
        }
    }

    fun setSureListener(linstener: Linstener?) {
        mLinstener = linstener
    }

    interface Linstener {
        fun onClick()
    }

}
