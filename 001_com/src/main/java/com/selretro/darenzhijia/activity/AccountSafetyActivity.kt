/*
 * Account and security screen that shows the user's ID and phone number and links to the
 * login-password and payment-password screens. bindEvent wires the back arrow, the title and the
 * two navigation rows. initData requests the user record through HomeModel, and the success
 * callback writes two of its fields into the EditTexts.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.MyInfoBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast

class AccountSafetyActivity : BaseAppActivity() {

    val mHomeModel = HomeModel()

    override fun initView(): Int = R.layout.activity_account_safety

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }

        findViewById<TextView>(R.id.tvTitle).text="账号与安全"

        findViewById<LinearLayout>(R.id.llPassWord).setOnClickListener {
            this.openActivity(EditPassWordActivity::class.java)
        }

        findViewById<LinearLayout>(R.id.llPay).setOnClickListener {
            this.openActivity(PayPasswordActivity::class.java)
        }
    }

    override fun initData() {
        getUserIndex()
    }

    //获取个人信息
    fun getUserIndex(){
        mHomeModel.getUserIndex(object : BaseCallback<BaseResponse<MyInfoBean>>() {

            override fun onSuccess(result: BaseResponse<MyInfoBean>) {
                // The record sits two levels deep, in the response's data and then in its data.
                // Any missing level leaves the field empty instead of showing null.
                findViewById<EditText>(R.id.etID).setText(result.data?.data?.id?:"")
                findViewById<EditText>(R.id.etPhone).setText(result.data?.data?.mobile?:"")
            }

            // On failure the message is only shown as a toast, and the fields keep whatever text
            // they already had.
            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
