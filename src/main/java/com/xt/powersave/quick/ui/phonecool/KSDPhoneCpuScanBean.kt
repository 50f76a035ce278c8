/*
 * Row of a cooling scan step: its text, and whether the timer has marked it done.
 */
package com.xt.powersave.quick.ui.phonecool

data class KSDPhoneCpuScanBean(
    var content: String,
    var isComplate:Boolean
)
