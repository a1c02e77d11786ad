/*
 * Keeps one process-wide list of NrSdkCallbackInterface listeners and passes SDK events to each of
 * them in the order they were added. Calling, SMS and check-result events are forwarded directly.
 * The verify-by-box event first turns NRS off and resets a first-connect preference. On code zero
 * it then starts a chain of server calls through VerifySuccessCallback and VerifyLoginCallback,
 * which report back to this same list. Listeners run on whatever thread calls the dispatch method.
 */
package com.zalrilix.sdk;

import com.zalrilix.sdk.api.ZalriLixServiceApi;
import com.zalrilix.sdk.glms.SDK.ZalriLixAPINew;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.SpUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tr.melsatia.NrSdkCallbackInterface;
import tr.mivetra.zalrilix.TRLog;

public class NrSdkCallbackManager {
    private static final String TAG = NrSdkCallbackManager.class.getName();
    /**
     * Created eagerly, so getInstance needs no locking and always returns the same object.
     */
    private static NrSdkCallbackManager instance = new NrSdkCallbackManager();
    /**
     * Copy-on-write list: a listener added or removed while a dispatch loop is running, on any
     * thread, does not disturb that loop, which iterates over a snapshot.
     */
    List<NrSdkCallbackInterface> callbacks = new CopyOnWriteArrayList<>();

    private NrSdkCallbackManager() {
    }

    public static NrSdkCallbackManager getInstance() {
        return instance;
    }

    /**
     * 添加回调到回调链
     */
    public void addListener(NrSdkCallbackInterface listener) {
        LogUtil.i(TAG, "addNrSdkListener");
        // Null listeners are ignored, and a listener equal to one already present is only logged,
        // so each listener gets each event once.
        if (null != listener) {
            if (!callbacks.contains(listener))
                callbacks.add(listener);
            else
                TRLog.log("4", "你已加入sdkcallback,无需再加入");
        }
    }

    /**
     * 回调移除
     */
    public boolean removeListener(NrSdkCallbackInterface listener) {
        LogUtil.i(TAG, "removeNrSdkListener");
        boolean removeFlag = false;
        // With an empty list the remove is skipped and false is returned, the same result remove
        // gives for a listener that is absent.
        if (null != callbacks && callbacks.size() > 0) {
            TRLog.log("4", "移除回调sdkcallback");
            removeFlag = callbacks.remove(listener);
        }
        return removeFlag;
    }


    /**
     * 用户主叫回调
     */
    public void onTrsdkCalling(String src, String dst, int result, String message) {
        LogUtil.i(TAG, "trsdkCallingCallback code=" + result);
        // Returns early when no listener is registered, so nothing is logged for this event.
        if (null == callbacks || callbacks.size() <= 0)
            return;
        for (NrSdkCallbackInterface cb : callbacks) {
            // Logged once per listener, while the other dispatch methods log once per event.
            TRLog.log("4", "用户主叫");
            cb.trsdkCallingCallback(src, dst, result, message);
        }
    }

    /**
     * 用户发短信回调
     */
    public void onTrsdkSendSms(int code, String message, long iValue) {
        LogUtil.i(TAG, "trsdkSendSmsCallback");
        if (null == callbacks || callbacks.size() <= 0)
            return;
        TRLog.log("4", "用户发短信");
        for (NrSdkCallbackInterface cb : callbacks) {
            cb.trsdkSendSmsCallback(code, message, iValue);
        }
    }

    /**
     * sdk验证结果返回回调
     */
    public void onTrsdkCheckResult(boolean result, String tranxId) {
        LogUtil.i(TAG, "trsdkCheckResultCallback");
        if (null == callbacks || callbacks.size() <= 0)
            return;
        TRLog.log("4", "UMC 请求 BossSP 请求结果");
        for (NrSdkCallbackInterface cb : callbacks) {
            cb.trsdkCheckResultCallback(result, tranxId);
        }
    }


    public void onTrsdkVerifyByBox(int code, int requestCode, String message) {

        LogUtil.i(TAG, "trsdkVerifyByBoxCallback=" + code);
        // NRS is turned off for every code, before the branch; on success, VerifyLoginCallback
        // turns it back on only after the server login reports success.
        ZalriLixServiceApi.getInstance().enableNRS(false);

        // Resets the first-connect value to 0 for the current user name, whatever the outcome.
        SpUtil.setfirstConnect(0, NRController.getInstance().getAppContext(), NRController.getInstance().getUserName());


        // Any non-zero code, for example 5, is passed unchanged with its message to every listener
        // and ends the flow; zero continues with verifySuccess.
        if (code != 0) {
            TRLog.log("4", "盒子内验证失败,整个登录失败!!!");
            for (NrSdkCallbackInterface cb : callbacks) {
                cb.trsdkVerifyByBoxCallback(code, message);
            }
        } else {
            TRLog.log("4", "盒子内验证成功,走verify_success");
            // The value sent first to verifySuccess is the controller's country code; requestCode
            // is forwarded as received.
            final String verificationCode = NRController.getInstance().getCountryCode();
            final String uName = NRController.getInstance().getUserName();
            // Listeners learn the result later, from VerifySuccessCallback or VerifyLoginCallback,
            // not from this method.
            ZalriLixAPINew.verifySuccess(verificationCode, uName, requestCode, new VerifySuccessCallback(this));
        }
    }

}
