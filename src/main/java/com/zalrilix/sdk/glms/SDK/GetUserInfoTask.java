/*
 * Fetches one user's info from the server chosen by serverId and hands the result to a CallBack as
 * a JSON string built by GenerateJsonResult. run builds the request body, sends it with an HTTP
 * PUT and walks the reply down to data.user_info.personal_info. If head_portrait is not empty, it
 * is cached through SpUtil under the account, and the whole data object is then reported with code
 * 0. An unbuildable body gives code 161, a null or empty reply gives 13, and malformed JSON or any
 * missing key gives 15 with the exception text.
 */
package com.zalrilix.sdk.glms.SDK;

import android.text.TextUtils;

import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are set once by the constructor, and run waits for the PUT reply before calling back, so
 * each run makes one call to the callback.
 */
final class GetUserInfoTask implements Runnable{

	private final String serverId;
	private final String userAccount;
	private final int infoType;
	private final CallBack callback;
	
	GetUserInfoTask(String serverId, String userAccount, int infoType,
			CallBack callback) {
		super();
		this.serverId = serverId;
		this.userAccount = userAccount;
		this.infoType = infoType;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String url =  ReleaseConfig.getUrl(serverId) + "api/user/get_info";
		JSONObject jsonData = JsonUtils.formJsonDataForGetUsrInfo(userAccount, Integer.toString(infoType));
		if (null != jsonData) {
			
			JSONObject req_info = null;
			String data = jsonData.toString();
			String desc = "";
		    String resultStr = null;
		    String GlmsRespond = null;
		    HttpConnector connector= new HttpConnector();
		    GlmsRespond = connector.requestByHttpPut(url,data);  
		    
		    // A null reply and an empty string are handled the same way, both as no data from the
		    // server.
		    if (GlmsRespond != null && !GlmsRespond.equals("")) {
		    	 
		    	try {
		    		JSONObject jObject = new JSONObject(GlmsRespond);
		    		// Every lookup here uses a throwing getter, so a reply missing msg, data,
		    		// user_info, personal_info or head_portrait goes to the catch branch and never
		    		// reaches onSuccess.
		    		desc = jObject.getString("msg");
		    		req_info =jObject.getJSONObject("data");
		    		JSONObject userinfo = req_info.getJSONObject("user_info");
		    		JSONObject personinfo = userinfo.getJSONObject("personal_info");
		    		String headImg = personinfo.getString("head_portrait");
		    		
		    		// An empty head_portrait leaves any previously cached image as it was rather
		    		// than clearing it.
		    		if (!TextUtils.isEmpty(headImg)) {
		    			
		    			SpUtil.setHeadImg(userAccount, NRController.getInstance().getAppContext(), headImg);
		    		}
		    		
					resultStr = GenerateJsonResult.toJsonResult(0, desc, req_info, -1);
					callback.onSuccess(resultStr);	
				} catch (JSONException e) {
					resultStr = GenerateJsonResult.toJsonResult(15, e.toString(), null, -1);
					callback.onFailure(resultStr);
				}
		    } else {
		    	resultStr = GenerateJsonResult.toJsonResult(13, "服务器未返回数据", null, -1);
				callback.onFailure(resultStr);
		    }
		}else {
			String resultStr = GenerateJsonResult.toJsonResult(161, "请求参数错误", null, -1);
			callback.onFailure(resultStr);
		}
	}

}
