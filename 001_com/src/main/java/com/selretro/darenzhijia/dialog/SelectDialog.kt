/*
 * Asks the user to pick image or video. The choice goes to the listener given to showView, and
 * then the dialog closes. A tap on the outer area closes it without calling the listener, since
 * back and outside touches are disabled.
 */
package com.selretro.darenzhijia.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BasicDialog
import kotlinx.android.synthetic.main.dialog_select.*

class SelectDialog(context: Context) : BasicDialog(context) {
    override fun getView(): Int {
        return R.layout.dialog_select
    }

    interface DialogEvent {
        fun onVideo()
        fun onImage()
    }

    private var listener: DialogEvent? = null

    // Every button dismisses the dialog after calling the listener. A null listener still closes
    // it.
    override fun reader(context: Context?, view: View?) {
        setCancelable(false)
        findViewById<LinearLayout>(R.id.rlMain).setOnClickListener {
            dismiss()
        }
        tvImage.setOnClickListener {
            listener?.onImage()
            dismiss()
        }
        tvVideo.setOnClickListener {
            listener?.onVideo()
            dismiss()
        }
    }

    fun showView(listener: DialogEvent?) {
        // A call while the dialog is showing is ignored and keeps the earlier listener.
        if (!isShowing) {
            this.listener = listener
            show()
        }
    }
}
