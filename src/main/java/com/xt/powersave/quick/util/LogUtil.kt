/*
 * Writes debug-level log lines under the tag ksd unless a tag is given.
 */
package com.xt.powersave.quick.util

import android.util.Log

object LogUtil {
    private const val TAG = "ksd"

    @JvmStatic
    fun log(msg: String) {
        log(TAG, msg)
    }

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
