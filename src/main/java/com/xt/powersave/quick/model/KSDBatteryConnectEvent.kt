package com.xt.powersave.quick.model

/**
 * Whether a charger is plugged in.
 */
data class KSDBatteryConnectEvent(var isConnected: Boolean)
