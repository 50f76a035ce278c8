package com.xt.powersave.quick.model

/**
 * One battery broadcast: level in percent, temperature in whole degrees, health (BatteryManager
 * constant), technology and voltage.
 */
data class KSDBatteryChangeEvent(
    var percent: Int,
    var batteryTem: String?,
    var batteryHealth: Int,
    var technology: String?,
    var batteryVoltage: String?
)
