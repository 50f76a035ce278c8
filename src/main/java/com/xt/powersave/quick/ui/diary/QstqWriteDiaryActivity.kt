/*
 * Edits one QstqWriteRecordBean handed over through the companion's static fields. initView takes
 * and clears them, initData fills the form from the record, and the pickers and the background
 * list only change this activity's weather, feel and image fields. save copies the text and these
 * picks into the record and adds or updates it through QstqDiaryUtils, while delete removes it by
 * id. Each path reports its status to the callback and then finishes.
 */
package com.xt.powersave.quick.ui.diary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.ui.diary.calcore.utils.CalendarUtil
import com.xt.powersave.quick.util.ClickBinder
import com.xt.powersave.quick.util.StatusBarHelper

/**
 * Writes a new diary record or edits a stored one (id != 0): title, content, weather, mood and
 * background. Saving goes through QstqDiaryUtils and then calls the callback back, if one was given.
 */
class QstqWriteDiaryActivity : BaseKSDActivity() {

    /**
     * This is the record being edited. Title, content and choices are written into it only in
     * save, so leaving by back keeps it as it was.
     */
    private lateinit var bean: QstqWriteRecordBean
    private var callback: QstqEditDiaryInterface? = null
    /**
     * These are the current picks, shown on screen and copied into bean on save; null means none
     * was chosen.
     */
    private var weather: QstqWeatherBean? = null
    private var feel: QstqFeelBean? = null
    private var image: QstqImageBean? = null
    /**
     * The background choices, in the order the bg list shows them; a click's position indexes this
     * list.
     */
    private val bgList = arrayListOf(
        QstqImageBean(R.mipmap.icon_diary_bg_1),
        QstqImageBean(R.mipmap.icon_diary_bg_2),
        QstqImageBean(R.mipmap.icon_diary_bg_3),
        QstqImageBean(R.mipmap.icon_diary_bg_4),
    )

    override fun initView(savedInstanceState: Bundle?) {
        // A recreated screen without a handed-over record starts a new one for today.
        bean = pendingBean ?: QstqWriteRecordBean(time = CalendarUtil.getCurrentDate())
        callback = pendingCallback
        // Clearing the hand-over stops the companion from holding the record or the calling
        // activity, and a recreated screen then gets a fresh record.
        pendingBean = null
        pendingCallback = null
        StatusBarHelper.setStatusBarPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setTransparent(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        ClickBinder.bind(findViewById<LinearLayout>(R.id.ll_weather), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                val dialog = QstqAddWeatherDialog(this@QstqWriteDiaryActivity)
                dialog.setOnSelectClickListence(object : QstqAddWeatherDialog.OnSelectClickListence {
                    override fun select(weatherBean: QstqWeatherBean) {
                        showWeather(weatherBean)
                    }
                })
                dialog.show()
            }
        })
        ClickBinder.bind(findViewById<LinearLayout>(R.id.ll_feel), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                val dialog = QstqAddFeelDialog(this@QstqWriteDiaryActivity)
                dialog.setOnSelectClickListence(object : QstqAddFeelDialog.OnSelectClickListence {
                    override fun select(feelBean: QstqFeelBean) {
                        showFeel(feelBean)
                    }
                })
                dialog.show()
            }
        })
        val rcvBg = findViewById<RecyclerView>(R.id.rcv_bg)
        rcvBg.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val bgAdapter = QstqDiaryBGAdapter()
        rcvBg.adapter = bgAdapter
        bgAdapter.setNewInstance(bgList)
        bgAdapter.setOnItemClickListener { _, _, position ->
            showImage(bgList[position])
        }
        ClickBinder.bind(findViewById<TextView>(R.id.tv_save), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                save()
            }
        })
        // Only a stored record, whose id was given by addDiary, can be deleted; a new record has
        // id 0.
        findViewById<TextView>(R.id.tv_delete).visibility = if (bean.id == 0) View.GONE else View.VISIBLE
        ClickBinder.bind(findViewById<TextView>(R.id.tv_delete), object : ClickBinder.ClickListener {
            override fun onEventClick() {
                // This removes every stored record with this id; the edits on screen are not saved
                // first.
                QstqDiaryUtils.deleteDiary(bean.id)
                callback?.edit("delete")
                finish()
            }
        })
    }

    override fun initData() {
        findViewById<EditText>(R.id.et_title).setText(bean.title)
        findViewById<EditText>(R.id.et_content).setText(bean.content)
        // Going through the show methods also sets weather, feel and image. Saving without
        // touching the pickers therefore keeps the stored choices instead of clearing them.
        bean.qstqWeatherBean?.let { showWeather(it) }
        bean.qstqFeelBean?.let { showFeel(it) }
        bean.qstqImageBean?.let { showImage(it) }
    }

    private fun showWeather(weatherBean: QstqWeatherBean) {
        weather = weatherBean
        findViewById<ImageView>(R.id.iv_weather).setImageResource(weatherBean.iconId)
        findViewById<TextView>(R.id.tv_weather_name).text = weatherBean.name
    }

    private fun showFeel(feelBean: QstqFeelBean) {
        feel = feelBean
        findViewById<ImageView>(R.id.iv_feel).setImageResource(feelBean.iconId)
        findViewById<TextView>(R.id.tv_feel_name).text = feelBean.name
    }

    private fun showImage(imageBean: QstqImageBean) {
        image = imageBean
        findViewById<LinearLayout>(R.id.ll_write).setBackgroundResource(imageBean.iconId)
    }

    private fun save() {
        bean.title = findViewById<EditText>(R.id.et_title).text.toString()
        bean.content = findViewById<EditText>(R.id.et_content).text.toString()
        bean.qstqWeatherBean = weather
        bean.qstqFeelBean = feel
        bean.qstqImageBean = image
        // An id of 0 means the record is not yet stored. addDiary gives it max id + 1, so a later
        // save of the same bean updates it; updateDiary with an id no longer stored writes the
        // list back unchanged.
        val status = if (bean.id == 0) {
            QstqDiaryUtils.addDiary(bean)
            "add"
        } else {
            QstqDiaryUtils.updateDiary(bean)
            "update"
        }
        // The callback runs after the store is written, so a caller that reloads the list sees the
        // change.
        callback?.edit(status)
        finish()
    }

    override fun setLayoutId(): Int = R.layout.activity_write_diary

    companion object {
        // The record and the callback wait here for the screen being started: the bean is not
        // Serializable and the callback is the calling activity.
        private var pendingBean: QstqWriteRecordBean? = null
        private var pendingCallback: QstqEditDiaryInterface? = null

        /**
         * The latest call wins: a second call before the screen's initView replaces the waiting
         * record and callback.
         */
        fun actionStart(activity: Activity, bean: QstqWriteRecordBean, callback: QstqEditDiaryInterface? = null) {
            pendingBean = bean
            pendingCallback = callback
            activity.startActivity(Intent(activity, QstqWriteDiaryActivity::class.java))
        }
    }
}
