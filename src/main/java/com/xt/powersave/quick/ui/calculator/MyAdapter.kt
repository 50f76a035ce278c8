/*
 * Supplies pages to a ViewPager from a fixed fragment list: each position returns that list's
 * fragment, and the page count equals the list size.
 */
package com.xt.powersave.quick.ui.calculator

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MyAdapter(
    var mContext: Context,
    fm: FragmentManager,
    var fragments: List<Fragment>
) :
    FragmentPagerAdapter(fm) {


    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

}
