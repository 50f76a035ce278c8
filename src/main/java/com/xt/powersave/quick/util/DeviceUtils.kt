/*
 * Returns the Build manufacturer and model strings unchanged.
 */
package com.xt.powersave.quick.util

import android.os.Build

object DeviceUtils {
    @JvmStatic
    fun getManufacturer(): String = Build.MANUFACTURER

    @JvmStatic
    fun getDeviceName(): String = Build.MODEL
}
