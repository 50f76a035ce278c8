package com.xt.powersave.quick.apix

/**
 * One agreement link: protocolType 1 privacy, 2 user agreement, 7 SDK list, 8 collected-data list.
 */
class KSDAgreementBean(val protocolType: Int? = null, val protocolUrl: String? = null)
