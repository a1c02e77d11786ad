/*
 * Middle step of the verify-by-box flow: it reads a user name and password from the verifySuccess
 * response, stores them in the controller and in preferences, and then logs in with them, with
 * VerifyLoginCallback to finish. A failure before that login is reported straight to the manager's
 * listeners.
 */
package com.zalrilix.sdk;

import com.zalrilix.sdk.api.ZalriLixServiceApi;
import com.zalrilix.sdk.glms.SDK.CallBack;
import com.zalrilix.sdk.glms.SDK.Utils.TRLoginType;
import com.zalrilix.sdk.glms.SDK.glms_interface.VerifySuccRsp;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import tr.melsatia.NrSdkCallbackInterface;
import tr.mivetra.zalrilix.TRLog;

class VerifySuccessCallback implements CallBack {
    final NrSdkCallbackManager manager;

    VerifySuccessCallback(NrSdkCallbackManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(String errorMsg) {
        TRLog.log("5", "盒子内验证成功,而verify——success失败:%s", errorMsg);
        // Code 1 with the server's error message, the same code the other server-failure paths
        // use.
        for (NrSdkCallbackInterface cb : manager.callbacks) {
            cb.trsdkVerifyByBoxCallback(1, errorMsg);
        }


    }

    @Override
    public void onSuccess(String message) {
        VerifySuccRsp resp = new VerifySuccRsp();
        resp.setValue(message);
        try {
            // Expects a response shaped like {"data":{"username":...,"password":...}}; if the data
            // object or either field is missing, an exception is thrown before anything is stored,
            // so partial credentials are never saved.
            JSONObject data = new JSONObject(message).getJSONObject("data");
            String username = data.getString("username");
            String password = data.getString("password");

            // The credentials are stored before the login, so a later return-from-background check
            // sees a non-empty user name and password even if this login fails.
            NRController.getInstance().setUserName(username);
            NRController.getInstance().setLongPassword(password);
            SpUtil.setLongPswd(password, NRController.getInstance().getAppContext());
            SpUtil.setUserName(username, NRController.getInstance().getAppContext());

            // Uses the auto login type, while AutoLoginTask passes null in this position.
            ZalriLixServiceApi.getInstance().login(username, TRLoginType.TR_LOGIN_AUTO, NRController.getInstance().getPhoneNumber(), new VerifyLoginCallback(this));

        } catch (JSONException e) {
            e.printStackTrace();
            TRLog.log("5", "盒子内验证,登录异常:%s", e.getMessage());
            for (NrSdkCallbackInterface cb : manager.callbacks) {
                // JSON errors are reported with code 12, which listeners can tell apart from code
                // 1 for server failures.
                cb.trsdkVerifyByBoxCallback(12, "盒子内验证,登录HTTP异常");
            }
        }

    }
}
