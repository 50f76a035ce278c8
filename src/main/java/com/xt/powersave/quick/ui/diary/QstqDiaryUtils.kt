package com.xt.powersave.quick.ui.diary

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xt.powersave.quick.util.PreferenceUtil

/**
 * The diary records, kept as one Gson JSON list in the preferences. A record's id is 0 until it is
 * added; the store then gives it the next free id.
 */
object QstqDiaryUtils {
    private const val KEY = "diary_record_list"

    fun getDiaryList(): MutableList<QstqWriteRecordBean> {
        val json = PreferenceUtil.getString(KEY)
        if (json.isNullOrEmpty()) return mutableListOf()
        val type = object : TypeToken<MutableList<QstqWriteRecordBean>>() {}.type
        val list: MutableList<QstqWriteRecordBean>? = Gson().fromJson(json, type)
        return list ?: mutableListOf()
    }

    fun addDiary(bean: QstqWriteRecordBean) {
        val list = getDiaryList()
        bean.id = (list.maxOfOrNull { it.id } ?: 0) + 1
        list.add(bean)
        save(list)
    }

    fun updateDiary(bean: QstqWriteRecordBean) {
        val list = getDiaryList()
        val index = list.indexOfFirst { it.id == bean.id }
        if (index >= 0) list[index] = bean
        save(list)
    }

    fun deleteDiary(id: Int) {
        val list = getDiaryList()
        list.removeAll { it.id == id }
        save(list)
    }

    private fun save(list: List<QstqWriteRecordBean>) {
        PreferenceUtil.put(KEY, Gson().toJson(list))
    }
}
