/*
 * Stand-in for Alipay's PayTask on a phone without Alipay: pay() pays nothing and answers at once
 * in Alipay's result form, resultStatus={6001};memo={...};result={} (the user left the payment),
 * so the app's own "支付失败" handling runs and the order stays unpaid.
 * answerPaid is a plain value for tests alone: a test may set it to true to get the paid answer
 * (resultStatus 9000). Its default is false, and no code in src/ or stubs/ sets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static boolean answerPaid = false;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
