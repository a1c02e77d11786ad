/*
 * Performs a single login call. It builds the login JSON from the account, the three parameters
 * and the device info, sends it with an HTTP PUT to the login endpoint of the server picked by
 * serverKey, and hands the raw response text to the callback without reading it. A null parameter
 * object, or a null or empty response, goes to onFailure with an error JSON built by ZalriLixAPI.
 */
package com.zalrilix.sdk.glms.SDK;

import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.util.DeviceInfo;
import com.zalrilix.sdk.log.LOGManager;

import org.json.JSONObject;

final class LoginRequestTask implements Runnable {

    final String serverKey;
    final String account;
    final String param1;
    final String param2;
    final String param3;
    final DeviceInfo deviceInfo;
    final CallBack callback;

    LoginRequestTask(String serverKey, String account, String param1, String param2, String param3,
                     DeviceInfo deviceInfo, CallBack callback) {
        this.serverKey = serverKey;
        this.account = account;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.deviceInfo = deviceInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        String strUrl = ReleaseConfig.getUrl(serverKey) + "api/account/login";

        JSONObject jsonParam = JsonUtils.formJsonDataForLogin(account, param1, param2, param3, deviceInfo);
        // When formJsonDataForLogin returns null, the task stops here without any network call.
        if (null == jsonParam) {
            String jsonData = ZalriLixAPI.requestParamError();
            callback.onFailure(jsonData);
            return;
        }

        String content = jsonParam.toString();
        LOGManager.d("hgj_test=login request url = "+strUrl);
        HttpConnector connect = new HttpConnector();
        String responseJson = connect.requestByHttpPut(strUrl, content);
        LOGManager.d("hgj_test=login=response="+responseJson);
        // Only null and empty are checked, so any other body, including an error reply, reaches
        // onSuccess unchanged and the caller has to tell the two apart.
        if (null == responseJson || responseJson.equals("")) {
            String jsonData = ZalriLixAPI.responseContentNull();
            callback.onFailure(jsonData);
            return;
        }
        callback.onSuccess(responseJson);
    }
}
