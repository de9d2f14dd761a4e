package com.selretro.darenzhijia.tools

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard for a view.
 */
object KeyboardHelper {
    private const val SHOW_DELAY = 200L

    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * With delayed, the keyboard is asked for a moment later, so a view whose window is
     * only about to be shown (a dialog before show()) can get it.
     */
    @JvmStatic
    fun showKeyboard(view: View, delayed: Boolean) {
        val show = Runnable {
            view.requestFocus()
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
        if (delayed) {
            view.postDelayed(show, SHOW_DELAY)
        } else {
            show.run()
        }
    }
}
