/*
 * Keeps the speed history as one JSON array string in preferences under a single key, newest
 * first. addNetSpeed reads the whole list, prepends the new entry and writes it all back.
 * getHistoryList parses the list, and removeAll stores an empty string, which getHistoryList
 * treats as no history.
 */
package com.xt.powersave.quick.ui.netspeed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xt.powersave.quick.util.PreferenceUtil

object SJNetSpeedHistoryUtils {
    
    fun addNetSpeed(bean: SJNetSpeedBean) {
        val netSpeedList = getHistoryList()
        // 最大20条记录
        if (netSpeedList.size >= 20) {
            netSpeedList.removeAt(netSpeedList.size - 1)
            netSpeedList.add(0, bean)
        } else {
            netSpeedList.add(0, bean)
        }

        val gson = Gson()
        PreferenceUtil.put("net_speed_history_list", gson.toJson(netSpeedList))
    }

    fun getHistoryList(): MutableList<SJNetSpeedBean> {
        val netSpeedListJson = PreferenceUtil.getString("net_speed_history_list")
        // Covers both a missing key and the empty string written by removeAll.
        if (netSpeedListJson.isNullOrEmpty()) return mutableListOf()

        val gson = Gson()
        val type = object : TypeToken<MutableList<SJNetSpeedBean>>() {}.type
        val netSpeedList: MutableList<SJNetSpeedBean> = gson.fromJson(netSpeedListJson, type)
        // An empty parsed list is replaced by a new mutable list, which addNetSpeed can prepend
        // to.
        if (netSpeedList.isNullOrEmpty()) {
            return mutableListOf()
        }
        return netSpeedList
    }

    fun removeAll() {
        PreferenceUtil.put("net_speed_history_list", "")
    }
}
