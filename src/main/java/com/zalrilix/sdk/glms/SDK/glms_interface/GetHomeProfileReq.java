/*
 * Requests the home profile. formJsonData builds the body from the link source, the NR
 * controller's user name and the stored default MCC. getHomeProfile PUTs that body to the
 * api/config/get_home_profile path and wraps any non-empty reply in a GetHomeProfileRsp.
 */
package com.zalrilix.sdk.glms.SDK.glms_interface;

import android.content.Context;

import com.zalrilix.sdk.glms.SDK.ReleaseConfig;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.log.LOGManager;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.DeviceInfo;
import com.zalrilix.sdk.util.SpUtil;

import org.json.JSONObject;

/**
 * 获取home profile
 * 
 */
public class GetHomeProfileReq {

	public final static String formJsonData(Context context) {
		// If an exception occurs, str stays empty, so an empty body is sent instead of an error
		// being raised.
		String str = "";
		try {
			JSONObject jsonObject = Request.generateBaseJson();

			JSONObject jsondata = new JSONObject();
			jsonObject.put("data", jsondata);
            jsondata.put("link_source", Integer.toString(DeviceInfo.linkSource));
            jsondata.put("username", NRController.getInstance().getUserName()); // 手机号

            jsondata.put("mcc", SpUtil.getDefaultMCC(context));
			str = jsonObject.toString();
		} catch (Exception e) {

		}
		return str;
	}

	public static GetHomeProfileRsp getHomeProfile(String url, Context context) {
		url = ReleaseConfig.getUrl(url) + "api/config/get_home_profile";

		String json = formJsonData(context);
		String msg = new HttpConnector().requestByHttpPut(url, json);
		GetHomeProfileRsp rsp = null;
		// A null or empty reply returns null, so callers must check the result before use.
		if (msg == null || msg.equals("")) {
			LOGManager.d("get_home_profile_未接收到服务器端的数据");
		} else {
			rsp = new GetHomeProfileRsp();
			rsp.setValue(msg);
		}
		return rsp;
	}
}
