package com.xt.powersave.quick.ui.calculator

object NumberUtils {
    private val NUMBER = Regex("-?\\d+(\\.\\d*)?")

    /** A plain decimal number such as "12", "-3", "0.25" or "12." (typed up to its dot). */
    fun isNumber(s: String): Boolean = NUMBER.matches(s)
}
