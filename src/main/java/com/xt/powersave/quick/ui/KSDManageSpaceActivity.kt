/*
 * Shows the sj_activity_manage_space layout through the base activity's setLayoutId hook; its view
 * and data setup hooks are empty.
 */
package com.xt.powersave.quick.ui

import android.os.Bundle

import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.base.BaseKSDActivity

class KSDManageSpaceActivity : BaseKSDActivity() {


    override fun setLayoutId(): Int {
        return R.layout.sj_activity_manage_space
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
    }

}
