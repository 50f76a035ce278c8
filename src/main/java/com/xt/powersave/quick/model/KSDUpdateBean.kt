package com.xt.powersave.quick.model

/**
 * status 1 offers an update; configValue is a KSDUpdateInfoBean as a JSON string.
 */
class KSDUpdateBean {
    var status: Int = 0
    var configValue: String? = null
}
