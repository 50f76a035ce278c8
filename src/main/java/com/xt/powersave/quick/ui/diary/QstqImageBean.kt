package com.xt.powersave.quick.ui.diary

/**
 * Background choice for a diary record.
 */
class QstqImageBean(var iconId: Int = 0)
