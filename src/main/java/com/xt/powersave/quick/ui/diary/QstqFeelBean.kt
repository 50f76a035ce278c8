package com.xt.powersave.quick.ui.diary

/**
 * Mood choice for a diary record; both fields default, so it can be built empty.
 */
class QstqFeelBean(var iconId: Int = 0, var name: String = "")
