/*
 * Adapts a title and two icon resource ids to the tab library's CustomTabEntity, which asks for
 * them per tab.
 */
package com.calretro.common.utils

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * 底部/顶部标签：标题，选中与未选中时的图标
 */
class ReadingTabEntity(private val title: String, private val selectedIcon: Int, private val unselectedIcon: Int) : CustomTabEntity {

    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unselectedIcon
}
