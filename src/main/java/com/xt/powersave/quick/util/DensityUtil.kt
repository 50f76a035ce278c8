/*
 * Converts dp to pixels, adding 0.5 so the result rounds: 10 dp at density 2.75 gives 28.
 */
package com.xt.powersave.quick.util

import com.xt.powersave.quick.app.KSDMyApplication

object DensityUtil {
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * KSDMyApplication.CONTEXT.resources.displayMetrics.density + 0.5f).toInt()
}
