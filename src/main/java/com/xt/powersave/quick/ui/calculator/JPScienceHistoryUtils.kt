/*
 * Keeps the science history as one Gson JSON array under the preference key
 * "science_history_manager". Each operation reads the whole list, changes it in memory and writes
 * it back whole. An emptied list is stored as an empty string, because setHistoryList ignores
 * empty lists.
 */
package com.xt.powersave.quick.ui.calculator

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.xt.powersave.quick.util.PreferenceUtil

object JPScienceHistoryUtils {
    /**
     * Removes every entry with the same id and then appends the new one, so an updated entry moves
     * to the end of the list.
     */
    fun insertHistory(history: JPHistory) {
        val historyList = getHistoryList()
        val iterator = historyList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.id == history.id) {
                iterator.remove()
            }
        }
        historyList.add(history)
        setHistoryList(historyList)
    }

    fun getHistoryList(): MutableList<JPHistory> {
        val historyStr = PreferenceUtil.getString("science_history_manager")
        // Missing or empty stored text yields a new empty list, not a parse.
        if (TextUtils.isEmpty(historyStr)) {
            return ArrayList()
        }
        val colType = object : TypeToken<List<JPHistory>>() {}.type
        return Gson().fromJson(historyStr, colType)
    }

    /**
     * An empty list is ignored here, so clearing has to go through deleteHistory or clearHistory.
     */
    fun setHistoryList(list: List<JPHistory>) {
        if (list.isEmpty()) {
            return
        }
        PreferenceUtil.putString("science_history_manager", Gson().toJson(list))
    }

    /**
     * Matches on the id's string form; if ids repeat, the last match wins.
     */
    fun findHistoryById(id: String): JPHistory? {
        val historyList = getHistoryList()
        var result: JPHistory? = null
        if (historyList.size > 0) {
            for (history in historyList) {
                if (TextUtils.equals(id, history.id.toString())) {
                    result = history
                }
            }
        }
        return result
    }

    /**
     * Returns true even when no entry matched; false means reading, parsing or writing threw.
     */
    fun deleteHistory(bean: JPHistory): Boolean {
        try {
            val historyList = getHistoryList()
            var result: JPHistory? = null
            for (history in historyList) {
                if (history.id == bean.id) {
                    result = history
                }
            }
            if (result != null) {
                historyList.remove(result)
            }
            if (historyList.size > 0) {
                setHistoryList(historyList)
            } else {
                PreferenceUtil.putString("science_history_manager", "")
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    fun clearHistory() {
        PreferenceUtil.putString("science_history_manager", "")
    }
}
