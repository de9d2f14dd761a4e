/*
 * A one-button notice dialog. showView fills in the description and stores the listener, and OK
 * calls onStart and then closes it. Back press does not cancel it.
 */
package com.selretro.darenzhijia.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BasicDialog

class BtnLoginDialog(context: Context) : BasicDialog(context, R.style.BaseDialogStyle1) {
    private var mDescription: TextView? = null
    private var listener: DialogEvent? = null

    override fun getView(): Int {
        return R.layout.dialog_login
    }

    override fun reader(context: Context?, view: View?) {
        this.setCancelable(false)
        mDescription = view?.findViewById(R.id.description)
        view?.findViewById<TextView>(R.id.btnOk)?.setOnClickListener {
            listener?.onStart()
            dismiss()
        }
    }

    // 设置显示
    fun showView(text: String, listener: DialogEvent?) {
        // While the dialog is already showing, the text and listener from a second call are
        // dropped.
        if (!isShowing) {
            this.listener = listener
            mDescription?.text = text
            this.show()
        }
    }

    interface DialogEvent {
        fun onStart()
    }
}
