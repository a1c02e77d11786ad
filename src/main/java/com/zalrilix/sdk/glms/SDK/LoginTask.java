/*
 * Runs the full login sequence. It logs in at the home server with the stored password, saves the
 * server key and user name, fetches the common status, starts profile sync, and then loads either
 * the home or the roaming profile depending on the visiting flag. When visiting, it also logs in a
 * second time at the roaming address held in SpUtil. Each path through run ends in one onSuccess
 * or onFailure from this class, and a server that rejects the login is reported through onSuccess
 * with code 1003, not onFailure.
 */
package com.zalrilix.sdk.glms.SDK;

import android.content.Context;

import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetCommStatusRsp;
import com.zalrilix.sdk.glms.SDK.glms_interface.LoginRsp;
import com.zalrilix.sdk.util.DeviceInfo;
import com.zalrilix.sdk.log.LOGManager;
import com.zalrilix.sdk.util.SpUtil;
import com.zalrilix.sdk.util.UrlUtil;

final class LoginTask implements Runnable {

	final Context context;
	final String serverKey;
	final String account;
	final String param1;
	final String param2;
	final DeviceInfo deviceInfo;
	final CallBack callback;

	LoginTask(Context context, String serverKey, String account, String param1,
			String param2, DeviceInfo deviceInfo, CallBack callback) {
		this.context = context;
		this.serverKey = serverKey;
		this.account = account;
		this.param1 = param1;
		this.param2 = param2;
		this.deviceInfo = deviceInfo;
		this.callback = callback;
	}

	@Override
	public void run() {
		// The password comes from preferences, not from the caller, and the same value is used
		// again for the roaming login.
		String password = SpUtil.getLongPswd(context);
		LOGManager.d("hgj_test=password = login =***");
		// One HttpConnector serves the home login, the status request and the roaming login.
		HttpConnector conn = new HttpConnector();
		String strUrl = ReleaseConfig.getUrl(serverKey);
		LoginRsp rspData = ZalriLixAPI.loginRequest(
				strUrl + "api/account/login", account, password, param1,
				param2, deviceInfo, conn);
		if (rspData == null) {
			LOGManager.d("hgj_test=登陆失败=");
			String jsonData = JsonUtils.generateFailJson(
					"1000",
					"Login\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25");
			callback.onFailure(jsonData);
		} else {
			LOGManager.d("hgj_test=loginissuccess = "+rspData.getBaseRsp().isSuccess());
			// A reply that arrives but reports failure goes to onSuccess with code 1003 and the
			// server's message, so callers must check the code, not just which callback ran.
			if (!rspData.getBaseRsp().isSuccess()) {
				String msg = rspData.getBaseRsp().getMsg();
				LOGManager.d("hgj_test=鉴权失败=");
				String jsonData = JsonUtils.generateSucJson(
						"1003", msg);
				callback.onSuccess(jsonData);
			} else {
				// Server key and user name are stored only after a successful home login and
				// before the status fetch, so they stay stored even if a later step fails.
				SpUtil.setCC(serverKey, context);
				SpUtil.setUserName(account, context);
				LOGManager.d("hgj_test=鉴权成功=");
				if (rspData.getData().getServerIpFlag() == 1) {
					rspData.getData().getServerIpList();
				}

				// The status URL uses the home base URL, even when the user is visiting.
				String urlStatus = strUrl + "api/user/get_common_status";
				GetCommStatusRsp rsp = ZalriLixAPI.getCommStatus(context,
						urlStatus, conn);
				if (null == rsp) {
					String failureJson = ZalriLixAPI.responseContentNull();
					callback.onFailure(failureJson);
				} else {
					// Profile sync starts before either profile is read from the database below,
					// and it gets the same callback that run reports to.
					ZalriLixAPI.syncProfilesThread(rsp, context, serverKey,
							account, callback);

					// A visiting value of 0 takes the home path, and any other value takes the
					// roaming path.
					if (SpUtil.getVisiting(context, account) == 0) {
						ZalriLixAPI.getHomeProfileFromDB(
								DeviceInfo.getInstance(context).sim_mcc,
								DeviceInfo.getInstance(context).sim_mnc,
								serverKey, account, context);
					} else {
						ZalriLixAPI.getRoamProfileFromDB(
								DeviceInfo.getInstance(context).sim_mcc,
								DeviceInfo.getInstance(context).sim_mnc,
								account, context);
						// The roaming location is read only after getRoamProfileFromDB has run.
						String rGlmsLoc = SpUtil
								.getRoamGlmsLoc(context, account);
						// Null and empty both count as missing, and either one ends the login with
						// code 4005.
						if (rGlmsLoc != null && !rGlmsLoc.equals("")) {
							String rUrl = UrlUtil.makeUrl(rGlmsLoc);
							LoginRsp rRsp = ZalriLixAPI.loginRequest(rUrl, account, password,
									param1, param2, deviceInfo, conn);
							if (rRsp == null) {
								callback.onFailure(JsonUtils.generateFailJson(
										"1000",
										"Login\u63a5\u53e3\u8bf7\u6c42\u5931\u8d25"));
								return;
							}
							// A rejected roaming login is reported the same way as a rejected home
							// login, through onSuccess with 1003. An accepted one falls through to
							// the common success result.
							if (!rRsp.getBaseRsp().isSuccess()) {
								callback.onSuccess(JsonUtils.generateSucJson(
										"1003", rRsp.getBaseRsp().getMsg()));
								return;
							}
						} else {
							LOGManager.d("没有获取到漫游地配置信息");
							String jsonData = JsonUtils.generateFailJson(
									"4005",
									"\u6ca1\u6709\u83b7\u53d6\u5230\u6f2b\u6e38\u5730\u914d\u7f6e\u4fe1\u606f");
							callback.onFailure(jsonData);
							return;
						}
					}
					String jsonData = JsonUtils.generateSucJson(
							"0000",
							"\u767b\u9646\u6210\u529f");
					callback.onSuccess(jsonData);
				}
			}
		}
	}
}
