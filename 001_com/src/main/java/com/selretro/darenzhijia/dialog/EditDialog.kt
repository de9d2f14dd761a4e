/*
 * Asks the user for a line of text. OK passes the field's current text to onStart and Cancel calls
 * onCancel, and both then close the dialog. Back press does not cancel it.
 */
package com.selretro.darenzhijia.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BasicDialog

class EditDialog(context: Context) : BasicDialog(context, R.style.BaseDialogStyle1) {
    private var listener: DialogEvent? = null

    override fun getView(): Int {
        return R.layout.dialog_edit
    }

    override fun reader(context: Context?, view: View?) {
        this.setCancelable(false)
        view?.findViewById<TextView>(R.id.btnCancel)?.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
        view?.findViewById<TextView>(R.id.btnOk)?.setOnClickListener {
            // The text is read at click time, so an empty field gives an empty string.
            val text = findViewById<EditText>(R.id.description).text.toString()

            listener?.onStart(text)
            dismiss()
        }
    }

    // 设置显示
    fun showView(listener: DialogEvent?) {
        // Repeat calls while the dialog is showing keep the first listener.
        if (!isShowing) {
            this.listener = listener
            this.show()
        }
    }


    interface DialogEvent {
        fun onStart(text: String)
        fun onCancel()
    }
}
