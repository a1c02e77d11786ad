/*
 * Exposes the SDK's public entry point as a process-wide singleton that hands each call to shared
 * collaborators. NRController holds the session state and drives calls, SMS and box verification,
 * while ZalriLixAPINew and ZalriLixAPI carry the account requests and report results through
 * CallBack. init must run first, because it initialises NRController with the application context
 * and stores the account, session token, session key and ticket that later methods such as login
 * read back. Many account methods reject an empty user name with a JSON error of code 120 through
 * onFailure, and otherwise take the name's first three characters as the country code.
 */
package com.zalrilix.sdk.api;

import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.text.TextUtils;

import bluetooth.le.lib.out.ITRBleMananger;

import com.zalrilix.sdk.AppLifecycleObserver;
import com.zalrilix.sdk.NrSdkCallbackManager;
import com.zalrilix.sdk.glms.SDK.CallBack;
import com.zalrilix.sdk.glms.SDK.ZalriLixAPI;
import com.zalrilix.sdk.glms.SDK.ZalriLixAPINew;
import com.zalrilix.sdk.glms.SDK.Utils.GenerateJsonResult;
import com.zalrilix.sdk.glms.SDK.Utils.TRLoginType;
import com.zalrilix.sdk.util.DeviceInfo;
import com.zalrilix.sdk.glms.SDK.model.UserInfoEntity;
import com.zalrilix.sdk.glms.response.TraMessage;
import com.zalrilix.sdk.log.LOGManager;
import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.media.MediaManager;
import com.zalrilix.sdk.nrs.nr.controller.NRUtil;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.util.CallUtil;
import com.zalrilix.sdk.util.NetUtil;
import com.zalrilix.sdk.util.RecorderUtil;
import com.zalrilix.sdk.util.SpUtil;
import com.zalrilix.sdk.util.SysUtil;
import com.zalrilix.sdk.util.Utils;

import java.io.File;
import java.util.List;
import java.util.Map;

import tr.melsatia.NrSdkCallbackInterface;
import tr.melsatia.NrSdkListenerInterface;
import tr.melsatia.SdkListenerManager;
import tr.mivetra.zalrilix.TRLog;
import tr.mivetra.zalrilix.util.FileUtils;
import tr.mivetra.zalrilix.util.LogSharedUtil;
import tr.mivetra.zalrilix.util.LogUtils;

public class ZalriLixServiceApi {
	private static String TAG = ZalriLixServiceApi.class.getName();
	/**
	 * Stays null until getInstance or init first runs; both then hand back this same object.
	 */
	private static ZalriLixServiceApi instance = null;
	private ZalriLixServiceApi() {
	}
	/**
	 * Creates the object without initialising NRController, so methods that touch the controller
	 * still depend on init having run.
	 */
	public static ZalriLixServiceApi getInstance(){
		if(instance == null){
			instance = new ZalriLixServiceApi();
		}
		return instance;
	}
	
	/**
	 * Order matters here: NRController.init must come before any getInstance() call on the
	 * controller, and the stored token, key and ticket are the values login reads later.
	 */
	public static ZalriLixServiceApi init(Application mContext,String userName,String sessionToken,String callbackUrl, ITRBleMananger manager) throws Exception{
		//judge if my process
		if(!SysUtil.CompareProcessName(mContext))
			throw new Exception("it is not my pid");
		NRController.init(mContext.getApplicationContext());
		NRController.getInstance().setAccountId(userName);
		NRController.getInstance().setSessionToken(sessionToken);
		// The value from Utils.getVersion is stored as the session key, and login later passes it
		// on as the serial.
		String session = Utils.getVersion(NRController.getInstance().getAppContext().getApplicationContext());
		NRController.getInstance().setSessionKey(session);
		NRController.getInstance().setTicket(callbackUrl);
		BleServiceApi.init(mContext, manager);
		// One observer receives both component and activity lifecycle callbacks, and every call to
		// init registers a fresh one.
		AppLifecycleObserver observer = new AppLifecycleObserver();
		mContext.registerComponentCallbacks(observer);
		mContext.registerActivityLifecycleCallbacks(observer);
		if(instance == null)
			instance = new ZalriLixServiceApi();
		return instance;
	}
	
	/**
	 * Returns the shared instance so that registrations can be chained after init.
	 */
	public ZalriLixServiceApi addNrSdkCallback(NrSdkCallbackInterface c){
		NrSdkCallbackManager.getInstance().addListener(c);
		return instance;
	}

	public ZalriLixServiceApi addNrSdkListener(NrSdkListenerInterface c){
		SdkListenerManager.getInstance().addNrSdkListener(c);
		return instance;
	}
	 
	public void removeNrSdkCallback(NrSdkCallbackInterface c){
		NrSdkCallbackManager.getInstance().removeListener(c);
	}

	public void removeNrSdkListener(NrSdkListenerInterface c){
		SdkListenerManager.getInstance().removeNrSdkListener(c);
	}

	public void login(String username, TRLoginType type,String pwd,CallBack mcallback) {
		// A non-empty pwd is stored through setPhoneNumber before the user name is checked, so it
		// is kept even when the login is rejected below.
		if(!TextUtils.isEmpty(pwd))
			NRController.getInstance().setPhoneNumber(pwd);
		if(TextUtils.isEmpty(username)) {
			String result = GenerateJsonResult.toJsonResult(120, "params error", null, -1);
			TRLog.log("5", "#TIME# 登陆GLMS Error:%s", result);
			mcallback.onFailure(result);
			return;
		}
		try {
			LogSharedUtil.set("log", "LogUserName",username);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Context context = NRController.getInstance().getAppContext().getApplicationContext();
		String session = NRController.getInstance().getSessionToken();
		String serial = NRController.getInstance().getSessionKey();
		DeviceInfo devInfo = DeviceInfo.getInstance(NRController.getInstance().getAppContext().getApplicationContext());
		// The user name needs at least three characters, or substring throws. For example,
		// "+8612345" gives the country code "+86".
		String cc = username.substring(0, 3);
		String app_version = Utils.getVersion(NRController.getInstance().getAppContext());
		String modelType = com.zalrilix.sdk.util.DeviceInfo.getInstance(NRController.getInstance().getAppContext().getApplicationContext()).device_type;
		String mnc = com.zalrilix.sdk.util.DeviceInfo.getInstance(NRController.getInstance().getAppContext().getApplicationContext()).sim_mcc;
		NRController.getInstance().setUserName(username);
		// A null type sends the request to loginAll. AUTO and PUSH both go to loginWithType with
		// the type itself, and NORMAL goes to verifyByFirst. Any other constant makes no request.
		if (type == null) {
			LogUtil.i(TAG, "logintype=null");
            TRLog.log("5", "#TIME# 登陆开始 logintype 为null:(1-normal,2-auto,3-push)");
			ZalriLixAPINew.loginAll(context, cc, username, serial, session, devInfo, mcallback);
		} else {
			TRLog.log("5", "#TIME# 登陆开始 type:%d(1-normal,2-auto,3-push)", type.ordinal());
			switch (type) {
				case TR_LOGIN_AUTO:
				case TR_LOGIN_PUSH:
					ZalriLixAPINew.loginWithType(context, cc, username, serial, session, devInfo, type, mcallback);
					break;
				case TR_LOGIN_NORMAL:
					LOGManager.d("countryCode =" + cc + "  usrName=" + username);
					// The sim_mcc field is passed in the argument slot named mnc, together with
					// the fixed value "1".
					ZalriLixAPINew.verifyByFirst(context, cc, username, app_version, "1", mnc, modelType, mcallback);
					break;
			}
		}
	}
	
	public void logout(String username,CallBack mcallback) {
		if(TextUtils.isEmpty(username)) {
			String result = GenerateJsonResult.toJsonResult(120, "params error", null, -1);
			TRLog.log("5", "#TIME# 登出GLMS Error:%s", result);
			mcallback.onFailure(result);
			return;
		}
		Context context = NRController.getInstance().getAppContext().getApplicationContext();
		// Takes the country code from the first three characters of the name, as login does.
		ZalriLixAPINew.logout(username.substring(0, 3), username, context, mcallback);
	}
	
	public void generateVerifyCode(String username,CallBack mcallback){
		if(TextUtils.isEmpty(username)) {
			String result = GenerateJsonResult.toJsonResult(120, "params error", null, -1);
			TRLog.log("5", "#TIME# 登陆GLMS Error:%s", result);
			mcallback.onFailure(result);
			return;
		}
		ZalriLixAPINew.generateVerifyCode(username.substring(0, 3), username, mcallback);
	}
	
	/**
	 * Performs no validation, and the third argument is always true.
	 */
	public void auth_UMC_BossSP(Map<String,String> map, boolean isNotNRS){
		ZalriLixAPINew.auth_UMC_BossSP(map, isNotNRS, true);
	}
	
	/**
	 * Both the name and the code must be non-empty before any request is made.
	 */
	public void verify(String username,String validCode,CallBack mcallback){
		if(TextUtils.isEmpty(username)||TextUtils.isEmpty(validCode)) {
			String result = GenerateJsonResult.toJsonResult(120, "params error", null, -1);
			TRLog.log("5", "#TIME# 登陆GLMS Error:%s", result);
			mcallback.onFailure(result);
			return;
		}
		Context context = NRController.getInstance().getAppContext();
		String cc = username.substring(0, 3);
		String app_version = Utils.getVersion(NRController.getInstance().getAppContext());
		String modelType = com.zalrilix.sdk.util.DeviceInfo.getInstance(NRController.getInstance().getAppContext().getApplicationContext()).device_type;
		// Unlike login, this uses the raw application context and passes null in place of the SIM
		// value.
		ZalriLixAPINew.verify(context, cc, username, "0", app_version, "1", null, modelType, validCode, mcallback);
	}

	public void verifyByBox(){
		Context context = NRController.getInstance().getAppContext();
		// The scene type is set before the network check, so it changes even when the call reports
		// that the network is unavailable.
		NRController.getInstance().setSceneType(1);
		if(!NetUtil.isNetworkAvailable(context)){
			NrSdkCallbackManager.getInstance().onTrsdkVerifyByBox(10,0,"网络未连接");
		}else{
			NRController.getInstance().startVerifyByBox();
		}
	}
	
	public void sendTRMessage(String username,TraMessage msg,CallBack mcallback){
		if(TextUtils.isEmpty(username)) {
			String result = GenerateJsonResult.toJsonResult(120, "params error", null, -1);
			TRLog.log("5", "#TIME# 登陆GLMS Error:%s", result);
			mcallback.onFailure(result);
			return;
		}
		Context context = NRController.getInstance().getAppContext();
	    ZalriLixAPI.sendTRMessage(context, username, msg, mcallback);
	}
	
	/**
	 * When offline, this reports code 10 through onTrsdkCalling. startCall is still reached on
	 * both paths.
	 */
	public void calling(String caller,String callee) {
		Context context = NRController.getInstance().getAppContext().getApplicationContext();
		if(!NetUtil.isNetworkAvailable(context)){
			NrSdkCallbackManager.getInstance().onTrsdkCalling(caller, callee, 10,"网络未连接");
		}
		NRController.getInstance().startCall(context, caller, callee);
	}

	public void callHungUp(){
		Context context = NRController.getInstance().getAppContext().getApplicationContext();
		// Hang-up is carried out by startNRServiceStatus and pickup by startNRServiceInit, each
		// given the application context.
		NRController.getInstance().startNRServiceStatus(context);
	}
	
	public void callPickup(){
		Context context = NRController.getInstance().getAppContext().getApplicationContext();
		NRController.getInstance().startNRServiceInit(context);
	}
	
	public void continueDailing(char caller){
		Context context = NRController.getInstance().getAppContext().getApplicationContext();
		// Hands the single character on to sendLoginMessage.
		NRController.getInstance().sendLoginMessage(context, caller);
	}

	public void mute(boolean muted){
		Context context = NRController.getInstance().getAppContext().getApplicationContext();
		// The muted flag selects which of two command codes is sent to the service.
		if(muted){
			NRUtil.startNRService(context, 282);
		}else{
			NRUtil.startNRService(context, 283);
		}
	}
	
	public void speakerOut(boolean speakerout){
		Context context = NRController.getInstance().getAppContext().getApplicationContext();
		AudioManager audioIn = (AudioManager) NRController.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
		if(speakerout){
			// The mode is recorded even when no call is active. Audio routing and OptWebrtcCall
			// only run while MediaManager.timestamp is nonzero, and the same timestamp is passed
			// through as the call identifier.
			MediaManager.mode = 1;
			if(MediaManager.timestamp != 0) {
				audioIn.setSpeakerphoneOn(true);
				CallUtil.enableSpeaker(audioIn, true);
				MediaManager.getMedia(context).OptWebrtcCall(MediaManager.timestamp,
						1, 4369);
			}
		}else{
			MediaManager.mode = 0;
			if(MediaManager.timestamp != 0) {
				audioIn.setSpeakerphoneOn(false);
				CallUtil.enableSpeaker(audioIn, false);
				MediaManager.getMedia(context).OptWebrtcCall(MediaManager.timestamp,
						1, 0);
			}
		}
	}
	
	public void startRecord(CallBack mcallback) {
	}
	
	public void stopRecord(){
		// Stops the shared RecorderUtil instance directly.
		RecorderUtil.getInstance().stop();
	}

	public void getRechargeOrder(String userName,String planID,String extNumber,CallBack callBack) {
		if(TextUtils.isEmpty(userName)) {
			String result = GenerateJsonResult.toJsonResult(120, "params error", null, -1);
			TRLog.log("5", "#TIME# 登陆GLMS Error:%s", result);
			callBack.onFailure(result);
			return;
		}
		// The third argument is always 0, and planID and extNumber go through unchecked.
		ZalriLixAPINew.getRechargeOrder(userName.substring(0, 3), userName, 0, planID, extNumber, callBack);
	}
	
	public void getBalance(String userName,CallBack callBack) {
		if(TextUtils.isEmpty(userName)) {
			String result = GenerateJsonResult.toJsonResult(120, "params error", null, -1);
			TRLog.log("5", "#TIME# 登陆GLMS Error:%s", result);
			callBack.onFailure(result);
			return;
		}
		ZalriLixAPINew.getBalance(userName.substring(0, 3), userName, 0, callBack);
	}
	
	/**
	 * sendTime must be non-null, because it is unboxed on both branches.
	 */
	public void sendSMS(String sn,String to,String content,Long sendTime){
		Context context = NRController.getInstance().getAppContext();
		// When offline, reports code 10 through onTrsdkSendSms and echoes back the same sendTime.
		if(!NetUtil.isNetworkAvailable(context)){
			NrSdkCallbackManager.getInstance().onTrsdkSendSms(10, "网络未连接", sendTime.longValue());
		}else{
			NRController.getInstance().sendSms(sn, to, content, sendTime.longValue());
		}
	}
	
	public void recvTRMessage(int lasttime,CallBack mcallback){
	    // Has no validation, and lasttime is handed straight to getMessage.
	    ZalriLixAPI.getMessage(lasttime, mcallback);
	}
	
	public void downloadMessage(String filepath,String filename,String filemd5,CallBack mcallback){
	    ZalriLixAPI.downloadMessage(filepath, filename, filemd5, mcallback);
	}
	
	public void uploadClientId(String c_id,CallBack mcallback){
		if(TextUtils.isEmpty(c_id)) {
			String result = GenerateJsonResult.toJsonResult(120, "params error", null, -1);
			TRLog.log("5", "#TIME# 登陆GLMS Error:%s", result);
			mcallback.onFailure(result);
			return;
		}
		// Checks only the client id. The user name comes from SpUtil storage rather than from a
		// parameter, and the country code is fixed at "+86".
		ZalriLixAPINew.transferClientId("+86", SpUtil.getUserName(NRController.getInstance().getAppContext()), c_id, mcallback);
	}

	public void checkRegisterState(String userName,List<String> numberlist,CallBack mCallBack) {
		if(TextUtils.isEmpty(userName)) {
			String result = GenerateJsonResult.toJsonResult(120, "params error", null, -1);
			TRLog.log("5", "#TIME# 登陆GLMS Error:%s", result);
			mCallBack.onFailure(result);
			return;
		}
		// Shares its request with checkRoamInfo, and only the type argument differs: "1" here and
		// "2" there.
		ZalriLixAPINew.checkContactInfo(NRController.getInstance().getAppContext().getApplicationContext(),userName.substring(0, 3), numberlist, userName, 0, "1", mCallBack);
	}

	public void checkRoamInfo(String userName,List<String> numberlist,CallBack mCallBack) {
		if(TextUtils.isEmpty(userName)) {
			String result = GenerateJsonResult.toJsonResult(120, "params error", null, -1);
			TRLog.log("5", "#TIME# 登陆GLMS Error:%s", result);
			mCallBack.onFailure(result);
			return;
		}
		ZalriLixAPINew.checkContactInfo(NRController.getInstance().getAppContext().getApplicationContext(),userName.substring(0, 3), numberlist, userName, 0, "2", mCallBack);
	}
	
	public void downloadUserImage(String to,String file_name,String file_md5,CallBack back){
		// The country code is fixed at "+86" and the arguments are not checked.
		ZalriLixAPINew.downloadHeadImg("+86", to, file_name, file_md5,back);
	}
	
	public void uploadUserImage(String file_filename,String file_name,CallBack back){
		// The two strings are joined without a separator, so the directory must end with one:
		// "/img/" plus "a.png" gives "/img/a.png". BitmapFactory.decodeFile returns null when the
		// file cannot be decoded, and that null is passed on.
		ZalriLixAPINew.uploadImg("+86", BitmapFactory.decodeFile(file_filename+file_name), back);
	}
	
	public void uploadSdkLog(String username,CallBack callBack){
		if(TextUtils.isEmpty(username)) {
			String result = GenerateJsonResult.toJsonResult(120, "params error", null, -1);
			TRLog.log("5", "#TIME# 上传log Error:%s", result);
			callBack.onFailure(result);
			return;
		}
        // If the log-file lookup throws, fileDir stays null and is still passed to uploadSdkLog.
        File fileDir=null;
		try{
			fileDir= FileUtils.getLog(LogUtils.getLogFileName(NRController.getInstance().getAppContext()));
		}catch(Exception e){
			e.printStackTrace();
		}
		String cc = username.substring(0, 3);
        ZalriLixAPINew.uploadSdkLog(cc, username, fileDir, callBack);
        LogUtils.getLogDir(NRController.getInstance().getAppContext()).list();
	}
	
	public void getUserInfo(String userName,CallBack mcallback){
		if(TextUtils.isEmpty(userName)) {
			String result = GenerateJsonResult.toJsonResult(120, "params error", null, -1);
			TRLog.log("5", "#TIME# 登陆GLMS Error:%s", result);
			mcallback.onFailure(result);
			return;
		}
		// Both this method and updateUserInfo pass 0 as the third argument.
		ZalriLixAPINew.getUserInfo(userName.substring(0, 3), userName,0,mcallback);
	}
	
	public void updateUserInfo(String userName,UserInfoEntity entity,CallBack mcallback){
		if(TextUtils.isEmpty(userName)) {
			String result = GenerateJsonResult.toJsonResult(120, "params error", null, -1);
			TRLog.log("5", "#TIME# 登陆GLMS Error:%s", result);
			mcallback.onFailure(result);
			return;
		}
		ZalriLixAPINew.updateUserInfo(userName.substring(0, 3), userName, 0, entity, mcallback);
	}

	public void enableNRS(boolean nrs){
		// The flag selects between enabling and disabling the NR switch on the controller.
		if(nrs){
			NRController.getInstance().enableNRSwitch();
		}else{
			NRController.getInstance().disableNRSwitch();
		}
	}
	
	public String getProperty(String key){
		return null;
	}
	
	public void callComingPushNotification(){
		// Sends a command code to the service first and then notifies the listeners, the same
		// notification trMsgComingPushNotification sends on its own.
		NRUtil.startNRService(NRController.getInstance().getAppContext(), 292);
		SdkListenerManager.getInstance().trsdkRecvTRmsgNotification();
	}

	public void trMsgComingPushNotification(){
		SdkListenerManager.getInstance().trsdkRecvTRmsgNotification();
	}

	/**
	 * A static setter for the same phone-number field that login fills from pwd.
	 */
	public static void setAppAgtReqClientID(String number){
		NRController.getInstance().setPhoneNumber(number);
	}

	public boolean isNRRegisted(){
		// Reloads the flag from shared preferences on every call, so the controller's field is
		// brought in line with what is stored before it is returned.
		NRController.getInstance().nrRegistered=SpUtil.getNRRegFlag(NRController.getInstance().getAppContext());
		return NRController.getInstance().nrRegistered;
	}

	public Boolean IsLogin(){
		// Reads the autoAuthEnabled field on the controller, which setLogin writes directly.
		return NRController.getInstance().autoAuthEnabled;
	}


	public Boolean IsTcpOk(){
		return NRController.getInstance().nrConnected;
	}

	public void setLogin(Boolean mLogin){
		NRController.getInstance().autoAuthEnabled=mLogin;
	}

	public void syncForegroundThread(){
		// Calls startDelayedAuth on the controller.
		NRController.getInstance().startDelayedAuth();
	}

	public String getUserName(){
		return NRController.getInstance().getUserName();
	}


	public Boolean hasLongPwd(){
		return NRController.getInstance().hasLongPassword();
	}


	public void setCC(String cc){
		NRController.getInstance().setCountryCode(cc);
	}

	public int IsRoaming(){
		return NRController.getInstance().getRoamingFlag();
	}

	public void judgeHomeOrRoam(){
		// Calls loadSimInfo on the controller, with no return value; IsRoaming returns the
		// controller's roaming flag.
		NRController.getInstance().loadSimInfo();
	}


	public void tryToStartNR(Context mContext){
		// Calls startServiceIfNeeded with the context the caller provides, not the stored
		// application context.
		NRController.getInstance().startServiceIfNeeded(mContext);
	}
}
