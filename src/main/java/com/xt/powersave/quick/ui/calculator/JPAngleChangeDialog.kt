/*
 * Shows a fixed message dialog from the dialog_angle layout in the UpdateDialog style; back press,
 * an outside touch or the confirm button all close it, and it keeps no state or result.
 */
package com.xt.powersave.quick.ui.calculator

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.xt.powersave.quick.R

class JPAngleChangeDialog(private val activity: Activity) : Dialog(activity, R.style.UpdateDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_angle)
        setCanceledOnTouchOutside(true)
        setCancelable(true)

        // The confirm button only dismisses the dialog, so the caller gets no callback for the
        // tap.
        findViewById<TextView>(R.id.tv_sure).setOnClickListener(object :View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }
}
