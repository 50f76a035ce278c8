// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): one permission and whether it is granted.
package com.tbruyelle.rxpermissions2

class Permission(val name: String, val granted: Boolean)
