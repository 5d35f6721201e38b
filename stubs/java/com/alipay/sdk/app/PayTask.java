// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), not served: a plain stand-in for billing.
// pay answers unpaid, a user cancel (resultStatus 6001), unless a test has set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCEL = "resultStatus={6001};memo={用户取消};result={}";
    private static volatile String nextResult;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String result = nextResult;
        nextResult = null;
        return result != null ? result : CANCEL;
    }

    /** 仅供测试：下一次 pay 的返回值，如 resultStatus={9000};memo={};result={...} */
    public static void setNextResult(String result) {
        nextResult = result;
    }
}
