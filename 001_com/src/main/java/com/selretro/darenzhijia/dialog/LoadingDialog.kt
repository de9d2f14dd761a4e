/*
 * A wait dialog in the WaitDialog style. It inflates its layout while being constructed and
 * ignores touches outside it. Both setTitle overloads write to the layout's title view.
 */
package com.selretro.darenzhijia.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.selretro.darenzhijia.R

class LoadingDialog(context: Context) : Dialog(context, R.style.Widget_APP_WaitDialog) {


    /**
     * The content view is set here, so setTitle can find the title view straight after
     * construction.
     */
    init {

        initDialog()
    }


    private fun initDialog() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_wait_dialog, null))
        this.setCanceledOnTouchOutside(false) //设置点击外部区域是否消失
    }

    /**
     * Null or empty text hides the title; the resource overload always shows it.
     */
    override fun setTitle(message: CharSequence?) {
        findViewById<TextView>(R.id.title).visibility = if (!TextUtils.isEmpty(message)) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.title).text = message
    }

    override fun setTitle(titleResId: Int) {
        findViewById<TextView>(R.id.title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title).setText(titleResId)
    }

}
