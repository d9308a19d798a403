/*
 * Feeds a ViewPager from two parallel arrays; the page count follows fragments, so titles needs at
 * least as many entries.
 */
package com.calretro.common.utils

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.calretro.app.ui.BaseFragment

/**
 * ViewPager 的 Fragment 适配器：titles 与 fragments 按下标一一对应，标题给标签栏显示
 */
class CommonFragmentAdapter(fm: FragmentManager, private val titles: Array<String>, private val fragments: Array<out BaseFragment?>) : FragmentPagerAdapter(fm) {

    /**
     * A null entry throws here because of !!.
     */
    override fun getItem(position: Int): Fragment = fragments[position]!!

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
