/*
 * Logs an account in with the long password stored by SpUtil, then loads the user's common status
 * before reporting success. run sends the login through ZalriLixAPINew.loginRequest and reads ret
 * and errcode from the reply. On ret 0 it saves the country code and user name, starts
 * NRController registration for loginType, stores any server IP list in the database, and fetches
 * get_common_status_new with the same HttpConnector. Only when that status arrives does it sync
 * profiles, enable auto auth and set LOGIN_RESULT before onSuccess. Every other outcome calls
 * onFailure, and all of them except a missing status also clear the TCP OK flag.
 */
package com.zalrilix.sdk.glms.SDK;

import android.content.Context;

import com.zalrilix.sdk.api.ZalriLixServiceApi;
import com.zalrilix.sdk.db.ServerIpDbHelper;
import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.TRLoginType;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetCommStatusNewRspData;
import com.zalrilix.sdk.util.DeviceInfo;
import com.zalrilix.sdk.glms.SDK.model.ServerIpLogin;
import com.zalrilix.sdk.log.LOGManager;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.mivetra.zalrilix.TRLog;

/**
 * All fields are set once by the constructor, and context serves both the SpUtil reads and writes
 * and the common-status request.
 */
final class LoginTask2 implements Runnable{

	private final Context context;
	private final String countryCode;
	private final String userName;
	private final String deviceId;
	private final String appVersion;
	private final DeviceInfo deviceInfo;
	private final CallBack callback;
	private final TRLoginType loginType;
	
	LoginTask2(Context context, String countryCode, String userName,
			String deviceId, String appVersion, DeviceInfo deviceInfo,
			CallBack callback, TRLoginType loginType) {
		super();
		this.context = context;
		this.countryCode = countryCode;
		this.userName = userName;
		this.deviceId = deviceId;
		this.appVersion = appVersion;
		this.deviceInfo = deviceInfo;
		this.callback = callback;
		this.loginType = loginType;
	}

	@Override
	public final void run() {
		
		String password = SpUtil.getLongPswd(context);
		
		// the stored password itself is never written to the log
		LOGManager.d("hgj_test="+"password="+(password == null ? "null" : "******"));
		
		HttpConnector connector = new HttpConnector();;
		
		// serverName is reused for the login URL and the common-status URL, so both requests go to
		// the server for countryCode.
		String serverName = ReleaseConfig.getUrl(countryCode);
		String url = serverName + "api/account/login";
		String resultStr = null;
		String response = ZalriLixAPINew.loginRequest(url, userName, password, deviceId, appVersion, deviceInfo, connector);
		// Only null is checked here, and it turns NR off and clears the TCP OK flag before
		// reporting code 13. An empty string goes on to parsing, fails there, and ends in the
		// catch branch with code 161.
		if (response == null) {
			resultStr = GenerateJsonResult.toJsonResult(13, "服务器未返回数据", null, -1);
			TRLog.log("5", "#TIME# 登陆GLMS Error:%s", resultStr);
			ZalriLixAPINew.turnoffNr();
			SpUtil.setTCPOkFlag(NRController.getInstance().getAppContext(), false);
			callback.onFailure(resultStr);
		}else{
			try {
				
				JSONObject jsonResult = new JSONObject(response);
				int resultCode = jsonResult.getInt("ret");
				// errcode is read before ret is checked, so a reply without errcode ends with code
				// 161 even when ret is 0.
				int errorCode  = jsonResult.getInt("errcode");
				
				if (resultCode == 0) {
					
					// Country code and user name are saved before the server list and status
					// steps, so they remain saved if a later step fails.
					SpUtil.setCC(countryCode, context);
					SpUtil.setUserName(userName, context);
					JSONObject dataJson = jsonResult.getJSONObject("data");
					String string = dataJson.getString("serverip_list_flag");
					// startRegisterWithType has already been called by the time a later JSON error
					// or a missing status reports failure.
					NRController.getInstance().startRegisterWithType(loginType);
					// Only the exact string "1" makes the server list get read, and any other
					// value skips it. An empty array inserts nothing into the database.
					if ("1".equals(string)) {
						JSONArray jsonArray = dataJson.getJSONArray("serveriplist");
						List<ServerIpLogin> addList = new ArrayList<ServerIpLogin>();
						for (int i = 0; i < jsonArray.length(); i++) {
							ServerIpLogin serverIpLogin = new ServerIpLogin();
							 serverIpLogin.setCountryid(jsonArray.getJSONObject(i).getString("countryid"));
							 serverIpLogin.setServerip(jsonArray.getJSONObject(i).getString("serverip"));
							  addList.add(serverIpLogin);
						}
						if (addList.size()>0) {
							ServerIpDbHelper.getInstance().insertAll(addList);
						}
					}
					String urlCommon = serverName + "api/user/get_common_status_new";
					GetCommStatusNewRspData rspData = ZalriLixAPINew.getCommStatus(context, urlCommon, connector);
					// A null status is reported as code 165 with the message that fetching common
					// user info failed, and the TCP flag is left as it was.
					if (rspData == null) {
						resultStr = GenerateJsonResult.toJsonResult(165, "获取用户公共信息失败", null, -1);
						TRLog.log("5", "#TIME# 登陆GLMS Error:%s", resultStr);
						callback.onFailure(resultStr);
					}else {
						ZalriLixAPINew.syncProfilesThread(rspData, context, countryCode, userName, callback);
						NRController.getInstance().autoAuthEnabled = true;
						resultStr = GenerateJsonResult.toJsonResult(0, jsonResult.getString("msg"), null, -1);
						TRLog.log("5", "#TIME# 登陆GLMS完成");
						// LOGIN_RESULT is set before onSuccess, so a caller reading it from the
						// callback sees this login's result.
						ZalriLixAPINew.LOGIN_RESULT = resultStr;
						callback.onSuccess(resultStr);	
					}

				 } else	{
					
					// On failure the reported code is errcode rather than ret, and the reply's
					// data object is required. A nonzero ret with no data therefore ends in the
					// catch branch with code 161.
					resultStr = GenerateJsonResult.toJsonResult(errorCode, jsonResult.getString("msg"), jsonResult.getJSONObject("data"), -1);

					TRLog.log("5", "#TIME# 登陆GLMS Error:%s", resultStr);
					// Before failing, the server's refusal turns off auto auth, clears the TCP OK
					// flag and disables NRS.
					NRController.getInstance().autoAuthEnabled = false;
					SpUtil.setTCPOkFlag(NRController.getInstance().getAppContext(), false);
					ZalriLixServiceApi.getInstance().enableNRS(false);
					callback.onFailure(resultStr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultStr = GenerateJsonResult.toJsonResult(161, e.toString(), null, -1);
				ZalriLixAPINew.turnoffNr();
				SpUtil.setTCPOkFlag(NRController.getInstance().getAppContext(), false);
				TRLog.log("5", "#TIME# 登陆GLMS Error:%s", resultStr);
				callback.onFailure(resultStr);
				
			}
		}
	}

}
