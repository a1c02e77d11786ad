/*
 * Sends a verify request for an account and a code, and reports only whether the server says the
 * user exists. On ret 0 it sets NRController's user name to the given account and copies
 * data.user_exist_flag into a new data object for onSuccess. Other ret values report errcode with
 * the server's msg. ZalriLixAPINew.turnoffNr is called before every callback, and failures use
 * codes 161, 13 or 15 like the other tasks.
 */
package com.zalrilix.sdk.glms.SDK;

import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.log.LOGManager;
import com.zalrilix.sdk.nrs.nr.controller.NRController;

import org.json.JSONException;
import org.json.JSONObject;

import tr.mivetra.zalrilix.TRLog;

final class VerifyUserExistTask implements Runnable{

	private final String serverId;
	private final String userAccount;
	private final String verifyCode;
	private final String deviceId;
	private final String appVersion;
	private final String phoneModel;
	private final CallBack callback;
	
	VerifyUserExistTask(String serverId, String userAccount,
			String verifyCode, String deviceId, String appVersion,
			String phoneModel, CallBack callback) {
		super();
		this.serverId = serverId;
		this.userAccount = userAccount;
		this.verifyCode = verifyCode;
		this.deviceId = deviceId;
		this.appVersion = appVersion;
		this.phoneModel = phoneModel;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String url = ReleaseConfig.getUrl(serverId) + "api/account/verify";
		
		// Arguments here differ from VerifyTask: the literal "3" is second and null is last, and
		// no system version or signature is sent.
		JSONObject jSonData = JsonUtils.formJsonDataForVerify(userAccount, "3", verifyCode, deviceId, appVersion,phoneModel, null);
		if (null == jSonData) {
			
			String resultStr = GenerateJsonResult.toJsonResult(161, "请求参数错误", null, -1);
			callback.onFailure(resultStr);
			ZalriLixAPINew.turnoffNr();
			return;
		}
		
		String data = jSonData.toString();
		LOGManager.d("hgj_427_verify_result httpp request = "+ data);

		HttpConnector connector = new HttpConnector();
		String httppResult = connector.requestByHttpPut(url,data);
		LOGManager.d("hgj_427_verify_result httppResult = "+ httppResult);

		
		// On every path from here, turnoffNr runs before the callback, so it has already run by
		// the time the caller hears back.
		if (httppResult == null || httppResult.equals("")) {
			String resultStr = GenerateJsonResult.toJsonResult(13, "服务器未返回数据", null, -1);
			ZalriLixAPINew.turnoffNr();
			callback.onFailure(resultStr);

		}else {
			
			try {
				JSONObject json =new JSONObject(httppResult);
				int resultCode = json.getInt("ret");
				// errcode is read even when ret is 0, so a reply without it ends in the catch
				// branch with code 15.
				int errorCode = json.getInt("errcode");

				if (resultCode == 0 ) {
					// The user name is set from the passed-in account before data is read. A reply
					// missing data or user_exist_flag therefore leaves that name set and still
					// fails with code 15.
					NRController.getInstance().setUserName(userAccount);
					JSONObject jSONObjectData1 = json.getJSONObject("data");
					
					String user_exist_flag = jSONObjectData1.getString("user_exist_flag");
						
					//封装data
					JSONObject data2 = new JSONObject();
					// Only user_exist_flag is forwarded: data {"user_exist_flag":"1","x":2}
					// reaches the callback as {"user_exist_flag":"1"}.
					data2.put("user_exist_flag", user_exist_flag);
					
					String descri = json.getString("msg");
					
					String resultStr = GenerateJsonResult.toJsonResult(0, descri, data2, -1);
					TRLog.log("5", "#TIME# verify,%s ", resultStr);
					ZalriLixAPINew.turnoffNr();
					callback.onSuccess(resultStr);

				}else {

					
					String descri = json.getString("msg");
					String resultStr = GenerateJsonResult.toJsonResult(errorCode, descri, null, -1);
					TRLog.log("5", "#TIME# verify : %s", resultStr);
					ZalriLixAPINew.turnoffNr();
					callback.onFailure(resultStr);
				}
				
			} catch (JSONException e) {
				
				e.printStackTrace();
				String resultStr = GenerateJsonResult.toJsonResult(15, e.toString(), null, -1);
				TRLog.log("5", "#TIME# verify Error: %s", resultStr);
				ZalriLixAPINew.turnoffNr();
				callback.onFailure(resultStr);
			}
		}
	}

}
