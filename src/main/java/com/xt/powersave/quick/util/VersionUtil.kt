/*
 * Compares two dotted version strings, part by part from the left.
 */
package com.xt.powersave.quick.util

object VersionUtil {
    /** True when the server's dotted version is newer than the installed one. */
    @JvmStatic
    fun isNewVersion(installed: String, server: String): Boolean {
        val installedParts = installed.split(".")
        val serverParts = server.split(".")
        for (i in 0 until maxOf(installedParts.size, serverParts.size)) {
            // Missing or non-numeric parts count as 0. So 1.2 and 1.2.0 are equal, and 1.2 against
            // 1.10 returns true at the second part, where 2 is less than 10.
            val installedPart = installedParts.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val serverPart = serverParts.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (installedPart != serverPart) return serverPart > installedPart
        }
        return false
    }
}
