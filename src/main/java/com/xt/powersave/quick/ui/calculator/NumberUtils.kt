package com.xt.powersave.quick.ui.calculator

object NumberUtils {
    private val NUMBER = Regex("-?\\d+(\\.\\d+)?")

    /** A plain decimal number such as "12", "-3" or "0.25". */
    fun isNumber(s: String): Boolean = NUMBER.matches(s)
}
