/*
 * STAND-IN for the Alipay SDK's PayTask (not served by Maven Central). No wallet and no network:
 * every order answers unpaid, in the SDK's result form resultStatus={..};memo={..};result={..}.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Runs the payment (off the main thread) and gives its result. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={unpaid};result={}";
    }
}
