package com.fenvetix.platform.thirdpay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.fenvetix.platform.device.ExecutingHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝付款: 在后台线程调用支付宝 SDK, 结果 (resultStatus, memo, result) 在主线程交给 handler.
 * resultStatus 为 9000 (支付成功) 时 onSuccess, 否则 onError (消息为 memo), 最后 onFinished.
 */
public class AliPayTask {

    private static final String STATUS_PAID = "9000";
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(;|$)");

    private static AliPayTask instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AliPayTask getInstance() {
        if (instance == null) {
            instance = new AliPayTask();
        }
        return instance;
    }

    public final void pay(final Activity activity, final String orderInfo, final ExecutingHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = parse(new PayTask(activity).pay(orderInfo, true));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (STATUS_PAID.equals(result.optString("resultStatus"))) {
                            handler.onSuccess(null, result);
                        } else {
                            handler.onError(new Exception(result.optString("memo", result.optString("resultStatus"))));
                        }
                        handler.onFinished();
                    }
                });
            }
        }, "AliPayTask").start();
    }

    /** SDK 结果 resultStatus={..};memo={..};result={..} 转为 JSON */
    static JSONObject parse(String raw) {
        JSONObject json = new JSONObject();
        Matcher matcher = FIELD.matcher(raw == null ? "" : raw);
        while (matcher.find()) {
            try {
                json.put(matcher.group(1), matcher.group(2));
            } catch (JSONException ignored) {
            }
        }
        return json;
    }
}
