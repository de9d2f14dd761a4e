/*
 * Runs an Alipay payment off the calling thread and reports the outcome through a three-way
 * PayListener, reading the status out of PayResult.
 */
package com.selretro.darenzhijia.alipay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.selretro.darenzhijia.manager.AppManager

class AliPayHelper {
    interface PayListener{
        fun onSuccess()
        fun onCancel()
        fun onError()
    }
    fun aliPay(orderInfo:String, activity: Activity, listener: PayListener){

        // payV2 blocks until payment ends, so it runs on AppManager's cached thread pool. As a
        // result, the listener is called on that worker thread.
        AppManager.getInstances().applyCachedThreadPool(Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(activity)
                // 调用支付接口，获取支付结果
            val paydata = alipay.payV2(orderInfo, true)

            val pay_result = PayResult(paydata)

            val resultStatus = pay_result.getResultStatus()

           // "9000" means success and "6001" means cancel. Every other status counts as an error.
           when(resultStatus){
               "9000" -> listener.onSuccess()
               "6001" -> listener.onCancel()
               else ->listener.onError()
           }
        })

    }

}
