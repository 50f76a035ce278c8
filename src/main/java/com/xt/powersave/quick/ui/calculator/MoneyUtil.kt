/*
 * Turns the integer digits, highest first, into digit-and-place pairs with a section word every
 * four places, then adds 元 and the 角 and 分 taken from the first two decimals.
 */
package com.xt.powersave.quick.ui.calculator

/** Chinese upper-case money: "1234.5" -> 壹仟贰佰叁拾肆元伍角. The callers add 整 and handle zero. */
object MoneyUtil {
    private const val DIGITS = "零壹贰叁肆伍陆柒捌玖"
    private val UNITS = arrayOf("", "拾", "佰", "仟")

    fun toChinese(amount: String): String {
        val dot = amount.indexOf('.')
        val integer = (if (dot >= 0) amount.substring(0, dot) else amount).trimStart('0')
        val decimal = if (dot >= 0) amount.substring(dot + 1) else ""
        val sb = StringBuilder()
        var zero = false
        var sectionHasDigit = false
        for (k in integer.indices) {
            val d = integer[k] - '0'
            // This is the place counted from the right: in "1234", the 1 has i=3 and gets 仟.
            val i = integer.length - 1 - k
            if (d == 0) {
                // A run of zeros becomes one 零, written only before a later non-zero digit, so
                // "10005" gives 壹万零伍.
                zero = true
            } else {
                if (zero) sb.append('零')
                zero = false
                sectionHasDigit = true
                sb.append(DIGITS[d]).append(UNITS[i % 4])
            }
            // Every four digits end a section: 万, 亿, 万亿, 亿亿 ...
            if (i % 4 == 0 && i > 0 && sectionHasDigit) {
                sb.append(if (i / 4 % 2 == 1) "万" else "").append("亿".repeat(i / 8))
                sectionHasDigit = false
            }
        }
        if (integer.isNotEmpty()) sb.append('元')
        val jiao = decimal.getOrNull(0)?.minus('0') ?: 0
        val fen = decimal.getOrNull(1)?.minus('0') ?: 0
        if (jiao > 0) sb.append(DIGITS[jiao]).append('角')
        if (fen > 0) {
            // "3.05" gives 叁元零伍分, while "0.05", whose integer part is empty, gives just 伍分.
            if (jiao == 0 && sb.isNotEmpty()) sb.append('零')
            sb.append(DIGITS[fen]).append('分')
        }
        return sb.toString()
    }
}
