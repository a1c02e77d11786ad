package tr.melsatia;

/**
 * Notifications pushed to the app without a matching request; SdkListenerManager fans each one out
 * to every registered listener.
 */
public interface NrSdkListenerInterface {

	/**
	 * 对方挂机的通知
	 */
	public void trsdkCallBye();

	/**
	 * 收到呼入电话的通知
	 * @param phoneNo
	 * @param smsContent
	 */
	public void trsdkCallComing(String phoneNo, String smsContent);

	/**
	 * 通话提醒通知
	 * @param phoneNo
	 * @param tip
	 */
	public void trsdkCallReminder(String phoneNo, long tip);

	/**
	 * 接收到被叫回振的事件通知
	 */
	public void trsdkCalledRinging();

	/**
	 * 接收到NRS的通知
	 * @param title
	 * @param content
	 * @param retAlert
	 * @param retStatus
	 */
	public void trsdkNrsAlert(String title, String content, int retAlert, int retStatus);

	/**
	 * 该通知是trSDKInit调用后的响应
	 * @param ret
	 * @param status
	 * @param propABU
	 */
	public void trsdkNrsLogon(boolean ret, boolean status, boolean propABU);

	/**
	 * 该通知是针对NRS异常的提醒
	 * @param retStatus
	 * @param failCode
	 * @param errorDetail
	 */
	public void trsdkNrsState(int retStatus, int failCode, String errorDetail);

	/**
	 * 应用收到的短信提醒
	 * @param phoneNo
	 * @param smsContent
	 * @param msgType
	 * @param status
	 * @param fwAddr
	 * @param issult
	 */
	public void trsdkRecvSms(int phoneNo, String smsContent, String msgType, int status, int fwAddr, String issult);

	/**
	 * 接收到对端可视通发来的新消息
	 */
	public void trsdkRecvTRmsgNotification();

	/**
	 * 短信验证失败
	 */
	public void trsdkVerifyFailed();
}
