/*
 * Asks the server chosen by serverId to issue a verification code for an account and reports the
 * outcome to a CallBack. The body is built by JsonUtils.formJsonDataForLogout with only the
 * account set. The reply's ret decides between onSuccess and onFailure, and its msg is passed
 * through unchanged. Code 161 marks a body that could not be built, 13 an empty reply, and 15 a
 * reply that is not JSON or lacks ret or msg.
 */
package com.zalrilix.sdk.glms.SDK;

import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.log.LOGManager;

import org.json.JSONException;
import org.json.JSONObject;

final class GetVerifyCodeTask implements Runnable{
	
	private final String serverId;
	private final String account;
	private final CallBack callback;
	
	GetVerifyCodeTask(String serverId, String account,
			CallBack callback) {
		super();
		this.serverId = serverId;
		this.account = account;
		this.callback = callback;
	}



	@Override
	public final void run() {
		String url = ReleaseConfig.getUrl(serverId) + "api/account/get_verif_code";
		
		JSONObject jsonDate = JsonUtils.formJsonDataForLogout(account, null, null);
		// Returning here stops the PUT from going out without a body, and as on every other path
		// the callback gets exactly one call.
		if (null== jsonDate ) {
			String resultStr = GenerateJsonResult.toJsonResult(161, "请求参数错误", null, -1);
			callback.onFailure(resultStr);
			return;
		}
		
		String data = jsonDate.toString();
		
		LOGManager.d("hgj_test="+"generateCode="+data);
		HttpConnector connector = new HttpConnector();
		String httppResult = connector.requestByHttpPut(url,data);
		LOGManager.d("hgj_427="+"generateCode = "+ httppResult);
		if (httppResult == null || httppResult.equals("")) {
			
			String resultStr = GenerateJsonResult.toJsonResult(13, "服务器未返回数据", null, -1);
			callback.onFailure(resultStr);
			
		}else {
			
			try {
				
				JSONObject json =new JSONObject(httppResult);
				int resultCode = json.getInt("ret");
				// A nonzero ret is passed through as the failure code: ret 3 with msg "x" becomes
				// code 3 with description "x".
				if (resultCode == 0 ) {
					
					String descri = json.getString("msg");
					String resultStr = GenerateJsonResult.toJsonResult(resultCode, descri, null, -1);
					callback.onSuccess(resultStr);	
					
				}else {
					
					String descri = json.getString("msg");
					String resultStr = GenerateJsonResult.toJsonResult(resultCode, descri, null, -1);
					callback.onFailure(resultStr);
				}
				
			} catch (JSONException e) {
				
				e.printStackTrace();
				
				String resultStr = GenerateJsonResult.toJsonResult(15, e.toString(), null, -1);
				callback.onFailure(resultStr);
			}
		}
	}

}
