package com.xt.powersave.quick.ui.calculator

import com.xt.powersave.quick.R

/** Key ids of a numpad; buttonIds[i] is the key of digit i. */
enum class CalcNumpadJPLayout(val buttonIds: IntArray) {
    CALCULATOR(
        intArrayOf(
            R.id.calc_btn_0, R.id.calc_btn_1, R.id.calc_btn_2, R.id.calc_btn_3, R.id.calc_btn_4,
            R.id.calc_btn_5, R.id.calc_btn_6, R.id.calc_btn_7, R.id.calc_btn_8, R.id.calc_btn_9
        )
    )
}
