/*
 * Holds one diary entry: id, date array, title, text, and optional weather, feel and image picks.
 */
package com.xt.powersave.quick.ui.diary

class QstqWriteRecordBean(
    var id: Int = 0,
    var time: IntArray? = null,
    var title: String = "",
    var content: String = "",
    var qstqWeatherBean: QstqWeatherBean? = null,
    var qstqFeelBean: QstqFeelBean? = null,
    var qstqImageBean: QstqImageBean? = null
)
