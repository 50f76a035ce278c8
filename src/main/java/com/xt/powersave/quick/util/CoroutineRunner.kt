/*
 * run switches a suspend block to the IO dispatcher and hands its result back in the caller's
 * context. isNetworkAvailable reports whether the connectivity service has an active, connected
 * network.
 */
package com.xt.powersave.quick.util

import android.content.Context
import android.net.ConnectivityManager
import com.xt.powersave.quick.app.KSDMyApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CoroutineRunner {

    /** Runs a network call off the main thread. */
    suspend fun <T> run(block: suspend () -> T): T = withContext(Dispatchers.IO) { block() }

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val manager = KSDMyApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
