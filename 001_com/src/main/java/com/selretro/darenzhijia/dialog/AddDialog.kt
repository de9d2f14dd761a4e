/*
 * Shows a menu dialog with four actions. Each action calls its own method on the listener passed
 * to showView and then closes the dialog. Back press does not cancel it. Tapping the outer layout
 * closes it without calling the listener.
 */
package com.selretro.darenzhijia.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BasicDialog

class AddDialog(context: Context) : BasicDialog(context, R.style.BaseDialogStyle1) {

    private var listener: DialogEvent? = null
    override fun getView(): Int {
        return R.layout.dialog_add
    }

    override fun reader(context: Context?, view: View?) {
        this.setCancelable(false)
        // The outer layout fills the dialog, so a tap outside the inner panel only dismisses and
        // reports nothing.
        findViewById<RelativeLayout>(R.id.rlMain).setOnClickListener {
            dismiss()
        }
        // 拦截内容区域点击，避免关闭弹窗
        findViewById<LinearLayout>(R.id.llMain).setOnClickListener {
        }
        findViewById<TextView>(R.id.tvCreateGroup).setOnClickListener {
            // If showView was never called, the listener is null, so the tap only closes the
            // dialog.
            listener?.onCreateGroup()
            dismiss()
        }
        findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            listener?.onAdd()
            dismiss()
        }
        findViewById<TextView>(R.id.tvSaoma).setOnClickListener {
            listener?.onSaoma()
            dismiss()
        }
        findViewById<TextView>(R.id.tvFind).setOnClickListener {
            listener?.onFind()
            dismiss()
        }
    }


    // 设置显示
    fun showView(listener: DialogEvent?) {
        // A call made while the dialog is already showing is ignored, so the first listener stays
        // in place.
        if (!isShowing) {
            this.listener = listener
            this.show()
        }
    }


    interface DialogEvent {
        fun onCreateGroup()

        fun onAdd()

        fun onSaoma()
        fun onFind()

    }

}
