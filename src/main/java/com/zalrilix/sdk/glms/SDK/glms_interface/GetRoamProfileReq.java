/*
 * Builds a JSON request holding the link source and user name, PUTs it to the country-specific
 * roam-profile endpoint, and wraps any non-empty reply in a GetRoamProfileRsp, otherwise logging
 * and returning null.
 */
package com.zalrilix.sdk.glms.SDK.glms_interface;

import android.content.Context;

import com.zalrilix.sdk.glms.SDK.ReleaseConfig;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.log.LOGManager;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.DeviceInfo;

import org.json.JSONObject;

public class GetRoamProfileReq {

	
	public static final String formJsonData(){
		// Stays empty if building the JSON throws, so the PUT is then sent with an empty body.
		String jsonstr = "";
		try {
			JSONObject json = Request.generateBaseJson();
			JSONObject data = new JSONObject();
			json.put("data", data);
			// The link source is sent as a decimal string; for example, 3 becomes "3".
			data.put("link_source", Integer.toString(DeviceInfo.linkSource));
			data.put("username", NRController.getInstance().getUserName());
			jsonstr = json.toString();
		} catch (Exception e) {

		}
		return jsonstr;

	
	}
	
	/**
	 * 请求配置信息
	 */
	public static GetRoamProfileRsp getRoamProfile(Context context) {
		String url = ReleaseConfig.getUrl(NRController.getInstance().getCountryCode()) + "api/config/get_roam_profile";
		String jsonData = formJsonData();
		HttpConnector conector = new HttpConnector();
		String rspStr = conector.requestByHttpPut(url, jsonData);
		// A null reply and an empty reply are treated alike, and the caller gets null.
		if (rspStr != null && !rspStr.equals(""))
		{
			// 解析回应数据
			GetRoamProfileRsp roamPro = new GetRoamProfileRsp();
			roamPro.setValue(rspStr);
			return roamPro;
		} else {
			LOGManager.d("未接收到服务器端的数据");
		}
		return null;
	}
}
