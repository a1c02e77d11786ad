/*
 * Last step of the verify-by-box flow: it handles the login made with the credentials that
 * verifySuccess returned and reports to the listeners of the manager reached through
 * VerifySuccessCallback. A failure, or a response whose message field is not exactly "success",
 * gives code 1. Only "success" gives code 0, turns auto-auth back on and enables NRS again.
 */
package com.zalrilix.sdk;

import com.zalrilix.sdk.api.ZalriLixServiceApi;
import com.zalrilix.sdk.glms.SDK.CallBack;
import com.zalrilix.sdk.nrs.nr.controller.NRController;

import org.json.JSONException;
import org.json.JSONObject;

import tr.melsatia.NrSdkCallbackInterface;
import tr.mivetra.zalrilix.TRLog;

class VerifyLoginCallback implements CallBack {
    final VerifySuccessCallback parent;

    VerifyLoginCallback(VerifySuccessCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(String errorMesage) {
        TRLog.log("5", "盒子内验证,登录失败:%s", errorMesage);
        for (NrSdkCallbackInterface cb : parent.manager.callbacks) {
            cb.trsdkVerifyByBoxCallback(1, errorMesage);
        }
    }

    @Override
    public void onSuccess(String response) {
        try {
            TRLog.log("5", "盒子内验证,登录成功");
            // A response that is not valid JSON or has no message field throws JSONException; the
            // exception is only printed, so no listener is told anything in that case.
            String msg = new JSONObject(response).getString("message");

            if ("success".equals(msg)) {
                for (NrSdkCallbackInterface cb : parent.manager.callbacks) {
                    cb.trsdkVerifyByBoxCallback(0, "success");
                }
                // Listeners are told 0 before auto-auth and NRS are switched back on.
                NRController.getInstance().autoAuthEnabled = true;
                ZalriLixServiceApi.getInstance().enableNRS(true);
            } else {
                for (NrSdkCallbackInterface cb : parent.manager.callbacks) {
                    cb.trsdkVerifyByBoxCallback(1, "盒子内验证,登录服务器告知失败");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
