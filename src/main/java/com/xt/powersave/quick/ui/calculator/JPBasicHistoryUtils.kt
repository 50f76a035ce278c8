/*
 * Keeps a list of JPHistory records as one Gson JSON string under the basic_history_manager
 * preference key. Each operation reads and parses the whole list through historyList, changes it
 * in memory and writes it back, so nothing is cached between calls. A missing or empty string
 * means no history.
 */
package com.xt.powersave.quick.ui.calculator

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.xt.powersave.quick.util.PreferenceUtil

object JPBasicHistoryUtils {
    fun insertHistory(history: JPHistory) {
        val arrayList = historyList
        val iterator = arrayList.iterator()
        // Iterator.remove is used because removing from the list inside a for loop would throw
        // ConcurrentModificationException; any older record with the same id is dropped, so the
        // new one ends up last.
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.id == history.id) {
                iterator.remove()
            }
        }
        arrayList.add(history)
        setHistoryList(arrayList)
    }

    /**
     * 获取历史记录
     */
    val historyList: MutableList<JPHistory>
        get() {
            val historyStr = PreferenceUtil.getString("basic_history_manager")
            if (TextUtils.isEmpty(historyStr)) {
                return ArrayList()
            } else {
                val listType =
                    object : TypeToken<List<JPHistory>>() {}.type
                return Gson().fromJson(historyStr,listType)
            }
        }

    fun setHistoryList(list: MutableList<JPHistory>) {
        // An empty list is never written, so the old JSON stays stored; clearing goes through the
        // empty-string writes in deleteHistory and clearHistory.
        if (list.isEmpty()) {
            return
        } else {
            PreferenceUtil.put("basic_history_manager", Gson().toJson(list))
        }
    }

    /**
     * 通过id查找数据
     */
    fun findHistoryById(id: String): JPHistory? {
        var result: JPHistory? = null
        val list = historyList
        if (list.size > 0) {
            for (bean in list) {
                // Ids are compared as strings, so the id is turned into text first; if several
                // records match, the last one wins.
                if (TextUtils.equals(id, "" + bean.id)) {
                    result = bean
                }
            }
        }
        return result
    }

    /**
     * 删除单条数据
     */
    fun deleteHistory(bean: JPHistory): Boolean {
        try {
            val list = historyList
            var cache: JPHistory? = null
            for (item in list) {
                if (item.id == bean.id) {
                    cache = item
                }
            }
            if (null != cache) {
                list.remove(cache)
            }
            // Removing the last record takes the empty-string branch, since setHistoryList would
            // skip an empty list.
            if (list.size > 0) {
                setHistoryList(list)
            } else {
                PreferenceUtil.put("basic_history_manager", "")
            }
            // Also true when no record matched; false only when reading, parsing or writing
            // throws.
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * 清除所有数据
     */
    fun clearHistory() {
        PreferenceUtil.put("basic_history_manager", "")
    }

}
