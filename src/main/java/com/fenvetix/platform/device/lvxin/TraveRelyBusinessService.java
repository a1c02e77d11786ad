/*
 * Exposes the phone SDK's single service object to the app: initialization, registering callbacks
 * and listeners, login, placing, answering and ending calls, further dialing, SMS, log upload and
 * NRS toggling. The instance methods wrap each SDK call in a Runnable handed to
 * DeviceExecutorQueue, so they return at once and any exception is only printed, never reported to
 * the caller. The static methods call the SDK directly on the caller's thread. The SDK object and
 * the application context are both taken once, when the class is first loaded.
 */
package com.fenvetix.platform.device.lvxin;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import bluetooth.le.lib.out.ITRBleMananger;

import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.device.DeviceExecutorQueue;
import com.zalrilix.sdk.api.ZalriLixServiceApi;
import com.zalrilix.sdk.glms.SDK.CallBack;
import com.zalrilix.sdk.glms.SDK.Utils.TRLoginType;

import tr.melsatia.NrSdkCallbackInterface;
import tr.melsatia.NrSdkListenerInterface;

/**
 * 旅信Api的服务封装类
 * ClassName: TraveRelyBusinessService <br/>
 * Function: 电话普通业务的接口 <br/>
 */
public class TraveRelyBusinessService {

	private static final String tag = TraveRelyBusinessService.class.getSimpleName();
	
	/** 获取当前程序的上下文 **/
	private static Context context = ApplicationEx.getInstance().getApplicationContext();
	/** 实例化一个handler的消息队列，并绑定到主线程上 **/
	private static Handler mainHandler = new Handler(context.getMainLooper());
	
	/**
	 * Created lazily without locking. It holds no state, since every operation goes through the
	 * static api field.
	 */
	private static TraveRelyBusinessService instance;
	
	/** 实例化TravelRelyServiceApi **/
	static ZalriLixServiceApi api = ZalriLixServiceApi.getInstance();

	/**
	 * 获取单例TraveRelyBusinessService
	 * */
	public static TraveRelyBusinessService getInstance() {
		if(instance == null) {
			instance = new TraveRelyBusinessService();
		}
		return instance;
	}
	
	/**
	 * 旅信初始化
	 * */
	public static void init(final Application application, final String username, final String appKey, String userName, ITRBleMananger iblemgr) {
		try {
			ZalriLixServiceApi.getInstance();
			// Any exception from SDK initialization is logged and swallowed, so callers cannot
			// tell whether init succeeded. Note that username and userName are passed as separate
			// arguments.
			ZalriLixServiceApi.init(application, username, appKey, userName, iblemgr);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("--------lvxin init fail", e.toString());
		}
		LogUtil.logEmpty();
	}
	
	/**
	 * 添加监听回调
	 * */
	public static void addCallback(NrSdkCallbackInterface back) {
		api.addNrSdkCallback(back);
	}

	/**
	 * 添加监听
	 * */
	public static void addListener(NrSdkListenerInterface list) {
		api.addNrSdkListener(list);
	}

	/**
	 * 登录
	 * */
	public final void login(final String phone, final TRLoginType type, final CallBack back) {
		// Returns before the login runs, and its outcome reaches the caller only through back.
		DeviceExecutorQueue.getInstance().execute(new Runnable(){
			@Override
			public void run() {

				try {
					// The third argument is always an empty string here.
					api.login(phone, type, "", back);
					LogUtil.logEmpty();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 拨打电话
	 * */
	public final void startCall(final String callerPhone, final String calledPhone) {
		// Queued like login, so the call starts later on the executor's thread.
		DeviceExecutorQueue.getInstance().execute(new Runnable(){
			@Override
			public void run() {
				try {
					api.calling(callerPhone, calledPhone);
					LogUtil.logEmpty();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 挂断电话
	 * */
	public final void hangUp() {
		DeviceExecutorQueue.getInstance().execute(new Runnable(){
			@Override
			public void run() {
				try {
					api.callHungUp();
					LogUtil.logEmpty();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 接听电话
	 * */
	public final void pickUp() {
		DeviceExecutorQueue.getInstance().execute(new Runnable(){
			@Override
			public void run() {
				try {
					api.callPickup();
					LogUtil.logEmpty();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 继续拨号
	 * */
	public static void continueDialing(char value) {
		// Not queued: this runs immediately on the caller's thread, so it may run before an
		// earlier queued startCall has been executed.
		api.continueDailing(value);
	}

	/**
	 * 发送SMS
	 * */
	public final void sendSms(final String phoneNums, final String content, final String isUnicode, final Long callback) {
		DeviceExecutorQueue.getInstance().execute(new Runnable(){
			@Override
			public void run() {
				try {
					// callback is forwarded unchanged to the SDK, and this wrapper does not look
					// at it.
					api.sendSMS(phoneNums, content, isUnicode, callback);
					LogUtil.logEmpty();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 上传日志
	 * */
	public static void uploadLog(String phone, CallBack callback) {
		// Runs directly on the caller's thread, and the result arrives through callback.
		api.uploadSdkLog(phone, callback);
	}
	
	/**
	 * 开启或关闭NRS
	 * */
	public final void enableNrs(final boolean status) {
		DeviceExecutorQueue.getInstance().execute(new Runnable(){
			@Override
			public void run() {
				try {
					api.enableNRS(status);
					LogUtil.logEmpty();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
