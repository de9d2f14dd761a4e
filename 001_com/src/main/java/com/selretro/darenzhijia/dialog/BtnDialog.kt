/*
 * A two-button confirm dialog. showView sets the description text and the listener, and then
 * Cancel calls onCancel and OK calls onStart, each also closing the dialog. Back press does not
 * cancel it.
 */
package com.selretro.darenzhijia.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BasicDialog

class BtnDialog(context: Context) : BasicDialog(context, R.style.BaseDialogStyle1) {
    private var mDescription: TextView? = null
    private var listener: DialogEvent? = null

    override fun getView(): Int {
        return R.layout.api_version_view
    }

    override fun reader(context: Context?, view: View?) {
        this.setCancelable(false)
        // This is kept so that showView can set the text on each showing.
        mDescription = view?.findViewById(R.id.description)
        view?.findViewById<TextView>(R.id.btnCancel)?.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
        view?.findViewById<TextView>(R.id.btnOk)?.setOnClickListener {
            listener?.onStart()
            dismiss()
        }
    }

    /**
     * The OK button's label is changed directly, and this is returned so the call can be chained
     * before showView.
     */
    fun setRightText(text: String): BtnDialog {
        val view = findViewById<TextView>(R.id.btnOk)
        view.text = text
        return this
    }

    // 设置显示
    fun showView(text: String, listener: DialogEvent?) {
        if (!isShowing) {
            this.listener = listener
            // If reader has not run yet, mDescription is null and the text is skipped.
            mDescription?.text = text
            this.show()
        }
    }

    interface DialogEvent {
        fun onStart()
        fun onCancel()
    }
}
