package tr.melsatia;

/**
 * Callbacks for SDK requests; each method answers one call made by the app, unlike
 * NrSdkListenerInterface, whose methods are unsolicited notifications.
 */
public interface NrSdkCallbackInterface {

	/**
	 * 申请呼叫,trSDKCalling调用后回调.注意:1.回复码非0时,resultCallId/resultFlag则无意义 2.如果调用失败,将收到tr_SDKCallBye回调,错误码在此处返回,此时错误码与failCode一致
	 * @param resultCode 回复码
	 * @param requestID 应用自定义的通话请求号,由应用自己设定,长度为4~8字节
	 * @param callID 通话ID
	 * @param mCallFlag 通话标志
	 */
	public void trsdkCallingCallback(String resultCode,String requestID,int callID,String mCallFlag);

	/**
	 * 发短信接口trSDKSendSms调用后,SDK收到短信平台发送成功后回复
	 * @param resultCode 回复码
	 * @param requestID 应用自定义的请求号,由应用自己设定,长度为4~8字节
	 * @param trid 短信发送成功后短信平台返回的短信ID
	 */
	public void trsdkSendSmsCallback(int resultCode, String requestID,long trid);
	
	/**
	 * trSDKCheckPackage调用结果,验证APP的合法性
	 * @param result 返回结果码
	 * @param message 验证返回包
	 */
	public void trsdkCheckResultCallback(boolean result,String message);
	
	/**
	 * 获取trsdkVerifyByBox结果
	 * @param errorCode 错误码
	 * @param Errordescription 描述
	 */
	public void trsdkVerifyByBoxCallback(int errorCode,String Errordescription);
}
