/*
 * Entry points for the SDK's account, profile, contact, log and message requests. Most public
 * methods queue a task object on one shared thread pool and return at once. The task gets the
 * caller's CallBack. initParams, initSSLALL, getCommStatus, loginRequest and syncProfilesThread
 * run on the calling thread instead. initParams builds the auth parameter map from values held in
 * SpUtil and NRController. initSSLALL posts JSON over HTTPS and reports the outcome through
 * NrSdkCallbackManager. getCommStatus fetches the common status, and syncProfilesThread copies its
 * flagged sections into SpUtil under the short number.
 */
package com.zalrilix.sdk.glms.SDK;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalrilix.sdk.NrSdkCallbackManager;
import com.zalrilix.sdk.api.ZalriLixServiceApi;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.glms.SDK.Utils.TRLoginType;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetCommStatusNewRspData;
import com.zalrilix.sdk.util.DeviceInfo;
import com.zalrilix.sdk.glms.SDK.model.UserInfoEntity;
import com.zalrilix.sdk.glms.response.TraMessage;
import com.zalrilix.sdk.log.LOGManager;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.util.ByteUtil;
import com.zalrilix.sdk.util.SpUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import tr.mivetra.zalrilix.TRLog;

public class ZalriLixAPINew {
	public static final int INT = 25;
	public static final String HTTP_SERVER_NO_DATA = "服务器未返回数据";
	public static final String HTTP_REQ_PARAM_ERROR = "请求参数错误";
	public static final String GET_COMMON_STATUS_FAIL = "获取用户公共信息失败";
	public static final String UPLOAD_LOG_SUC = "日志上传成功";
	public static final String UPLOAD_LOG_FAIL = "日志上传失败";
	public static final String HEAD_IMAGE_DOWNLOAD_SUC = "用户头像下载成功";

	/**
	 * Up to 5 threads and a queue of 3; when every thread is busy and the queue is full,
	 * DiscardOldestPolicy drops the longest-waiting task without notice, so that task's callback
	 * never runs.
	 */
	public static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 5, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3), new ThreadPoolExecutor.DiscardOldestPolicy());
	static String LOGIN_RESULT = "";

	public static String getLoginResult() {
		return LOGIN_RESULT;
	}

	/*获取用户真实信息*/
		public static void getUserInfo(String url,String serInfo, int status, final CallBack callback) {
	        threadPoolExecutor.execute(new GetUserInfoTask(url,serInfo, status, callback));
		}

	/*获取用户余额*/
		public static void getBalance(String url,String user, int status, final CallBack callback) {
	        threadPoolExecutor.execute(new BalanceQueryTask(url,user, status, callback));
		}

	/*获取用户充值码*/
		public static void getRechargeOrder(String url,String user ,int ammount,String period ,String type,final CallBack callback) {
	        threadPoolExecutor.execute(new RechargeTask(url,user,ammount,period,type,callback));
		}

	/*用户信息录入/修改 */
		public static void updateUserInfo(String url,String user ,int module_id,UserInfoEntity uie,final CallBack callback) {
	        threadPoolExecutor.execute(new UpdateUserInfoTask(url,user,module_id,uie,callback));
		}

	/*图片上传 */
	   public static void uploadImg(String url,final Bitmap bitmap,final CallBack callback) {
			   // The base URL comes from ReleaseConfig.getUrl(url) and gets the upload path
			   // appended, so here url is a lookup key for getUrl rather than the address itself.
			   String url_ = ReleaseConfig.getUrl(url)+"api/group/upload";
		       threadPoolExecutor.execute(new UploadHeadPortraitTask(url_,bitmap,callback));
	   }

	   /*图片下载*/
	   public static void downloadHeadImg(String targetUrl,String sdImageFolder, String tempImageName,
	   		String fileName ,final CallBack callback){
			threadPoolExecutor.execute(new DownloadHeadImageTask(targetUrl,fileName,sdImageFolder, tempImageName,callback));
	   }

	   /*日志上传 LOG文件*/
	   public static void uploadSdkLog(String serverInfo,String userName,File logf,final CallBack callback){
			// A null file is reported to the callback straight away on the calling thread, and
			// nothing is queued.
			if(null==logf){
				callback.onFailure("日志文件为空，请检查日志文件。");
			}else{
				threadPoolExecutor.execute(new UploadAppLogTask(serverInfo,userName,logf,callback));
			}
	   }

	   /*通讯录校验 */
	   public static void checkContactInfo(Context mContext,String url,List<String> contactList,String user,int page, String country,final CallBack callback) {
		   threadPoolExecutor.execute(new CheckContactsTask(url,user, country, page,contactList,callback));
	   }

	   /*登出*/
	   public static void logout(String url,String userName,Context mContext,final CallBack callback){
		   threadPoolExecutor.execute(new LogoutTask(url,userName,callback));
	   }

	   /**
		 * 获取验证码
		 */
	   public static void generateVerifyCode(String url,String swmi,final CallBack callback){
		   threadPoolExecutor.execute(new GetVerifyCodeTask(url,swmi,callback));
	   }

	   /**
		 * 判断验证码是否发送成功
		 */
	   public static void verifySuccess(String url,String swmi, final int codeType, final CallBack callback) {
			
			threadPoolExecutor.execute(new VerifySuccessTask(url,swmi, codeType, callback));
	   }
	   /**
		 * 登录之前的验证过程
		 */
	   public static void verify(final Context context, String url,String swmi, String authCode,
						 String clientToken, String clientOs, String modelNum, String idfv, String openuid,
						 final CallBack callback) {
			threadPoolExecutor.execute(new VerifyTask(url,swmi, authCode, clientToken, clientOs, modelNum, idfv, openuid, callback,context));
	   }
	/**
	 * 新版验证code，判断是否存在
	 * @param context
	 * @param url
	 * @param swmi
	 * @param authCode
	 * @param clientToken
	 * @param clientOs
	 * @param modelNum
	 * @param callback
     */
	public static void verifyByFirst(final Context context,String url,String swmi, String authCode,
									 String clientToken, String clientOs, String modelNum,
									 final CallBack callback) {
		threadPoolExecutor.execute(new VerifyUserExistTask(url,swmi, authCode, clientToken, clientOs, modelNum, callback));
	}

	   /**
	    * Logs under type "5", then clears NRController's auto-auth flag and disables the NRS
	    * service.
	    */
	   static void turnoffNr(){
		   //type 5
		   TRLog.log("5", "normal type to login,verify fail(verifyByfirst)");
		   NRController.getInstance().autoAuthEnabled = false;
		   ZalriLixServiceApi.getInstance().enableNRS(false);
	   }
	public static void loginWithType(final Context context,String url, String userName, String SW/*短号*/,
									 String imei/*设备id*/, DeviceInfo deviceInfo,TRLoginType type,final CallBack callback) {
		threadPoolExecutor.execute(new LoginTask2(context,url, userName, SW, imei, deviceInfo, callback, type));
	}
	/*一揽子登录*/
		public static void loginAll(final Context context, final String urlInfo, final String userName,
									String swmi, String openuid, final DeviceInfo deviceInfo,
									final CallBack callback) {
			threadPoolExecutor.execute(new LoginAllTask(context,urlInfo, userName, swmi, openuid, deviceInfo, callback));
		
	}
	
	public static void auth_UMC_BossSP(Map<String, String> map,boolean isLogin,boolean port1){
		
	}
	
	
	/**
	 * Returns the auth parameter map, or null when location, Bluetooth MAC or IMSI is missing, or
	 * when a non-login call finds the pairing string unchanged and the stored expiry already past.
	 * It also returns null when the stored box-login type is neither 0 nor 1.
	 */
	public static Map<String ,String> initParams(Map<String ,String> map,boolean isLogin){
		Map<String, String> param = new HashMap<String, String>();
		String BoxName = SpUtil.getdeviceName(NRController.getInstance().getAppContext());
		// The leading "+" is stripped so the short number matches the form stored in the pairing
		// string and the ID field.
		String SWMI = NRController.getInstance().getUserName().replace("+", "");
		String BoxSN = SpUtil.getOutBoxSn(NRController.getInstance().getAppContext());
		String BoxMac = SpUtil.getBtMac(NRController.getInstance().getAppContext(),SWMI);//蓝牙Mac
		String imsi = ByteUtil.toImsiAddr(SpUtil.getSimImsi(null,NRController.getInstance().getAppContext())).replaceAll(":", "").trim();//手机卡IMSI
		// Values of 17 or more characters are cut to their first 15; a 16-character value passes
		// unchanged.
		if(imsi.length()>16){
			imsi = imsi.substring(0, 15);
		}
		BoxMac = BoxMac.replaceAll(":", "");
		String BoxIMSI = imsi;
		String BoxPhone = "";
		String BoxICCID = "";
		String PhoneMCC = SpUtil.getDefaultMCC(NRController.getInstance().getAppContext());
		String PhoneMNC = "";
		String PositionLng = SpUtil.getLongitude(NRController.getInstance().getAppContext());
		String PositionLat = SpUtil.getLatitude(NRController.getInstance().getAppContext());
		String PositionCountry = SpUtil.getCountryName(NRController.getInstance().getAppContext());
		String PositionProvince = SpUtil.getProvinceName(NRController.getInstance().getAppContext());
		String PositionCity = SpUtil.getGpsLocality(NRController.getInstance().getAppContext());
		boolean flag = false;
		// Any one of the five location values missing starts the NR service in its default mode,
		// which presumably fetches a location, and the map is not built; only login calls also
		// report the reason.
		if(TextUtils.isEmpty(PositionLat) || TextUtils.isEmpty(PositionLng)
				|| TextUtils.isEmpty(PositionCountry) || TextUtils.isEmpty(PositionProvince) || TextUtils.isEmpty(PositionCity)){
			NRController.getInstance().startNRServiceDefault();
			if(isLogin){
				NrSdkCallbackManager.getInstance().onTrsdkCheckResult(false, "没有位置信息,正在获取..");
			}
			return null;
		}
		if(TextUtils.isEmpty(BoxMac) || TextUtils.isEmpty(imsi)){
			if(isLogin){
				NrSdkCallbackManager.getInstance().onTrsdkCheckResult(false, "boxMac 或 imsi 为空");
			}
			return null;
		}
		
		// For non-login calls the new pairing string is always stored, even when it matches, so
		// the next call compares against this call's values.
		if(!isLogin){
			String same = SpUtil.getPairedStr(NRController.getInstance().getAppContext());
			// The pairing string is the concatenation of the short number, IMSI, MAC, country,
			// province and city, compared ignoring case.
			String newSame = SWMI+imsi+ BoxMac+PositionCountry+PositionProvince+PositionCity;
			if(!TextUtils.isEmpty(same)&&same.equalsIgnoreCase(newSame)){
				flag = true;
			}
			SpUtil.setPairedStr(NRController.getInstance().getAppContext(), SWMI+imsi+ BoxMac+PositionCountry+PositionProvince+PositionCity);
			String expires_time = SpUtil.getExpires_time(NRController.getInstance().getAppContext());
			if(!TextUtils.isEmpty(expires_time)&&flag){//PairedStr相同且expires_time不晚于当前时间时，不鉴权
				// An expiry that fails to parse is only printed, and the map is then built as if
				// the expiry had not passed.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA); 
				try {
					Date expires_time2 = df.parse(expires_time);
					int timeType = expires_time2.compareTo(new Date());
					//Date类型 compareTo（）方法：当参数表示的时间等于Date对象表示的时间，结果是0；
					//当参数表示的时间晚于Date对象表示的时间，结果是负数；当参数表示的时间早于Date对象表示的时间，结果是正数;
					if(timeType<=0){
						return null;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		
		param.put("Action", "Auth");
		param.put("ID", NRController.getInstance().getUserName().replace("+", ""));
		param.put("BoxName", BoxName);
		param.put("BoxSN", BoxSN);
		param.put("BoxMac", BoxMac);
		param.put("BoxIMSI", BoxIMSI);
		param.put("BoxPhone", BoxPhone);
		param.put("BoxICCID", BoxICCID);
		param.put("PhoneMCC", PhoneMCC);
		param.put("PhoneMNC",PhoneMNC);
		param.put("PositionLng",PositionLng);
		param.put("PositionLat",PositionLat);
		param.put("PositionCountry",PositionCountry);
		param.put("PositionProvince", PositionProvince);
		param.put("PositionCity", PositionCity);
		// The session token must be at least 8 characters long, or substring throws
		// StringIndexOutOfBoundsException.
		param.put("PartnerID", NRController.getInstance().getSessionToken().substring(0, 8));//token前八位
		if(null!=map){
			// The caller's entries are merged last, so a key already set above, such as Action or
			// ID, is overwritten by the caller's value.
			param.putAll(map);
		}
		int boxLoginType = SpUtil.getBoxLogin(NRController.getInstance().getAppContext());
		// Only a stored type of 0 or 1 is sent as IsBoxLogin; any other value discards the whole
		// map and the method returns null.
		if(boxLoginType==0 || boxLoginType==1){
			param.put("IsBoxLogin", String.valueOf(boxLoginType));
		}else{
			param =null;
		}
		return param;
	}
	/**
	 * POSTs jsonStr as UTF-8 and returns the body lines joined with no line breaks, or null for a
	 * non-200 status. Each outcome is also passed to NrSdkCallbackManager.
	 */
	public static String initSSLALL(String url,String jsonStr) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {

		URL url2 = new URL(url);

		SSLContext sslContext = SSLContext.getInstance("TLS");
		// Null arguments select the default key managers, trust managers and random source.
		sslContext.init(null, null, null);
		// This sets the process-wide default, so every HttpsURLConnection opened later without its
		// own factory uses this context.
		HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

		HttpsURLConnection conn = (HttpsURLConnection) url2.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		OutputStreamWriter outStreamWriter = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
		// A null jsonStr sends an empty request body.
		if (null!=jsonStr) {
			outStreamWriter.write(jsonStr);
		}
		outStreamWriter.flush();
		outStreamWriter.close();
		// getInputStream throws IOException for error statuses such as 404 or 500, so those leave
		// by exception before the status check below.
		InputStream is = conn.getInputStream();
		BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			StringBuffer sb = new StringBuffer();
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			// An empty 200 body is reported as a failure, yet "" is still returned rather than
			// null.
			if (sb.length() <= 0) {															//sb is empty.
				NrSdkCallbackManager.getInstance().onTrsdkCheckResult(false,"请求失败");
			}else{
				NrSdkCallbackManager.getInstance().onTrsdkCheckResult(true,sb.toString());
			}
			return sb.toString();
		}

		NrSdkCallbackManager.getInstance().onTrsdkCheckResult(false,"请求失败");
		return null;
	}
	
	
	   public static void sendTRMessage(final Context context,String url,TraMessage msg,final CallBack callback) {
		   threadPoolExecutor.execute(new EmptyTask());
	   }

	public static void recvTRMessage(int max_id,final CallBack callback) {
		// The cursor is passed to the task as given; the result reaches the callback from a pool
		// thread.
		threadPoolExecutor.execute(new MessageFetchTask2(max_id,callback));
	}
	   
	/**
	   * 客户端id后推镜像
	   */
	  public static void transferClientId(String url,String BoxName,String clientId,final CallBack callback) {
			threadPoolExecutor.execute(new ClientIdReportTask(url,BoxName, clientId, callback));
	  }
	  
	  /**
		 * 获取用户公共状态信息
		 */
	  public static GetCommStatusNewRspData getCommStatus(final Context context,String url, HttpConnector connector) {
		     GetCommStatusNewRspData statusNewRspData = null;
			 // The request is built from the user name stored in SpUtil for this context, with the
			 // other two fields null.
			 JSONObject result = JsonUtils.formJsonDataForNewCommonStatus(context,SpUtil.getUserName(context),null,null);
			 if (null == result){
				 LOGManager.d(HTTP_REQ_PARAM_ERROR);
			 }else{
				 String res = connector.requestByHttpPut(url, result.toString());
				 if (res==null||res.equals("")){
					 LOGManager.d("未接收到服务器端的数据");
				 }else{
					 try {
						 JSONObject object = new JSONObject(res);
						 String str = object.getJSONObject("data").toString();
						 // Only the "data" object is parsed into GetCommStatusNewRspData; the rest
						 // of the reply is ignored.
						 statusNewRspData = new Gson().fromJson(str, new GetCommStatusNewRspDataType().getType());
					} catch (JSONException e) {
						 e.printStackTrace();
					}
				 }
			 }
		    return statusNewRspData;
		}
	  
	  /**
		 * 登录请求,短号、密码、clientToken、deviceId、deviceInfo
		 */
	  public static String loginRequest(String urlInfo, String account, String shortNum, String clientToken,
										String deviceId, DeviceInfo deviceInfo, HttpConnector connector) {
		  String result = null;
		  JSONObject loginJson = JsonUtils.formJsonDataForLogin(account, shortNum, clientToken, deviceId, deviceInfo);
		  if (null!=loginJson){
			  String param = loginJson.toString();
			  if (urlInfo==null||"".equals(urlInfo)){
				  // A null or empty urlInfo falls back to the base URL for NRController's country
				  // code plus api/account/login.
				  urlInfo = ReleaseConfig.getUrl(NRController.getInstance().getCountryCode())+"api/account/login";
			  }
			  String temp = connector.requestByHttpPut(urlInfo, param);
			  if (temp!=null&&!temp.equals("")){
				  result = temp;
			  }
		  }
		  return result;
	  }

	/**
	 * Runs on the calling thread and needs non-null data. Each update flag equal to 1 stores its
	 * section under swmi, and any other value leaves the stored copy untouched. The sections are
	 * handled in order, so a parse error in one stops all later ones except the last, which
	 * catches its own.
	 */
	public static void syncProfilesThread(GetCommStatusNewRspData getCommStatusNewRspData, final Context context,
			String url,final String swmi, final CallBack callback){
		if(getCommStatusNewRspData.getHome_config_flag() == 1){//1:表示更新该profile
			String homeCfgVer = getCommStatusNewRspData.getHomeprofileinfo().getHome_config_version();
			// An empty version skips both the version and the home info, so the two are stored
			// together or not at all.
			if(!TextUtils.isEmpty(homeCfgVer)){
				// The version must be numeric, or NumberFormatException leaves this method and the
				// later sections go unsaved.
				SpUtil.setHomeProfileVer(Integer.parseInt(homeCfgVer), context, swmi);
				GetCommStatusNewRspData.HomeprofileinfoEntity homeInfo = getCommStatusNewRspData.getHomeprofileinfo();
				String entityString = new Gson().toJson(homeInfo);
				SpUtil.setHomeProfileInfo(entityString,context, swmi);
			}
		}
		if(getCommStatusNewRspData.getRoam_config_flag()==1){
			List<GetCommStatusNewRspData.RoamprofileinfolistEntity> listRoam = getCommStatusNewRspData.getRoamprofileinfolist();
			String entityStringRoam = new Gson().toJson(listRoam);
			if(!TextUtils.isEmpty(entityStringRoam)){
				SpUtil.setRoamProfileInfoList(entityStringRoam,context, swmi);
			}
		}
		if(getCommStatusNewRspData.getNrsinfo_update_flag()==1){
			// Version, status and no-disturb mode must be numeric strings, and the no-disturb
			// period must be present, before any of the later values are saved.
			SpUtil.setNRInfoVer(Integer.parseInt(getCommStatusNewRspData.getNrsinfo().getNrs_info_version()),swmi,context);
			SpUtil.setNRService(Integer.parseInt(getCommStatusNewRspData.getNrsinfo().getNrs_status())
					,context,swmi);
			SpUtil.setNRStart(getCommStatusNewRspData.getNrsinfo().getStart_date(),context,swmi);
			SpUtil.setNREnd(getCommStatusNewRspData.getNrsinfo().getEnd_date(),context,swmi);

			String femtoIP  =getCommStatusNewRspData.getNrsinfo().getFemto_ip();
			TRLog.log("5", "api/config/getcommonStatus 返回的agent-s,%s",femtoIP);
			SpUtil.setNRFemtoIp(femtoIP,context,swmi);
			SpUtil.setNRTimeZone(getCommStatusNewRspData.getNrsinfo().getTime_zone(),context,swmi);
			SpUtil.setNRMode(Integer.parseInt(getCommStatusNewRspData.getNrsinfo().getNo_disturb_mode())
					,context,swmi);
			SpUtil.setNRNoDisturbBegin(getCommStatusNewRspData.getNrsinfo().getNo_disturb_period().getStart_time()
					,context,swmi);
			SpUtil.setNRNoDisturbEnd(getCommStatusNewRspData.getNrsinfo().getNo_disturb_period().getEnd_time()
					,context,swmi);
		}
		// The country version only moves up: stored 3 with server 5 becomes 5, while server 2
		// leaves 3.
		if(SpUtil.getCountryVer(context)<getCommStatusNewRspData.getCountry_config_version()){
			SpUtil.setCountryVer(getCommStatusNewRspData.getCountry_config_version(), context);
		}

		if(getCommStatusNewRspData.getUserinfo_update_flag() == 1){//1:表示更新该profile,追加修改
			SpUtil.setHeadImg(swmi, context, getCommStatusNewRspData.getUserinfo().getHead_portrait());//短号，头像地址
		}

		if(getCommStatusNewRspData.getServerinfo_update_flag()==1){
			String last = getCommStatusNewRspData.getServernuminfo().getServerinfo_version();
			// Unlike the earlier sections, a parse error here is caught and logged; since the
			// version is parsed first, a non-numeric version also leaves the country list unsaved.
			try {
				SpUtil.setSeverInfoVer(Integer.parseInt(last), swmi, context);
				List<GetCommStatusNewRspData.ServernuminfoEntity.CountryListEntity> list = getCommStatusNewRspData
						.getServernuminfo().getCountry_list();
				String entityString = new Gson().toJson(list);
				SpUtil.setCountryList(entityString,swmi,context);
			} catch (Exception e) {
				LOGManager.d("String 转 int error e="+ e.toString());
			}
		}
	}
}
