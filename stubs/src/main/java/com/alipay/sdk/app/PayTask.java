// Stand-in for the Alipay SDK's PayTask (billing). There is no payment service here, so payV2
// answers that the order was not paid (resultStatus "4000"). Only a test's own call to
// setTestResult can make it answer another status, such as "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the resultStatus that payV2 answers from now on; null restores the
     * unpaid answer.
     */
    public static void setTestResult(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /** The result of paying the order: resultStatus, memo and result, as the real SDK gives. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status = testResultStatus;
        if (status == null) {
            result.put("resultStatus", "4000");
            result.put("memo", orderInfo == null || orderInfo.isEmpty() ? "订单信息为空" : "支付服务不可用，订单未支付");
            result.put("result", "");
        } else {
            result.put("resultStatus", status);
            result.put("memo", "");
            result.put("result", "9000".equals(status) ? String.valueOf(orderInfo) : "");
        }
        return result;
    }
}
