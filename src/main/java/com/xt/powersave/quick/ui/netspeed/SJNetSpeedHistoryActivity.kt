/*
 * Shows the stored network-speed test history in a list with a back button and a delete icon.
 * initView builds the adapter, attaches it to the RecyclerView with an empty-state layout, then
 * loads data through getDataList. Deleting goes through ConfirmUtil.confirm and a
 * SJDeleteNetSpeedDialog. The dialog's sure callback clears storage via
 * SJNetSpeedHistoryUtils.removeAll and then calls getDataList again, so the list and the delete
 * icon refresh together.
 */
package com.xt.powersave.quick.ui.netspeed

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xt.powersave.quick.R
import com.xt.powersave.quick.dialog.SJDeleteNetSpeedDialog
import com.xt.powersave.quick.ui.base.BaseKSDActivity
import com.xt.powersave.quick.ext.ConfirmUtil
import com.xt.powersave.quick.util.ClickBinder
import com.xt.powersave.quick.util.StatusBarHelper

class SJNetSpeedHistoryActivity : BaseKSDActivity(){

    override fun setLayoutId(): Int {
        return R.layout.cs_activity_net_speed_history
    }

    /**
     * Created in initView; getDataList reaches it through a safe call.
     */
    private var adapter: SJNetSpeedHistoryAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.setStatusBarPadding(this, findViewById(R.id.rl_main_top))
        StatusBarHelper.setTransparent(this)

        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        ClickBinder.bind(findViewById(R.id.iv_delete), object : ClickBinder.ClickListener{
            override fun onEventClick() {
                ConfirmUtil.confirm(this@SJNetSpeedHistoryActivity) {
                    var dialog = SJDeleteNetSpeedDialog(this@SJNetSpeedHistoryActivity)
                    dialog.setOnSelectButtonListener(object : SJDeleteNetSpeedDialog.OnSelectButtonListener{
                        override fun sure() {
                            // Storage is cleared first so that the reload below reads an empty
                            // list, hides the delete icon and shows the empty view.
                            SJNetSpeedHistoryUtils.removeAll()
                            getDataList()
                        }
                    })
                    dialog.show()
                }
            }

        })

        adapter = SJNetSpeedHistoryAdapter(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val llm = LinearLayoutManager(this)
        recyclerView.layoutManager = llm
        recyclerView.adapter = adapter
        // This empty layout appears whenever the adapter's list is empty, for example after a
        // delete or before any test is saved.
        adapter!!.setEmptyView(R.layout.cs_item_netspeed_history_empty)
        getDataList()
    }

    /**
     * Reloads from preferences each time rather than editing the adapter in place, and hides the
     * delete icon when there is nothing to remove.
     */
    fun getDataList() {
        var list = SJNetSpeedHistoryUtils.getHistoryList()
        if(list.isNullOrEmpty()){
            findViewById<View>(R.id.iv_delete).visibility = View.GONE
        }else{
            findViewById<View>(R.id.iv_delete).visibility = View.VISIBLE
        }
        adapter?.setNewInstance(list)
    }

    override fun initData() {
    }
}
