/*
 * Asks for a 达人豆 amount to exchange and hands the typed text to DialogEvent.onPayType. showView
 * stores the listener, fills in the balance and rate texts, then shows the dialog; reader lets a
 * tap on the outer root close it and the buy button submit.
 */
package com.selretro.darenzhijia.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BasicDialog
import com.selretro.darenzhijia.tools.EasyToast

/**
 *   达人豆兑换对话框
 */
class TalentDouDialog(context: Context) :
    BasicDialog(context) {
    private var listener: DialogEvent? = null
    override fun getView(): Int {
        return R.layout.dialog_talent_dou
    }


    override fun reader(context: Context?, view: View?) {
        setCancelable(false)
        // Taps on the outer root dismiss without calling the listener.
        view?.findViewById<RelativeLayout?>(R.id.rlRoot)?.setOnClickListener {
            dismiss()
        }
        // 拦截内容区域的点击，避免触发外层关闭
        view?.findViewById<LinearLayout?>(R.id.ll)?.setOnClickListener {

        }
        findViewById<TextView>(R.id.tvBuy).setOnClickListener {
            val price = findViewById<EditText>(R.id.etPrice)
            val amount = price.text.toString()
            // Only emptiness is checked: empty input shows a toast and keeps the dialog open,
            // otherwise the raw text goes to onPayType unparsed and the dialog closes.
            if (TextUtils.isEmpty(amount)) {
                EasyToast.DEFAULT.show("请输入达人豆数量")
            } else {
                listener?.onPayType(amount)
                dismiss()
            }
        }
    }

    fun showView(
        num: String,
        dou: String,
        listener: DialogEvent?
    ) {
        if (!isShowing) {
            this.listener = listener
            val tvBean = findViewById<TextView>(R.id.tvBean)
            // For num "120" and dou "10" the texts read 您现有达人豆：120 and 说明：10达人豆=1创业金.
            tvBean.text = "您现有达人豆：$num"
            val tvContent = findViewById<TextView>(R.id.tvContent)
            tvContent.text = "说明：${dou}达人豆=1创业金"
            show()
        }
    }

    interface DialogEvent {
        fun onPayType(
            price: String?
        )

    }


}
