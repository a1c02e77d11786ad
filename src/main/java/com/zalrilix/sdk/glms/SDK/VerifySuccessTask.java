/*
 * Tells the server chosen by serverId that verification of the given type succeeded for an
 * account, and reports back through a CallBack. verifyType is sent as a decimal string in the
 * second slot of the body helper. A ret of 0 passes msg and the reply's data object to onSuccess.
 * Any other ret becomes the failure code, with msg only. Code 161 means the body could not be
 * built, 13 an empty reply, and 15 a JSON error.
 */
package com.zalrilix.sdk.glms.SDK;

import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class VerifySuccessTask implements Runnable{

	private final String serverId;
	private final String account;
	private final int verifyType;
	private final CallBack callback;
	
	VerifySuccessTask(String serverId, String account, int verifyType,
			CallBack callback) {
		super();
		this.serverId = serverId;
		this.account = account;
		this.verifyType = verifyType;
		this.callback = callback;
	}



	@Override
	public final void run() {
		String url = ReleaseConfig.getUrl(serverId) + "api/account/verify_success";
		
		// Integer.toString turns a verifyType of 2 into "2".
		JSONObject jsonData = JsonUtils.formJsonDataForLogout(account, Integer.toString(verifyType), null);
		if (null == jsonData) {
			String resultStr = GenerateJsonResult.toJsonResult(161, "请求参数错误", null, -1);
			callback.onFailure(resultStr);
			return;
		}
		
		String data = jsonData.toString();
		
		HttpConnector connector = new HttpConnector();
		String httppResult = connector.requestByHttpPut(url,data);
		if (httppResult == null || httppResult.equals("")) {
			String resultStr = GenerateJsonResult.toJsonResult(13, "服务器未返回数据", null, -1);
			callback.onFailure(resultStr);
			
		}else {
			
			try {
				JSONObject json =new JSONObject(httppResult);
				int resultCode = json.getInt("ret");
				
				if (resultCode == 0 ) {
					String descri = json.getString("msg");
					// data is required on success, so a ret 0 reply without it ends in the catch
					// branch with code 15 and onFailure.
					JSONObject data1 = json.getJSONObject("data");
					String resultStr = GenerateJsonResult.toJsonResult(resultCode, descri, data1, -1);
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
