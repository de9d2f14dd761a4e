package com.selretro.darenzhijia.utils

import android.app.Activity
import android.os.SystemClock
import android.view.KeyEvent
import android.widget.Toast

/**
 * Back must be pressed twice within EXIT_TIME to leave; the first press only shows a hint.
 */
class DoubleExitUtil(private val activity: Activity) {
    private var lastBackTime = 0L

    fun onKeyDown(keyCode: Int): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        val now = SystemClock.elapsedRealtime()
        if (lastBackTime != 0L && now - lastBackTime <= EXIT_TIME) {
            lastBackTime = 0L
            return true
        }
        lastBackTime = now
        Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show()
        return false
    }

    companion object {
        private const val EXIT_TIME = 2000L
    }
}
