/*
 * Shows a non-cancelable agreement prompt and reports the user's choice through DialogEvent.
 * showView stores the listener and shows the dialog, and reader wires four text views to that
 * listener: start and cancel report and then dismiss, while the agreement and privacy links only
 * report and leave the dialog open.
 */
package com.selretro.darenzhijia.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BasicDialog

/**
 *   服务协议对话框
 */
class ServiceAgreementDialog(context: Context) :
    BasicDialog(context) {
    private var listener: DialogEvent? = null
    private var mDescription: TextView? = null
    override fun getView(): Int {
        return R.layout.dialog_service_agreement
    }

    override fun reader(context: Context?, view: View?) {
        // Back presses and outside touches do not dismiss, so the dialog closes only through start
        // or cancel.
        setCancelable(false)
        view?.findViewById<TextView>(R.id.btnCancel)?.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
        view?.findViewById<TextView>(R.id.btnStart)?.setOnClickListener {
            listener?.onStart()
            dismiss()
        }
        view?.findViewById<TextView>(R.id.tvServiceAgreement)?.setOnClickListener {
            listener?.onServiceAgreement()
        }
        view?.findViewById<TextView>(R.id.tvPrivacyPolicy)?.setOnClickListener {
            listener?.onPrivacyPolicy()
        }
    }

    fun showView(
       listener: DialogEvent?
    ) {
        // A call while the dialog is already showing is ignored, so the listener from the first
        // call stays in place.
        if (!isShowing()) {
            this.listener = listener
            show()

        }
    }

    interface DialogEvent {
//        开启  不开启
          fun onStart()
          fun onCancel()
        fun onServiceAgreement()
        fun onPrivacyPolicy()

    }



}
