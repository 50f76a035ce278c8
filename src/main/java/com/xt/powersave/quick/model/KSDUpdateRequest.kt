/*
 * Body of the update-config POST; every field defaults to null.
 */
package com.xt.powersave.quick.model

class KSDUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
