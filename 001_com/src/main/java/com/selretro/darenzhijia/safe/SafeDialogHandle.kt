/*
 * Runs dialog show and dismiss on the main thread, at once if already there and otherwise posted
 * to the main looper. At that moment it checks that the dialog is in the matching showing state.
 * It also checks that its Activity, found by unwrapping ContextWrappers, is neither finishing nor
 * destroyed.
 */
package com.selretro.darenzhijia.safe

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper

/**
 * Shows and dismisses dialogs from any thread, skipping those whose Activity is going away.
 */
object SafeDialogHandle {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun safeShowDialog(dialog: Dialog?) {
        if (dialog == null) return
        runOnMain {
            if (!dialog.isShowing && isAlive(dialog.context)) {
                dialog.show()
            }
        }
    }

    fun safeDismissDialog(dialog: Dialog?) {
        if (dialog == null) return
        runOnMain {
            if (dialog.isShowing && isAlive(dialog.context)) {
                dialog.dismiss()
            }
        }
    }

    private fun runOnMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }

    private fun isAlive(context: Context?): Boolean {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) {
                return !c.isFinishing && !c.isDestroyed
            }
            c = c.baseContext
        }
        // A context chain with no Activity in it counts as alive, so the dialog is still shown or
        // dismissed.
        return true
    }
}
