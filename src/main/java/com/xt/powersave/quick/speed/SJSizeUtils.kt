package com.xt.powersave.quick.speed

import java.util.Locale

object SJSizeUtils {

    /** A speed in MB/s. */
    class SizeEntry(val value: Double)

    /** KB (per second) to MB (per second). */
    @JvmStatic
    fun formatKbSize(kb: Long): SizeEntry {
        return SizeEntry(kb / 1024.0)
    }

    /** Two decimals with a dot, whatever the locale, so the text reads back as a number. */
    @JvmStatic
    fun formatDouble(value: Double): String {
        return String.format(Locale.US, "%.2f", value)
    }
}
