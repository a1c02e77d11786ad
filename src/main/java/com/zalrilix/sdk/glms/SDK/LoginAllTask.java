/*
 * Runnable that logs a user in against the country's server. On success it stores the account
 * details and any server IP list, fetches common status and starts profile syncing before
 * reporting success. One HttpConnector is shared by the login and status requests. Every failure
 * path calls onFailure with a GenerateJsonResult string. All failure paths except the status-fetch
 * failure also switch NR off through ZalriLixAPINew.turnoffNr.
 */
package com.zalrilix.sdk.glms.SDK;

import android.content.Context;

import com.zalrilix.sdk.db.ServerIpDbHelper;
import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetCommStatusNewRspData;
import com.zalrilix.sdk.util.DeviceInfo;
import com.zalrilix.sdk.glms.SDK.model.ServerIpLogin;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.mivetra.zalrilix.TRLog;

final class LoginAllTask implements Runnable {

	final Context context;
	final String countryCode;
	final String userName;
	final String shortPassword;
	final String clientToken;
	final DeviceInfo deviceInfo;

	final CallBack callback;

	LoginAllTask(Context context, final String countryCode,
			final String userName, final String shortPassword,
			final String clientToken, final DeviceInfo deviceInfo,
			CallBack callback) {
		this.context = context;
		this.countryCode = countryCode;
		this.userName = userName;
		this.shortPassword = shortPassword;
		this.clientToken = clientToken;
		this.deviceInfo = deviceInfo;

		this.callback = callback;
	}

	@Override
	public void run() {
		// The long password is read from shared preferences rather than passed in, and it is sent
		// alongside the short one.
		String longPswd = SpUtil.getLongPswd(context);
		HttpConnector s = new HttpConnector();
		String baseUrl = ReleaseConfig.getUrl(countryCode);
		String httpUrl = baseUrl + "api/account/login";
		
		String loginResult = ZalriLixAPINew.loginRequest(httpUrl, userName,
				longPswd, shortPassword, clientToken, deviceInfo, s);
		
		String errorLog = null;
		
		// Login request exception here
		if (null == loginResult) {
			// A null reply also clears the TCP-ok flag before code 13 is reported.
			errorLog = GenerateJsonResult.toJsonResult(13, "服务器未返回数据", null, -1);
			TRLog.log("5", "#TIME# 登陆GLMS Error:%s", errorLog);
			ZalriLixAPINew.turnoffNr();
			SpUtil.setTCPOkFlag(NRController.getInstance().getAppContext(), false); 
			callback.onFailure(errorLog);
			return;
		}
		
		try {
			JSONObject json = new JSONObject(loginResult);
			// Both ret and errcode must be present. A missing field throws and lands in the code
			// 161 handler.
			int ret = json.getInt("ret");
			int err = json.getInt("errcode");
			// Check if the login successful or not
			if (0 == ret) {
				// Country code and user name are persisted only after the server reports ret 0.
				SpUtil.setCC(countryCode, context);
				SpUtil.setUserName(userName, context);
				JSONObject jsonData = json.getJSONObject("data");
				String serverip_list_flag = jsonData.getString("serverip_list_flag");
				// The server IP list is stored only when the flag is the string "1" and the list
				// is non-empty. Each entry needs countryid and serverip, or the whole login fails
				// through the JSON handler.
				if (serverip_list_flag.equals("1")) {
					JSONArray serveriplist =  jsonData.getJSONArray("serveriplist");
					List<ServerIpLogin> serverIpList = new ArrayList<ServerIpLogin>();
					for (int i = 0; i < serveriplist.length(); i++) {
						ServerIpLogin serverIpLogin = new ServerIpLogin();
						serverIpLogin.setCountryid(serveriplist.getJSONObject(i).getString("countryid"));
						serverIpLogin.setServerip(serveriplist.getJSONObject(i).getString("serverip"));
						serverIpList.add(serverIpLogin);
					}
					if (serverIpList.size() > 0)
						ServerIpDbHelper.getInstance().insertAll(serverIpList);
				}
				
				String getCommStatusNewUrl = baseUrl + "api/user/get_common_status_new";
				GetCommStatusNewRspData data = ZalriLixAPINew.getCommStatus(context, getCommStatusNewUrl, s);
				// A failed status fetch reports code 165 but leaves NR and the TCP flag unchanged.
				if (null == data) {
					errorLog = GenerateJsonResult.toJsonResult(165, "获取用户公共信息失败", null, -1);
					TRLog.log("5", "#TIME# 登陆GLMS Error:%s", errorLog);
					callback.onFailure(errorLog);
					return;
				}
				// Profile syncing receives the same callback. Success is then reported here with
				// the server's msg under code 0, and the same string is kept in LOGIN_RESULT.
				ZalriLixAPINew.syncProfilesThread(data, context, countryCode, userName, callback);
				NRController.getInstance().autoAuthEnabled = true;
				SpUtil.setTCPOkFlag(NRController.getInstance().getAppContext(), true);
				errorLog = GenerateJsonResult.toJsonResult(0, json.getString("msg"), null, -1);
				TRLog.log("5", "#TIME# 登陆GLMS完成");
				ZalriLixAPINew.LOGIN_RESULT = errorLog;
				callback.onSuccess(errorLog);
			} else {
				// Rejected logins pass the server's errcode through as the error code, together
				// with its msg and data.
				errorLog = GenerateJsonResult.toJsonResult(err, json.getString("msg"), json.getJSONObject("data"), -1);
				TRLog.log("5", "#TIME# 登陆GLMS Error:%s", errorLog);
				ZalriLixAPINew.turnoffNr();
				callback.onFailure(errorLog);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			errorLog = GenerateJsonResult.toJsonResult(161, e.toString(), null, -1);
			TRLog.log("5", "#TIME# 登陆GLMS Error:%s", errorLog);
			ZalriLixAPINew.turnoffNr();
			callback.onFailure(errorLog);
		}
	}

}
