/*
 * Asks for a 创业金 amount and passes the typed text to DialogEvent.onPayType. It works like the 达人豆
 * dialog: root taps dismiss, the inner layout swallows its own taps, and the buy button submits
 * non-empty input. In addition, the price field gets an input filter before any clicks are
 * handled.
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
import com.selretro.darenzhijia.tools.ZeroEditInputFilter

/**
 *   创业金兑换对话框
 */
class VentureCapitalDialog(context: Context) :
    BasicDialog(context) {
    private var listener: DialogEvent? = null
    override fun getView(): Int {
        return R.layout.dialog_venture_capital
    }


    override fun reader(context: Context?, view: View?) {
        setCancelable(false)
        view?.findViewById<RelativeLayout?>(R.id.rlRoot)?.setOnClickListener {
            dismiss()
        }
        // 拦截内容区域的点击，避免触发外层关闭
        view?.findViewById<LinearLayout?>(R.id.ll)?.setOnClickListener {

        }
        val etPrice = findViewById<EditText>(R.id.etPrice)
        // Assigning filters replaces any filters the field had from its layout, leaving
        // ZeroEditInputFilter(2) as the only one.
        etPrice.filters= arrayOf(ZeroEditInputFilter(2))
        findViewById<TextView>(R.id.tvBuy).setOnClickListener {
            val price = findViewById<EditText>(R.id.etPrice)
            val amount = price.text.toString()
            // Empty input keeps the dialog open with a toast; otherwise the unparsed text is
            // reported and the dialog closes.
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
        listener: DialogEvent?
    ) {
        if (!isShowing) {
            this.listener = listener
            val tvScore = findViewById<TextView>(R.id.tvScore)
            // For num "50" this reads 您现有创业金：50元.
            tvScore.text = "您现有创业金：${num}元"
            show()
        }
    }

    interface DialogEvent {
        fun onPayType(
            price: String?
        )

    }


}
