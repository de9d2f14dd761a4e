/*
 * A card showing a user's avatar, nickname, region and QR image, all taken from the MyInfoBean
 * passed to showView. The images load with Glide, with the theme colour shown if a load fails. A
 * null nickname or region falls back to placeholder text. The dialog cannot be cancelled by back
 * or an outside touch, so a tap on the top area is how it closes.
 */
package com.selretro.darenzhijia.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BasicDialog
import com.selretro.darenzhijia.bean.MyInfoBean
import kotlinx.android.synthetic.main.dialog_qr_code.*

class QrCodeDialog(context: Context) : BasicDialog(context, R.style.BaseDialogStyle1) {

    private var payType: String = ""

    override fun getView(): Int {
        return R.layout.dialog_qr_code
    }

    interface DialogEvent {
        fun onPayType(type: String, price: String)
    }


    private var listener: DialogEvent? = null

    override fun reader(context: Context?, view: View?) {
        setCancelable(false)
        view?.findViewById<RelativeLayout>(R.id.rlTop)?.setOnClickListener {
            dismiss()
        }
        // Consume clicks on the content so they don't dismiss the dialog
        view?.findViewById<LinearLayout>(R.id.llMain)?.setOnClickListener {
        }
    }

    @SuppressLint("SetTextI18n")
    fun showView(data: MyInfoBean, listener: DialogEvent?) {
        // A call while the dialog is showing is ignored, so the first data and listener stay in
        // place.
        if (!isShowing) {
            this.listener = listener
            ivAvatar.let {
                Glide.with(it.context).load(data.data?.avatar).apply(
                        RequestOptions().error(R.color.colorThemeLight).dontAnimate()
                ).into(ivAvatar)
            }
            // The same avatar URL also fills ivAvatar1.
            ivAvatar.let {
                Glide.with(it.context).load(data.data?.avatar).apply(
                    RequestOptions().error(R.color.colorThemeLight).dontAnimate()
                ).into(ivAvatar1)
            }
            // Only null falls back to the placeholder; an empty nickname shows as blank.
            tvUserName.text = data.data?.nickname ?: "用户昵称"
            tvAddress.text = data.data?.province ?: "地区"
            imageView.let {
                Glide.with(it.context).load(data.data?.re_qrcode).apply(
                    RequestOptions().error(R.color.colorThemeLight).dontAnimate()
                ).into(imageView)
            }
            show()

        }
    }

}
