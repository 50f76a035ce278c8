/*
 * Outcome holder: a Success with nullable data, or an Error's exception.
 */
package com.xt.powersave.quick.model

sealed class KSDResultData<out T> {
    class Success<out T>(val data: T?) : KSDResultData<T>()
    class Error(val exception: Exception) : KSDResultData<Nothing>()
}
