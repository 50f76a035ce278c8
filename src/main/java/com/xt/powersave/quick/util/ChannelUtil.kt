/*
 * Reads the CHANNEL meta-data value. GET_META_DATA is needed for metaData to be filled, and a
 * missing bundle or key yields an empty string.
 */
package com.xt.powersave.quick.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The distribution channel, from the manifest's CHANNEL meta-data.
 */
object ChannelUtil {
    @JvmStatic
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("CHANNEL") ?: ""
    }
}
