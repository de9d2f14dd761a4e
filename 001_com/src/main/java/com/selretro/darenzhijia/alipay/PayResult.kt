package com.selretro.darenzhijia.alipay

/**
 * The result map of PayTask.payV2; resultStatus "9000" means paid, "6001" cancelled.
 */
class PayResult(rawResult: Map<String, String>?) {
    private val resultStatus: String? = rawResult?.get("resultStatus")

    fun getResultStatus(): String? = resultStatus
}
