/*
 * Builds login, device-auth, wallet, register and reset-password requests, each a POST made
 * through BusinessRequest.create, with parameters filled from the arguments and returned unsent.
 * Register and reset differ only in path and share requestPassword for their identical Mobile,
 * Password and SMSCode fields.
 */
package com.fenvetix.platform.request.login;

import android.content.Context;

import com.fenvetix.core.http.HttpRequest.RequestMethod;
import com.fenvetix.library.net.HttpRequestParams;
import com.fenvetix.platform.http.BusinessRequest;

/**
 * 登录相关请求的工厂类，提供静态方法来构造不同请求实例
 * 
 */
public class LoginRequestFactory {
	/** 登录 */
	public static BusinessRequest requestLogin(Context context, String userName, String querySVNWithSN, String uuid, String mobileMark) {
		BusinessRequest request = BusinessRequest.create(context, "common/login.do", RequestMethod.POST);
		HttpRequestParams params = request.getParams();
		params.put("LoginName", userName);
		// The querySVNWithSN argument is sent as the Password field, and mobileMark below as
		// PushToken.
		params.put("Password", querySVNWithSN);
		params.put("DeviceId", uuid);
		params.put("PushToken", mobileMark);
		return request;
	}

	/** 设备认证 */
	public static BusinessRequest requestDeviceAuth(Context context, String UserId, String SMSCode, String DeviceName) {
		BusinessRequest request = BusinessRequest.create(context, "common/deviceAuth.do", RequestMethod.POST);
		HttpRequestParams params = request.getParams();
		// The UserId argument is sent under the DeviceId key.
		params.put("DeviceId", UserId);
		params.put("SMSCode", SMSCode);
		params.put("DeviceName", DeviceName);
		return request;
	}

	/** 开通电子钱包 */
	public static BusinessRequest requestOpenWallet(Context context) {
		// Opening the wallet sends no parameters of its own.
		BusinessRequest request = BusinessRequest.create(context, "common/openWallet.do", RequestMethod.POST);
		return request;
	}

	/** 注册 */
	public static BusinessRequest requestRegister(Context context, String mobile, String password, String SMSCode) {
		return requestPassword(context, "common/register.do", mobile, password, SMSCode);
	}

	/** 重置登录密码 */
	public static BusinessRequest requestResetPassword(Context context, String mobile, String password, String SMSCode) {
		return requestPassword(context, "common/resetPassword.do", mobile, password, SMSCode);
	}

	/**
	 * The path alone chooses register or reset, so any change to these field names affects both
	 * requests.
	 */
	private static BusinessRequest requestPassword(Context context, String path, String mobile, String password, String SMSCode) {
		BusinessRequest request = BusinessRequest.create(context, path, RequestMethod.POST);
		HttpRequestParams params = request.getParams();
		params.put("Mobile", mobile);
		params.put("Password", password);
		params.put("SMSCode", SMSCode);
		return request;
	}
}
