/*
 * Supplies a tab's title and two icon ids to the FlycoTabLayout library through its
 * CustomTabEntity interface.
 */
package com.evnevan.superfarm.entity

import com.flyco.tablayout.listener.CustomTabEntity

data class TabEntity(
    var title: String,
    private val selectedIcon: Int,
    private val unSelectedIcon: Int
): CustomTabEntity{
    /**
     * Returns the current title, which can change after construction because title is a var.
     */
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    /**
     * Returns the icon used while the tab is not selected.
     */
    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }

}
