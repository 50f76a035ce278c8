/*
 * Builds a three-page home screen where a fixed-mode TabLayout is bound to a pager whose adapter
 * creates KSDHomeFragmentNew, QstqDiaryFragment or KSDMeFragment by position. The title list
 * passed to the adapter sets both the page count and the tab texts. A tab listener compares the
 * selected tab's text with those same strings to switch three icons between selected and normal
 * images. toMode needs initView to have run first so the pager already has its adapter.
 */
package com.xt.powersave.quick.ui.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.xt.powersave.quick.R
import com.xt.powersave.quick.ui.base.BaseKSDFragment
import com.xt.powersave.quick.ui.diary.QstqDiaryFragment
import com.xt.powersave.quick.ui.mine.KSDMeFragment
import com.xt.powersave.quick.util.StatusBarHelper
import com.xt.powersave.quick.view.NoScrollViewPager
import kotlinx.android.synthetic.main.fragment_battery_home.*

class BatteryHomeFragment: BaseKSDFragment() {
    override fun initData() {
    }

    override fun initView() {
        StatusBarHelper.setStatusBarPadding(requireActivity(), rl_top)
        val data = ArrayList<String>().apply {
            add("电池管理")
            add("天气日记")
            add("个人设置")
        }
        vp_content.adapter = ModeAdapter(childFragmentManager, data)
        // With three pages, a limit of 3 keeps every page attached, so switching tabs does not
        // recreate them.
        vp_content.offscreenPageLimit = 3
        tab_mode.tabMode = TabLayout.MODE_FIXED
        // Tab texts come from getPageTitle, so they equal the strings in data that the listener
        // below compares against.
        tab_mode.setupWithViewPager(vp_content)
        tab_mode.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab?.text == "电池管理"){
                    iv_one.setImageResource(R.mipmap.yx_icon_home_selected)
                    iv_two.setImageResource(R.mipmap.yx_icon_diary_normal)
                    iv_three.setImageResource(R.mipmap.yx_icon_setting_normal)
                }else if (tab?.text == "天气日记"){
                    iv_one.setImageResource(R.mipmap.yx_icon_home_normal)
                    iv_two.setImageResource(R.mipmap.yx_icon_diary_selected)
                    iv_three.setImageResource(R.mipmap.yx_icon_setting_normal)
                }else if (tab?.text == "个人设置"){
                    iv_one.setImageResource(R.mipmap.yx_icon_home_normal)
                    iv_two.setImageResource(R.mipmap.yx_icon_diary_normal)
                    iv_three.setImageResource(R.mipmap.yx_icon_setting_selected)
                }else{
                    iv_one.setImageResource(R.mipmap.yx_icon_home_selected)
                    iv_two.setImageResource(R.mipmap.yx_icon_diary_normal)
                    iv_three.setImageResource(R.mipmap.yx_icon_setting_normal)
                }
            }
        })
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_battery_home
    }

    inner class ModeAdapter(fm: FragmentManager, val data: ArrayList<String>) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
        override fun getItem(position: Int): Fragment {
            // Any position from 2 upward yields KSDMeFragment, so adding a title to data without a
            // new branch adds another KSDMeFragment page.
            return if (position == 0) KSDHomeFragmentNew()
            else if (position == 1) QstqDiaryFragment()
            else KSDMeFragment()
        }

        override fun getCount(): Int {
            return data.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return data[position]
        }

    }

    fun toMode()
    {
        // Index 1 is the page for the second title in data.
        vp_content.setCurrentItem(1)
    }
}
