package com.selretro.darenzhijia.tools

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

/**
 * Common set-up of a pull-to-refresh layout: refresh turns pull-down refresh on or off,
 * overScroll the bounce at both ends. Loading more stays as the layout has it.
 */
fun TwinklingRefreshLayout.refreshStyle(refresh: Boolean, overScroll: Boolean) {
    setEnableRefresh(refresh)
    setEnableOverScroll(overScroll)
}

/**
 * The same, called with the layout as the first argument.
 */
@JvmName("refreshStyleOf")
fun refreshStyle(layout: TwinklingRefreshLayout, refresh: Boolean, overScroll: Boolean) {
    layout.refreshStyle(refresh, overScroll)
}
