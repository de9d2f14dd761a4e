/*
 * A fixed-layout dialog with only an OK button, which calls the listener's onStart and then
 * closes. Back press does not cancel it.
 */
package com.selretro.darenzhijia.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BasicDialog

class BuleVDialog(context: Context) : BasicDialog(context, R.style.BaseDialogStyle1) {

    private var listener: DialogEvent? = null

    override fun getView(): Int {
        return R.layout.dialog_bluev
    }

    override fun reader(context: Context?, view: View?) {
        this.setCancelable(false)
        view?.findViewById<TextView>(R.id.btnOk)?.setOnClickListener {
            listener?.onStart()
            dismiss()
        }
    }

    // 设置显示
    fun showView(listener: DialogEvent?) {
        // While the dialog is already showing, a new listener is not stored.
        if (!isShowing) {
            this.listener = listener
            this.show()
        }
    }

    interface DialogEvent {
        fun onStart()
    }
}
