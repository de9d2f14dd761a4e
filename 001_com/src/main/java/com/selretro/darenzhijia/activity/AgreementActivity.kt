/*
 * Shows one of three rich-text documents in a WebView. The caller passes the title in the "name"
 * extra and the document choice in the "type" extra. initData sets the title and fetches the site
 * settings through HomeModel, with a loading indicator shown until either callback runs. On
 * success the "type" value selects one HTML field, which Utils.getHtmlData wraps before it is
 * loaded.
 */
package com.selretro.darenzhijia.activity

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.selretro.darenzhijia.R
import com.selretro.darenzhijia.base.BaseAppActivity
import com.selretro.darenzhijia.bean.SettingBean
import com.selretro.darenzhijia.client.BaseResponse
import com.selretro.darenzhijia.imp.BaseCallback
import com.selretro.darenzhijia.manager.ActivityStackManager
import com.selretro.darenzhijia.model.HomeModel
import com.selretro.darenzhijia.tools.EasyToast
import com.selretro.darenzhijia.utils.Utils

class AgreementActivity : BaseAppActivity() {

    val mHomeModel = HomeModel()

    override fun initView(): Int = R.layout.activity_agreement

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
    }

    override fun initData() {
        // A missing "name" extra leaves the title empty.
        findViewById<TextView>(R.id.tvTitle).text=intent.getStringExtra("name")
        getCommonAgreement()
    }

    fun getCommonAgreement(){
        showLoadingProgress("")
        mHomeModel.getSiteList(object : BaseCallback<BaseResponse<SettingBean>>() {

            override fun onSuccess(result: BaseResponse<SettingBean>) {
                cancelLoadingProgress()
                // Only "1", "2" and "3" load a page, selecting agreement, women and yinsi
                // respectively. Any other type, or a missing one, leaves the WebView blank while
                // the loading indicator is still dismissed.
                when(this@AgreementActivity.intent.getStringExtra("type")){
                    "1"->{
                        // loadDataWithBaseURL renders the wrapped HTML string directly, with an
                        // empty base URL and no history URL.
                        findViewById<WebView>(R.id.wvDetail).loadDataWithBaseURL("",Utils.getHtmlData(result.data?.agreement.toString()), "text/html", "utf-8",null);
                    }
                    "2"->{
                        findViewById<WebView>(R.id.wvDetail).loadDataWithBaseURL("",Utils.getHtmlData(result.data?.women.toString()), "text/html", "utf-8",null);
                    }
                    "3"->{
                        findViewById<WebView>(R.id.wvDetail).loadDataWithBaseURL("",Utils.getHtmlData(result.data?.yinsi.toString()), "text/html", "utf-8",null);
                    }
                }
            }

            // On failure the WebView stays empty and only the message is shown as a toast.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
