/*
 * Null-safe emptiness checks; text of only whitespace counts as not empty.
 */
package com.xt.powersave.quick.util

object StringUtils {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !isEmpty(text)
}
