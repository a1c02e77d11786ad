/*
 * Builds server requests for shared features such as SMS codes, avatars, logout, push tokens,
 * update checks and firmware queries. Each static method calls BusinessRequest.create with a
 * relative path and an HTTP method, fills the request's parameter map from its arguments, and
 * returns the request unsent, so the caller decides when to run it. Every method uses POST except
 * requestPushNotice, which uses GET. Some paths carry the common/ prefix and some, like
 * getTokenId.do and checkUpdate.do, do not.
 */
package com.fenvetix.platform.request;

import android.content.Context;

import com.fenvetix.core.http.HttpRequest.RequestMethod;
import com.fenvetix.library.DebugConfig;
import com.fenvetix.library.net.HttpRequestParams;
import com.fenvetix.platform.common.PackageFileManager;
import com.fenvetix.platform.http.BusinessRequest;

/**
 * 通用类型的请求工厂
 * 
 */
public class CommonRequestFactory {
	/**
	 * 向服务器发送获取验证码短信
	 */
	public static BusinessRequest requestSmsCode(Context context, String mobile, String businessType, String businessCode) {
		BusinessRequest request = BusinessRequest.create(context, "common/getSMSCode.do", RequestMethod.POST);

		HttpRequestParams params = request.getParams();
		// Keys are server field names and are case-sensitive; requestVerifySmsCode sends the same
		// Mobile, BusinessType and BusinessCode keys, plus SMSCode.
		params.put("Mobile", mobile);
		params.put("BusinessType", businessType);
		params.put("BusinessCode", businessCode);

		return request;
	}

	/**
	 * 验证手机+验证码的组合是否正确
	 */
	public static BusinessRequest requestVerifySmsCode(Context context, String mobile, String smsCode, String businessType, String businessCode) {
		BusinessRequest request = BusinessRequest.create(context, "common/verifySMSCode.do", RequestMethod.POST);

		HttpRequestParams params = request.getParams();
		params.put("Mobile", mobile);
		params.put("SMSCode", smsCode);
		params.put("BusinessType", businessType);
		params.put("BusinessCode", businessCode);
		return request;
	}

	/**
	 * 获取TokenId
	 */
	public static BusinessRequest requestTokenId(Context context, String merchantNo) {
		// A null merchantNo throws NullPointerException at the trim call below, before any request
		// is returned.
		BusinessRequest request = BusinessRequest.create(context, "getTokenId.do", RequestMethod.POST);
		HttpRequestParams params = request.getParams();
		params.put("MerchantNo", merchantNo);
		// Only the "zhengxin" merchant also reports whether the "com.fenvetix.credit" package is
		// installed, as 1 if installed and 0 if not. Surrounding spaces are ignored in the match.
		if (merchantNo.trim().equals("zhengxin")) {
			params.put("Installed", PackageFileManager.getInstance().isInstalled("com.fenvetix.credit") ? 1 : 0);
		}
		return request;
	}

	/**
	 * 获取用户头像
	 */
	public static BusinessRequest requestUserAvatar(Context context, String customerId) {
		BusinessRequest request = BusinessRequest.create(context, "common/queryUserAvatar.do", RequestMethod.POST);

		HttpRequestParams params = request.getParams();
		params.put("CustomerId", customerId);

		return request;
	}

	/**
	 * 根据手机号获取头像
	 */
	public static BusinessRequest requestAvatar(Context context, String mobile) {
		BusinessRequest request = BusinessRequest.create(context, "common/queryAvatar.do", RequestMethod.POST);

		HttpRequestParams params = request.getParams();
		params.put("Mobile", mobile);

		return request;
	}

	/**
	 * 退出登录
	 */
	public static BusinessRequest requestLogout(Context context) {
		// Logout takes no parameters, so the bare request from create is returned.
		return BusinessRequest.create(context, "common/logout.do", RequestMethod.POST);
	}

	public static BusinessRequest requestAppMsg(Context context, int IsFirst) {
		BusinessRequest request = BusinessRequest.create(context, "common/queryAppMsg.do", RequestMethod.POST);

		HttpRequestParams params = request.getParams();
		// Type is always 2 here; only IsFirst varies with the caller.
		params.put("Type", 2);
		params.put("IsFirst", IsFirst);
		return request;
	}

	/**
	 * All six profile values go into the parameters as the strings given, with no validation or
	 * conversion.
	 */
	public static BusinessRequest requestUserBase(Context context, String Sex, String Height, String Weight, String BirthDay, String Mobile, String UserId) {
		BusinessRequest request = BusinessRequest.create(context, "common/loadUserBase.do", RequestMethod.POST);

		HttpRequestParams params = request.getParams();
		params.put("Sex", Sex);
		params.put("Height", Height);
		params.put("Weight", Weight);
		params.put("BirthDay", BirthDay);
		params.put("Mobile", Mobile);
		params.put("UserId", UserId);
		return request;
	}

	public static BusinessRequest requestContent(Context context, String markTitle, String timeStamp) {
		BusinessRequest request = BusinessRequest.create(context, "common/queryContent.do", RequestMethod.POST);

		HttpRequestParams params = request.getParams();
		// These keys are lower case, unlike the capitalized keys elsewhere in this class; keep
		// their exact spelling when editing.
		params.put("marktitle", markTitle);
		params.put("timestamp", timeStamp);
		return request;
	}

	public static BusinessRequest requestUpPushToken(Context context, String pushToken, String loginName) {
		BusinessRequest request = BusinessRequest.create(context, "common/upPushToken.do", RequestMethod.POST);
		// Only this method clears the progress and error-message flags; every other request here
		// keeps whatever create set.
		request.setShowProgress(false);
		request.setShowErrorMessage(false);
		HttpRequestParams params = request.getParams();
		params.put("PushToken", pushToken);
		// The login name is sent under the ObjectId key.
		params.put("ObjectId", loginName);
		return request;
	}

	public static BusinessRequest requestPushNotice(Context context, String id) {
		BusinessRequest request = BusinessRequest.create(context, "common/getPushNotice.do", RequestMethod.GET);

		HttpRequestParams params = request.getParams();
		// Its single key, id, is lower case, like the keys of requestContent.
		params.put("id", id);
		return request;
	}

	public static BusinessRequest requestCheckUpdate(Context context) {
		// Adds no parameters of its own.
		return BusinessRequest.create(context, "checkUpdate.do", RequestMethod.POST);
	}

	public static BusinessRequest requestTimelyInfo(Context context) {
		BusinessRequest request = BusinessRequest.create(context, "queryTimelyInfo.do", RequestMethod.POST);

		HttpRequestParams params = request.getParams();
		// Type is d while DebugConfig.enabled is true and r otherwise.
		params.put("Type", DebugConfig.enabled ? "d" : "r");
		return request;
	}

	/**
	 * 查询固件信息
	 */
	public static BusinessRequest requestFirmware(Context context, String Sn, String Seid, String Model, String Operator, String DeviceVer, String ProfileVer) {
		// All six device values go in as strings; none is checked for null or empty.
		BusinessRequest request = BusinessRequest.create(context, "queryFirmware.do", RequestMethod.POST);

		HttpRequestParams params = request.getParams();
		params.put("Sn", Sn);
		params.put("Seid", Seid);
		params.put("Model", Model);
		params.put("Operator", Operator);
		params.put("DeviceVer", DeviceVer);
		params.put("ProfileVer", ProfileVer);
		return request;
	}

}
