/*
 * A bottom input dialog that collects text and hands it to a DialogEvent listener. showView stores
 * the listener, clears the field, sets the given text as the hint, asks for the keyboard and shows
 * the dialog. A global layout listener keeps the input row above the keyboard, and it ends the
 * dialog when the keyboard closes after having been open. Empty text then reports onCancel, and
 * any other text reports onStart. The close icon always cancels, and the send button submits only
 * non-empty text.
 */
package com.selretro.darenzhijia.dialog

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BasicDialog
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.tools.KeyboardHelper
import kotlinx.android.synthetic.main.dialog_edit_view.*

class EditViewDialog(context: Context) : BasicDialog(context) {

    override fun getView(): Int {
        return R.layout.dialog_edit_view
    }

    interface DialogEvent {
        fun onStart(text: String)

        fun onCancel()
    }

    // Replaced on each showView; while null, every event is dropped through the safe calls.
    private var listener: DialogEvent? = null

    private var keyboardWasShown: Boolean = false

    override fun reader(context: Context?, view: View?) {
        setCancelable(false)
        llMain.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                llMain.getWindowVisibleDisplayFrame(r)
                // Example: root 2000 px and visible frame 80..1200 give a margin of 2000 - 1120 =
                // 880 px. With no keyboard, the margin is whatever the frame leaves out, such as a
                // status bar strip.
                val screenHeight = llMain.rootView.height
                // 输入法的高度
                val heightDifference = screenHeight - (r.bottom - r.top)
                val params = llItem.layoutParams as LinearLayout.LayoutParams
                params.bottomMargin = heightDifference
                llItem.layoutParams = params
                // keyboardWasShown records that the keyboard has been seen open. The close branch therefore
                // fires only after an open, not on early layouts before the keyboard appears.
                if (isKeyboardShown(llMain)) {
                    keyboardWasShown = true
                } else {
                    if (keyboardWasShown) {
                        // Closing the keyboard counts as finishing input, so the dialog closes
                        // without a tap on send.
                        val text = etComment.text.toString()
                        if (TextUtils.isEmpty(text)) {
                            listener?.onCancel()
                            dismiss()
                        } else {
                            listener?.onStart(etComment.text.toString())
                            dismiss()
                        }
                        // Cleared so that further layout passes with the keyboard hidden do not
                        // report again.
                        keyboardWasShown = false
                    }
                }

            }
        })
        view?.let {
            // Cancels whatever was typed; the keyboard is hidden first, then the listener is told
            // and the dialog closes.
            it.findViewById<ImageView>(R.id.ivItem)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    KeyboardHelper.hideKeyboard(etComment)
                    listener?.onCancel()
                    dismiss()
                }
            })
        }
        view?.let {
            it.findViewById<Button>(R.id.btSend)?.setOnClickListener {
                val text = etComment.text.toString()
                // Empty text only shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(text)) {
                    EasyToast.DEFAULT.show("请输入内容")
                } else {
                    listener?.onStart(etComment.text.toString())
                    dismiss()
                }
            }
        }
    }

    fun showView(text: String, listener: DialogEvent?) {
        if (!isShowing) {
            this.listener = listener
            etComment.setText("")
            etComment.hint = text
            KeyboardHelper.showKeyboard(etComment, true)
            // Reset before show() so that keyboard state from an earlier showing cannot trigger an
            // immediate close.
            keyboardWasShown = false
            show()
        }
    }

    private fun isKeyboardShown(rootView: View): Boolean {
        val softKeyboardHeight = 100
        val r = Rect()
        //获取当前界面可视部分
        rootView.getWindowVisibleDisplayFrame(r)
        //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
        val heightDifference = rootView.bottom - r.bottom
        // The threshold is 100 dp in pixels. At density 3 it is 300 px, so a 900 px keyboard
        // counts as shown and a 150 px gap does not.
        return heightDifference > softKeyboardHeight * rootView.resources.displayMetrics.density
    }
}
