package com.xt.powersave.quick.apix

/**
 * The envelope of every API reply: code 200 means success.
 */
class KSDApiResult<T>(val code: Int = 0, val message: String? = null, val data: T? = null)
