/*
 * Builds and holds one history popup for the calculator, where the user can browse past entries
 * and delete some or all of them. initHistoryPopuWindow creates a CommonPoPWindow whose callback
 * binds the layout's views, wires the edit, back/delete and select-all controls, then loads the
 * list through init and dealData. type picks the store: 0 reads JPBasicHistoryUtils, and other
 * values read JPScienceHistoryUtils. Selection lives in each JPHistory's isSelected flag inside
 * mJPHistoryList, which the adapter shares, so each change is followed by notifyDataSetChanged.
 * The window stays in a static field until it is dismissed.
 */
package com.xt.powersave.quick.ui.calculator

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ext.ConfirmUtil

object HistoryPopUtil {
    /**
     * Only the latest window is held, since each call overwrites it; the back button dismisses
     * whatever this field holds when it is clicked.
     */
    private var mHistoryPopupWindow: CommonPoPWindow? = null
    /**
     * height is passed to CommonPoPWindow along with the history layout; type selects which
     * history store the popup reads and deletes from.
     */
    @SuppressLint("SetTextI18n", "LogNotTimber")
    fun initHistoryPopuWindow(
        activity: Activity,
        height: Int,
        type: Int
    ): CommonPoPWindow {
        mHistoryPopupWindow = CommonPoPWindow(activity, object : CommonPoPWindow.PopCallback {
            private var rlSelectAll: RelativeLayout? = null
            private var cbAll: CheckBox? = null
            private var tvSelectNum: TextView? = null
            private var rcvHistory: RecyclerView? = null
            private var tvEdit: TextView? = null
            private var tvBack: TextView? = null
            // true means the next edit click enters edit mode; the value flips after every edit
            // click.
            private var canEdit = true
            private var adapter: JPHistoryAdapter? = null

            // Select-all state, toggled by cbAll and recomputed from the items whenever a single
            // row checkbox is clicked.
            private var isAllSelected = false

            /**
             * 初始化弹窗
             *
             * @param view Pop布局
             */
            override fun getPopWindowChildView(view: View?) {
                // Views are looked up with safe calls, so a null layout leaves every field null
                // and none of the listeners below get attached, though init still runs.
                rlSelectAll = view?.findViewById(R.id.rl_select_all)
                cbAll = view?.findViewById(R.id.cb_all)
                tvSelectNum = view?.findViewById(R.id.tv_select_num)
                rcvHistory = view?.findViewById(R.id.rcv_history)
                tvEdit = view?.findViewById(R.id.tv_edit)
                tvBack = view?.findViewById(R.id.tv_back)
                rcvHistory?.layoutManager =
                    LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

                // The back button doubles as delete: its label, set by the edit toggle, decides
                // whether it deletes or dismisses.
                tvBack?.setOnClickListener {
                    ConfirmUtil.confirm(activity) {
                        if (tvBack?.text.toString().equals("删除")) {
                            val jpDeleteHistoryDialog =
                                JPDeleteHistoryDialog(activity)
                            jpDeleteHistoryDialog.setSureListener(object :
                                JPDeleteHistoryDialog.Linstener {
                                @SuppressLint("SetTextI18n")
                                override fun onClick() {
                                    var ids = ""
                                    // With select-all on, the whole store is cleared in one call
                                    // and the list reloads once, rather than deleting item by
                                    // item.
                                    if (isAllSelected) {
                                        if (mJPHistoryList.size > 0) {
                                            for (jpHistory in mJPHistoryList) {
                                                ids += (jpHistory.id.toString() + ",")
                                            }
                                            cbAll?.isChecked = false
                                            tvSelectNum?.text = "已选择0项"
                                            tvBack?.isEnabled = false
                                            when (type) {
                                                0 -> JPBasicHistoryUtils.clearHistory()
                                                1 -> JPScienceHistoryUtils.clearHistory()
                                            }
                                            init()
                                        }
                                    } else {
                                        if (mJPHistoryList.size > 0) {
                                            for (jpHistory in mJPHistoryList) {
                                                // isSelected is nullable, and !! throws if any item
                                                // has no value.
                                                val selected = jpHistory.isSelected!!
                                                if (selected) {
                                                    ids += (jpHistory.id.toString() + ",")
                                                }
                                            }
                                            // The selection UI is reset before deleting, so the
                                            // count reads zero and delete stays disabled until
                                            // something is selected again.
                                            cbAll?.isChecked = false
                                            tvSelectNum?.text = "已选择0项"
                                            tvBack?.isEnabled = false

                                            if (!TextUtils.isEmpty(ids)) {
                                                // ids ends with a trailing comma, so for ids 3 and 7
                                                // the text "3,7," splits into "3", "7" and an empty
                                                // last piece that the check below skips.
                                                val strings = ids.split(",")
                                                for (str in strings) {
                                                    if (TextUtils.isEmpty(str)) {
                                                        continue
                                                    }
                                                    when (type) {
                                                        // findHistoryById must find a record for each id,
                                                        // because !! throws when it returns null.
                                                        0 -> JPBasicHistoryUtils.deleteHistory(
                                                            JPBasicHistoryUtils.findHistoryById(str)!!
                                                        )

                                                        1 -> JPScienceHistoryUtils.deleteHistory(
                                                            JPScienceHistoryUtils.findHistoryById(
                                                                str
                                                            )!!
                                                        )
                                                    }
                                                    // init runs after each single deletion and reloads
                                                    // mJPHistoryList and the adapter; the loop keeps
                                                    // going over the strings it already split, so the
                                                    // reload does not disturb it.
                                                    init()
                                                }
                                            }
                                        }
                                    }
                                }
                            })
                            jpDeleteHistoryDialog.show()
                        } else {
                            // 返回
                            mHistoryPopupWindow?.dismiss()
                        }
                    }
                }

                // Toggles edit mode: entering it shows the select-all row and relabels the buttons
                // as cancel and delete, and leaving it restores edit and back.
                tvEdit?.setOnClickListener { v: View? ->
                    ConfirmUtil.confirm(activity) {
                        if (canEdit) {
                            tvEdit?.text = "取消"
                            tvBack?.text = "删除"
                            rlSelectAll?.visibility = View.VISIBLE
                        } else {
                            tvEdit?.text = "编辑"
                            tvBack?.text = "返回"
                            // Leaving edit mode re-enables back, which the selection logic may
                            // have disabled while it acted as delete.
                            tvBack?.isEnabled = true
                            rlSelectAll?.visibility = View.GONE
                        }
                        canEdit = !canEdit
                        // The adapter receives canEdit after the flip, so entering edit mode
                        // passes false and leaving it passes true.
                        adapter?.setCanEdit(canEdit)
                        adapter?.notifyDataSetChanged()
                    }
                }

                cbAll?.setOnClickListener {
                    // The flag is flipped here and pushed onto the checkbox, so the box shows
                    // isAllSelected rather than only its own toggled state.
                    isAllSelected = !isAllSelected
                    Log.e("全选", isAllSelected.toString())
                    cbAll?.isChecked = isAllSelected
                    if (isAllSelected) {
                        if (!mJPHistoryList.isEmpty()) {
                            // The count shown is the full list size, for example "已选择5项" for five
                            // entries.
                            tvSelectNum?.text = "已选择" + mJPHistoryList.size + "项"
                        } else {
                            tvSelectNum?.text = "已选择0项"
                        }
                        tvBack?.isEnabled = true
                    } else {
                        tvSelectNum?.text = "已选择0项"
                        tvBack?.isEnabled = false
                    }

                    // Every item takes the new flag, then one notify redraws all rows.
                    for (jpHistory in mJPHistoryList) {
                        jpHistory.isSelected = isAllSelected
                    }
                    adapter?.notifyDataSetChanged()
                }
                // Loads the list for the first time once the views and listeners are in place.
                init()
            }

            @SuppressLint("SetTextI18n")
            private fun init() {
                // Any type other than 0 reads the science store.
                val historyList: List<JPHistory> = when (type) {
                    0 -> JPBasicHistoryUtils.historyList
                    else -> JPScienceHistoryUtils.getHistoryList()
                }

                Log.e("historyList ", historyList.toString())
                // With no history, edit is disabled and the buttons and select-all row go back to
                // normal mode, so back still closes the popup.
                if (historyList.size <= 0) {
                    tvEdit?.isEnabled = false
                    tvBack?.isEnabled = true
                    tvEdit?.text = "编辑"
                    tvBack?.text = "返回"
                    rlSelectAll?.visibility = View.GONE
                } else {
                    tvEdit?.isEnabled = true
                }

                dealData()
            }

            // Shared with the adapter by reference, so it is cleared and refilled in place rather
            // than replaced.
            private val mJPHistoryList: MutableList<JPHistory> = ArrayList()
            private fun dealData() {
                mJPHistoryList.clear()
                val historyList: List<JPHistory> = when (type) {
                    0 -> JPBasicHistoryUtils.historyList
                    else -> JPScienceHistoryUtils.getHistoryList()
                }

                // asReversed is a reversed view of the store's list and addAll copies it, so the
                // popup shows the stored order backwards, last stored entry first.
                mJPHistoryList.addAll(historyList.asReversed())
                // The adapter is created and attached only on the first load; later loads just
                // notify it about the refilled list.
                if (adapter == null) {
                    adapter = JPHistoryAdapter(activity, mJPHistoryList)
                    rcvHistory?.adapter = adapter
                } else {
                    adapter?.notifyDataSetChanged()
                }

                // The checkbox listener is set again on every reload, replacing the previous one.
                adapter?.setOnCheckBoxClickListener(object :
                    JPHistoryAdapter.OnCheckBoxClickListener {
                    @SuppressLint("SetTextI18n", "LogNotTimber")
                    override fun onItemClick(id: Int, checkBox: CheckBox?) {
                        var historyIds = ""
                        Log.e("historyIds", "" + id)
                        // isAllSelected starts true and turns false at the first unselected item,
                        // so an empty list leaves it true; hasSelected turns on at the first
                        // selected item.
                        isAllSelected = true
                        var hasSelected = false
                        for (jpHistory in mJPHistoryList) {
                            val selected = jpHistory.isSelected!!
                            if (selected) {
                                if (TextUtils.isEmpty(historyIds)) {
                                    // The clicked id is appended once per selected item, so
                                    // only the count of entries matters. For example, three
                                    // selected items give "2,2,2", which counts as 3.
                                    historyIds = historyIds + id
                                    Log.e("historyIds111", historyIds)
                                } else {
                                    historyIds = "$historyIds,$id"
                                    Log.e("historyIds222", historyIds)
                                }
                                hasSelected = true
                            } else {
                                isAllSelected = false
                            }
                        }
                        cbAll?.isChecked = isAllSelected
                        // Delete is enabled only while at least one item is selected.
                        tvBack?.isEnabled = hasSelected
                        if (!TextUtils.isEmpty(historyIds)) {
                            val strings = historyIds.split(",")
                            tvSelectNum?.text = "已选择" + strings.size + "项"
                        } else {
                            tvSelectNum?.text = "已选择0项"
                        }
                    }
                })
            }
        }, R.layout.pop_layout_history, height)
        // The field was just assigned, so the cast takes the window created above.
        val window = mHistoryPopupWindow as CommonPoPWindow
        // Let go of the window, and its activity, once it is closed.
        window.setOnDismissListener { mHistoryPopupWindow = null }
        // The caller receives the window to show; its content is built when CommonPoPWindow hands
        // the callback its layout.
        return window
    }
}
