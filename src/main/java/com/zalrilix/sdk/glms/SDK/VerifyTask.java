/*
 * Verifies an account with a code and device details, and on success stores the returned user name
 * and long password in both NRController and SpUtil. NR is turned off first, on every path. The
 * reply's ret picks the outcome, and errcode becomes the failure code. The two static helpers
 * replace the password with "******" in the logged reply and in the success log line, while the
 * callback still gets the real data. Failures report 161, 13 or 15 as the other tasks do, and each
 * failure after the body is built also notifies SdkListenerManager.
 */
package com.zalrilix.sdk.glms.SDK;

import android.content.Context;

import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.log.LOGManager;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;

final class VerifyTask implements Runnable{

	private final String serverId;
	private final String userAccount;
	private final String verifyCode;
	private final String deviceId;
	private final String appVersion;
	private final String phoneModel;
	private final String systemVersion;
	private final String signature;
	private final CallBack callback;
	private final Context context;
	
	VerifyTask(String serverId, String userAccount, String verifyCode,
			String deviceId, String appVersion, String phoneModel,
			String systemVersion, String signature, CallBack callback,
			Context context) {
		super();
		this.serverId = serverId;
		this.userAccount = userAccount;
		this.verifyCode = verifyCode;
		this.deviceId = deviceId;
		this.appVersion = appVersion;
		this.phoneModel = phoneModel;
		this.systemVersion = systemVersion;
		this.signature = signature;
		this.callback = callback;
		this.context = context;
	}


	@Override
	public final void run() {
		String url = ReleaseConfig.getUrl(serverId) + "api/account/verify";
		
		// turnoffNr runs before the body is built, so it has been called even when the request
		// fails with a parameter error.
		ZalriLixAPINew.turnoffNr();
		
		JSONObject jSonData = JsonUtils.formJsonDataForVerify(userAccount, verifyCode, deviceId, appVersion,phoneModel, systemVersion, signature);
		if (null == jSonData) {
			
			String resultStr = GenerateJsonResult.toJsonResult(161, "请求参数错误", null, -1);
			callback.onFailure(resultStr);
			TRLog.log("5", "#TIME# verify Error:%s", resultStr);
			return;
		}
		
		String data = jSonData.toString();
		LOGManager.d("hgj_427_verify_result httpp request = "+ data);

		HttpConnector connector = new HttpConnector();
		String httppResult = connector.requestByHttpPut(url,data);
		// The reply is logged only after maskResponse hides data.password, and a reply that is not
		// JSON is logged as it came.
		LOGManager.d("hgj_427_verify_result httppResult = "+ maskResponse(httppResult));

		
		if (httppResult == null || httppResult.equals("")) {
			String resultStr = GenerateJsonResult.toJsonResult(13, "服务器未返回数据", null, -1);
			TRLog.log("5", "#TIME# verify Error:%s", resultStr);
			SdkListenerManager.getInstance().trsdkVerifyFailed();
			callback.onFailure(resultStr);

		}else {
			
			try {
				JSONObject json =new JSONObject(httppResult);
				int resultCode = json.getInt("ret");
				// errcode is required even on success, so a ret 0 reply without it fails with code
				// 15.
				int errorCode = json.getInt("errcode");

				if (resultCode == 0 ) {
					
					JSONObject jSONObjectData = json.getJSONObject("data");
					String descri = json.getString("msg");
					// resultStr carries the unmasked data, password included, to the callback;
					// only the log line below uses the masked copy.
					String resultStr = GenerateJsonResult.toJsonResult(0, descri, jSONObjectData, -1);
					String userName = jSONObjectData.getString("username");
					String longPswd = jSONObjectData.getString("password");
					NRController.getInstance().setUserName(userName);
					NRController.getInstance().setLongPassword(longPswd);
					SpUtil.setUserName(userName, context);
					SpUtil.setLongPswd(longPswd, context);
					// The box login flag is written through NRController's app context, not the
					// context field.
					SpUtil.setBoxLogin(NRController.getInstance().getAppContext(), 0);
					callback.onSuccess(resultStr);
					// The logged result is rebuilt from maskPassword's copy, so the stored
					// password never reaches TRLog.
					TRLog.log("5", "#TIME# verify,%s", GenerateJsonResult.toJsonResult(0, descri, maskPassword(jSONObjectData), -1));
				}else {
					
					String descri = json.getString("msg");
					String resultStr = GenerateJsonResult.toJsonResult(errorCode, descri, null, -1);
					TRLog.log("5", "#TIME# verify,%s", resultStr);
					SdkListenerManager.getInstance().trsdkVerifyFailed();
					callback.onFailure(resultStr);
				}
				
			} catch (JSONException e) {
				
				e.printStackTrace();
				String resultStr = GenerateJsonResult.toJsonResult(15, e.toString(), null, -1);
				TRLog.log("5", "#TIME# verify Error:%s", resultStr);
				SdkListenerManager.getInstance().trsdkVerifyFailed();
				callback.onFailure(resultStr);
			}
		}
	}

	/**
	 * Works on a copy made by reparsing data's text, so the caller's object keeps its real
	 * password. A copy without password is returned unchanged, and if copying fails an empty
	 * object is returned instead.
	 */
	private static JSONObject maskPassword(JSONObject data) {
		try {
			JSONObject copy = new JSONObject(data.toString());
			if (copy.has("password")) {
				copy.put("password", "******");
			}
			return copy;
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/**
	 * Null passes through as null, and text that is not a JSON object is returned as it is.
	 * Otherwise only an object-valued data is masked: {"ret":0,"data":{"password":"x"}} comes back
	 * with password "******".
	 */
	private static String maskResponse(String response) {
		if (response == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				json.put("data", maskPassword(data));
			}
			return json.toString();
		} catch (JSONException e) {
			return response;
		}
	}

}
