package com.xt.powersave.quick.util

object VersionUtil {
    /** True when the server's dotted version is newer than the installed one. */
    @JvmStatic
    fun isNewVersion(installed: String, server: String): Boolean {
        val a = installed.split(".")
        val b = server.split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (x != y) return y > x
        }
        return false
    }
}
