/*
 * Returns the installed versionName through the application context, or an empty string when none
 * is set.
 */
package com.xt.powersave.quick.util

import com.xt.powersave.quick.app.KSDMyApplication

object AppVersionUtil {
    @JvmStatic
    fun getVersionName(): String {
        val context = KSDMyApplication.CONTEXT
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
