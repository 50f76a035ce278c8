/*
 * Presents twelve weather choices in a four-column grid dialog, passing 0.8 as the width scale to
 * the base dialog and no enter or exit animations. Tapping a cell hands the matching
 * QstqWeatherBean to the registered listener, if any, and then dismisses; the close icon only
 * dismisses. The grid, title and close button come from dialog_add_weather, which
 * QstqAddFeelDialog also uses.
 */
package com.xt.powersave.quick.ui.diary

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.xt.powersave.quick.R
import com.xt.powersave.quick.dialog.KSDBaseDialog

class QstqAddWeatherDialog(private val activity: Activity) : KSDBaseDialog(activity) {
    var lisenter: OnSelectClickListence? = null
    private var adapter: QstqDiaryWeatherAdapter? = null
    /**
     * A tap at grid position p returns weatherList[p], so position 11, the last cell, gives
     * icon_weather_12.
     */
    private val weatherList =
        arrayListOf(
            QstqWeatherBean(R.mipmap.icon_weather_1, "晴天"),
            QstqWeatherBean(R.mipmap.icon_weather_2, "多云"),
            QstqWeatherBean(R.mipmap.icon_weather_3, "阴天"),
            QstqWeatherBean(R.mipmap.icon_weather_4, "小雨"),
            QstqWeatherBean(R.mipmap.icon_weather_5, "中雨"),
            QstqWeatherBean(R.mipmap.icon_weather_6, "大雨"),
            QstqWeatherBean(R.mipmap.icon_weather_7, "闪电"),
            QstqWeatherBean(R.mipmap.icon_weather_8, "大风"),
            QstqWeatherBean(R.mipmap.icon_weather_9, "雪"),
            QstqWeatherBean(R.mipmap.icon_weather_10, "雾"),
            QstqWeatherBean(R.mipmap.icon_weather_11, "沙尘暴"),
            QstqWeatherBean(R.mipmap.icon_weather_12, "未知"),
        )

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setExitAnim(): Nothing? = null

    override fun setEnterAnim(): Nothing? = null

    override fun getContentViewId(): Int {
        return R.layout.dialog_add_weather
    }

    override fun init() {
        // The title text is assigned in code; the feel dialog retitles the same shared tv_weather.
        findViewById<TextView>(R.id.tv_weather).text = "添加天气"
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        findViewById<RecyclerView>(R.id.rcv_weather).layoutManager =
            GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false)
        adapter = QstqDiaryWeatherAdapter()
        findViewById<RecyclerView>(R.id.rcv_weather).adapter = adapter
        // setNewInstance hands over weatherList itself, keeping adapter positions equal to list
        // indices.
        adapter?.setNewInstance(weatherList)
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if (lisenter != null) {
                    // Because lisenter is a public var, a listener assigned directly to the
                    // property is called the same way as one passed to setOnSelectClickListence.
                    lisenter!!.select(weatherList.get(position))
                }
                dismiss()
            }

        })

    }

    fun setOnSelectClickListence(lisenter: OnSelectClickListence) {
        this.lisenter = lisenter
    }

    interface OnSelectClickListence {
        fun select(weatherBean: QstqWeatherBean)
    }
}
