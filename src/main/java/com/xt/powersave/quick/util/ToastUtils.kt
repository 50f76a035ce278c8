/*
 * Shows a short toast through the application context rather than an activity.
 */
package com.xt.powersave.quick.util

import android.widget.Toast
import com.xt.powersave.quick.app.KSDMyApplication

object ToastUtils {
    @JvmStatic
    fun show(msg: String) {
        Toast.makeText(KSDMyApplication.CONTEXT, msg, Toast.LENGTH_SHORT).show()
    }
}
