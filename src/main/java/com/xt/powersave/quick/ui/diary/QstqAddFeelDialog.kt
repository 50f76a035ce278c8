/*
 * Presents twelve mood choices in a four-column grid dialog, passing 0.8 as the width scale to the
 * base dialog and no enter or exit animations. It reuses the weather-picker layout and overwrites
 * its title. Tapping a cell passes the matching QstqFeelBean to the registered listener, if any,
 * and then closes the dialog; the close icon only dismisses. The listener can be set through the
 * property or through setOnSelectClickListence.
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

class QstqAddFeelDialog(private val activity: Activity) : KSDBaseDialog(activity) {
    var lisenter: OnSelectClickListence? = null
    private var adapter: QstqDiaryFeelAdapter? = null
    /**
     * Order matters here: a tap at grid position p selects feelList[p], so position 5 gives
     * icon_feel_6.
     */
    private val feelList =
        arrayListOf(
            QstqFeelBean(R.mipmap.icon_feel_1, "开心"),
            QstqFeelBean(R.mipmap.icon_feel_2, "调皮"),
            QstqFeelBean(R.mipmap.icon_feel_3, "得意"),
            QstqFeelBean(R.mipmap.icon_feel_4, "幸福"),
            QstqFeelBean(R.mipmap.icon_feel_5, "恐惧"),
            QstqFeelBean(R.mipmap.icon_feel_6, "伤心"),
            QstqFeelBean(R.mipmap.icon_feel_7, "焦虑"),
            QstqFeelBean(R.mipmap.icon_feel_8, "生气"),
            QstqFeelBean(R.mipmap.icon_feel_9, "思考"),
            QstqFeelBean(R.mipmap.icon_feel_10, "失望"),
            QstqFeelBean(R.mipmap.icon_feel_11, "恶心"),
            QstqFeelBean(R.mipmap.icon_feel_12, "平静"),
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
        // The layout is shared with the weather dialog, so its tv_weather and rcv_weather ids are
        // reused here for moods.
        findViewById<TextView>(R.id.tv_weather).text = "添加心情"
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        findViewById<RecyclerView>(R.id.rcv_weather).layoutManager =
            GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false)
        adapter = QstqDiaryFeelAdapter()
        findViewById<RecyclerView>(R.id.rcv_weather).adapter = adapter
        // The adapter receives this same list instance, so adapter positions line up with feelList
        // indices.
        adapter?.setNewInstance(feelList)
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if (lisenter != null) {
                    lisenter!!.select(feelList.get(position))
                }
                // The dialog dismisses after every tap, whether or not a listener was registered.
                dismiss()
            }

        })

    }

    fun setOnSelectClickListence(lisenter: OnSelectClickListence) {
        this.lisenter = lisenter
    }

    interface OnSelectClickListence {
        fun select(feelBean: QstqFeelBean)
    }
}
