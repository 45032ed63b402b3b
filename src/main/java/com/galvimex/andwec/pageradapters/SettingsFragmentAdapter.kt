/*
 * Supplies the three settings pages to a ViewPager as fragments that FragmentStatePagerAdapter
 * creates on demand. On tablets each page takes a third of the pager width, so all three appear
 * side by side.
 */
package com.galvimex.andwec.pageradapters

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.galvimex.andwec.fragments.SettingsAlertFragment
import com.galvimex.andwec.fragments.SettingsCreditsFragment
import com.galvimex.andwec.fragments.SettingsFavoriteFragment
import com.galvimex.andwec.helpers.ActivityHelper

/**
 * Adapter to manage settings screen fragments
 */
class SettingsFragmentAdapter(fm: FragmentManager, context: Context) : FragmentStatePagerAdapter(fm) {

    /**
     * Read once at construction, so later changes in the device form factor are not picked up.
     */
    private val mIsTablet = ActivityHelper.isTablet(context)

    override fun getCount(): Int {
        return 3
    }

    /**
     * Positions must stay between 0 and getCount() minus 1; any other index throws
     * IllegalArgumentException.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> SettingsAlertFragment.newInstance()
            1 -> SettingsFavoriteFragment.newInstance()
            2 -> SettingsCreditsFragment.newInstance()
            else -> throw IllegalArgumentException("Unknow page : $position")
        }
    }

    /**
     * With 1/3 per page, the three pages together fill exactly one pager width; on phones the
     * default full width is kept.
     */
    override fun getPageWidth(position: Int) = if (mIsTablet) {
        1f / 3f
    } else {
        super.getPageWidth(position)
    }

}
