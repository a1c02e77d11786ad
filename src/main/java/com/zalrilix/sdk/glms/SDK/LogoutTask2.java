/*
 * Logs an account out on the server chosen by serverId and, if that succeeds, resets local state
 * tied to the user. The reply is parsed into a LogoutRsp whose base response decides the outcome.
 * On success, the profile versions for the account and the ExpPrice, Adv, Country and Pkg versions
 * are set to 0. The saved user name and the group database are also cleared, and NRController
 * drops auto auth and its user name before onSuccess reports "0000". An unsuccessful or
 * unparseable reply reports "4021".
 */
package com.zalrilix.sdk.glms.SDK;

import android.content.Context;

import com.zalrilix.sdk.db.GroupDBHelper;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.glms.SDK.glms_interface.LogoutRsp;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class LogoutTask2 implements Runnable{

	private final String serverId;
	private final String userAccount;
	private final CallBack callback;
	private final Context context;
	
	LogoutTask2(String serverId, String userAccount, CallBack callback,
			Context context) {
		super();
		this.serverId = serverId;
		this.userAccount = userAccount;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public final void run() {
		String url = ReleaseConfig.getUrl(serverId) + "api/account/logout";
	    String resultStr = null;	    
	    
		JSONObject jsonObject = JsonUtils.formJsonDataForLogout(userAccount, null, null);
		if (null == jsonObject) {
			// A bad request and an empty reply take their result text from ZalriLixAPI helpers,
			// while the success and failure results come from JsonUtils.
			resultStr = ZalriLixAPI.requestParamError();
			callback.onFailure(resultStr);
		    return;
		}
		
		String data = jsonObject.toString();
		HttpConnector connector= new HttpConnector();
		String httppResult = connector.requestByHttpPut(url,data);
		if (httppResult != null && !httppResult.equals("")) {
			LogoutRsp logoutRsp = new LogoutRsp();
			
			try {
				logoutRsp.setValue(new JSONObject(httppResult));
				// A reply that parses but is not successful and a reply that fails to parse both
				// give the same "4021" result, so the caller cannot tell them apart.
				if (logoutRsp.getBaseRsp().isSuccess()) {
					
					//清除存在本地的各个版本号
					SpUtil.setHomeProfileVer(0, context, userAccount);
					
					SpUtil.setRoamProfileVer(0, context, userAccount);
					
					SpUtil.setExpPriceVer(0, context);
					
					SpUtil.setAdvVer(0, context);
					
					SpUtil.setCountryVer(0, context);
					
					SpUtil.setPkgVer(0, context); 
					
					// The user name is cleared both here in preferences and below in NRController.
					SpUtil.setUserName("", context);
					
					// Group data is deleted before the callback, so by the time onSuccess runs the
					// group database is already empty.
					GroupDBHelper.getInstance().delAllData();
					
					resultStr = JsonUtils.generateSucJson("0000", "退出成功");
					NRController.getInstance().autoAuthEnabled = false;
					NRController.getInstance().setUserName("");
					callback.onSuccess(resultStr);
				}else {
					
					resultStr = JsonUtils.generateFailJson("4021", "退出登录失败");
					callback.onFailure(resultStr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultStr = JsonUtils.generateFailJson("4021", "退出登录失败");
				callback.onFailure(resultStr);
			}
		}else {
			resultStr = ZalriLixAPI.responseContentNull();
			callback.onFailure(resultStr);
		}
	}

}
