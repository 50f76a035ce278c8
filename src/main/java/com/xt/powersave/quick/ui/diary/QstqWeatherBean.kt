/*
 * Pairs a weather icon resource id with its display name for a diary entry.
 */
package com.xt.powersave.quick.ui.diary

class QstqWeatherBean(var iconId: Int = 0, var name: String = "")
