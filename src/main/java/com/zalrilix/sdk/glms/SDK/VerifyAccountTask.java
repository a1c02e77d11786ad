/*
 * Verifies an account by PUTting the user's credentials and device details as JSON to the server's
 * api/account/verify path, then parsing the reply into a VerifyResponse. When the head reports
 * success, the returned long password and user name are stored through SpUtil, along with the
 * first femto entry's IP if there is one. Results use string codes: 0010 when the user is already
 * registered, 0000 otherwise, and 0001 when verification fails, all delivered through onSuccess.
 * Only a failed body build or a null or empty reply reaches onFailure.
 */
package com.zalrilix.sdk.glms.SDK;

import android.content.Context;

import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.glms.SDK.model.FemtoInfo;
import com.zalrilix.sdk.glms.response.VerifyResponse;
import com.zalrilix.sdk.log.LOGManager;
import com.zalrilix.sdk.util.SpUtil;

import org.json.JSONObject;

import tr.mivetra.zalrilix.TRLog;

/**
 * Runnable to verify account.
 * 
 */
final class VerifyAccountTask implements Runnable {
	private final String serverKey;
	private final String userName;
	private final String password;
	private final String deviceId;
	private final String phoneModel;
	private final String osVersion;
	private final String appVersion;
	private final String clientType;
	private final CallBack callback;
	/**
	 * Used only as the SpUtil storage context.
	 */
	private final Context context;

	VerifyAccountTask(String serverKey, String userName, String password, String deviceId, String phoneModel, String osVersion, String appVersion,
			String clientType, CallBack callback, Context context) {
		this.serverKey = serverKey;
		this.userName = userName;
		this.password = password;
		this.deviceId = deviceId;
		this.phoneModel = phoneModel;
		this.osVersion = osVersion;
		this.appVersion = appVersion;
		this.clientType = clientType;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public final void run() {
		String url = ReleaseConfig.getUrl(serverKey) + "api/account/" + "verify";
		JSONObject postData = JsonUtils.formJsonDataForVerify(userName, password, deviceId, phoneModel, osVersion, appVersion, clientType);
		if (postData == null) {
			String result = ZalriLixAPI.requestParamError();
			callback.onFailure(result);
		} else {
			String dataString = postData.toString();
			LOGManager.d("dbg425=test verify-requst-url=" + url);
			String response = new HttpConnector().requestByHttpPut(url, dataString);
			LOGManager.d("dbg425=test verify-requst-response received=" + (response != null));
			if (response == null || response.equals("")) {
				String result = ZalriLixAPI.responseContentNull();
				callback.onFailure(result);
			} else {
				VerifyResponse verifyResponse = new VerifyResponse();
				verifyResponse.setValue(response);

				if (verifyResponse.getHead().isSuccess()) {
					String vaule = verifyResponse.getData().getLongPassword();
					LOGManager.d("dbg_test==verify=password received");
					SpUtil.setLongPswd(vaule, context);
					// The stored user name comes from the reply, not from the userName field, and
					// that same reply name keys the femto IP below.
					SpUtil.setUserName(verifyResponse.getData().getUserName(), context);
					// The femto list must be non-null here; an empty list skips storing an IP, and
					// only the first entry is used.
					if (!verifyResponse.getData().getFemtoInfoList().isEmpty()) {
						TRLog.log("5", "api/account/verify 返回的agent-s,%s", ((FemtoInfo) verifyResponse.getData().getFemtoInfoList().get(0)).getIp());
						SpUtil.setNRFemtoIp(((FemtoInfo) verifyResponse.getData().getFemtoInfoList().get(0)).getIp(), context, verifyResponse.getData().getUserName());
					}
					String msg = verifyResponse.getHead().getMsg();
					// Registration is checked only after the credentials are stored, so an
					// already-registered user still has the new long password saved.
					if (verifyResponse.getData().isRegistered()) {
						String result = JsonUtils.generateSucJson("0010", "该用户已经注册");
						callback.onSuccess(result);
					} else {
						String result = JsonUtils.generateSucJson("0000", msg);
						callback.onSuccess(result);
						LOGManager.d("dbg_test=verifyresult=" + result);
					}
				} else {
					String msg = verifyResponse.getHead().getMsg();
					LOGManager.d("dbg_test=0001=" + msg);
					// A rejected verification still arrives through onSuccess, so callers must
					// check for code 0001 to detect it.
					String result = JsonUtils.generateSucJson("0001", msg);
					callback.onSuccess(result);
					LOGManager.d("dbg_test=verifyresult=" + result);
				}
			}
		}
	}
}
