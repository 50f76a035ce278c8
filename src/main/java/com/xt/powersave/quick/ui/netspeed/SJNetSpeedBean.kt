/*
 * A Serializable holder for one speed result's text fields, each starting as an empty string.
 */
package com.xt.powersave.quick.ui.netspeed

import java.io.Serializable

class SJNetSpeedBean: Serializable {

    var wifiName:String = ""
    var deviceName:String = ""
    var downSpeed:String = ""
    var upSpeed:String = ""
    var nds:String = ""
    var createTime:String = ""
}
