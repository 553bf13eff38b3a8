/*
 * Adapts a title and two icon resource ids to FlycoTabLayout's CustomTabEntity; each getter
 * returns its constructor value unchanged.
 */
package com.tormemex.procedure.model

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(
        private val title: String,
        private val selectedIcon: Int,
        private val unselectedIcon: Int
) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unselectedIcon
}
