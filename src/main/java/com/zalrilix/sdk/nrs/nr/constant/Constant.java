/*
 * Shared constants for the SDK: fixed string codes, intent extra keys, preference keys and request
 * paths. A few mutable static flags sit among them and act as process-wide settings that any class
 * can read or change.
 */
package com.zalrilix.sdk.nrs.nr.constant;

public class Constant {

	/**
	 * This field, and every static final String here set from a literal, is a compile-time
	 * constant that javac copies into the classes that use it, so a change only takes effect once
	 * those classes are rebuilt.
	 */
	public static final boolean connectGattFlag = false;
	// 调试开关
	public static boolean showRecord = false;
	public final static String USER_UNREGISTER = "0";

	public final static String USER_REGISTER = "1";

	public static final String INComingCall = "0";
	public final static String VERIFY_BY_BOX = "1";
	public final static String VERIFY_BY_PHONE = "0";
	public final static String VERIFY_BY_FIRST = "3";

	public static final String GLMS_MESSAGE = "message";
	public static final String GLMS_ERRORCODE = "errorCode";
	public static final String GLMS_DATA = "data";
	public static final String GLMS_MAXID = "max_id";

	public static final String TRA_ENTITY_INTENT_KEY = "traEntity";
	public static final String SMS_ENTITY_INTENT_KEY = "smsEntity";

	public static final String ShaoHaoUrl = "http://203.0.113.10";
	public static final String FetchMsg = "1";
	public static final String GetKiPath = "/tps/getkiinfo";
	
	public static final String NotifyKiSuccess = "/tps/notifykisuccess";

	public static final String PartnerID = "YOUR_PARTNER_ID";

	public static final String INTENT_STR_MSG = "STR_ARGS";
	public static final String INTENT_LONG = "LONG_ARGS";
	public static final String INTENT_ID = "INT_ARGS";
	public final static String PLATFORM_ANDROID = "1";

	//区分SDK设置项
	public static boolean isNewLoad = true;
	/**
	 * Unlike the constants, isNewLoad, isPush, isNRSwitchOn and showRecord are plain mutable
	 * statics with no synchronisation, shared by every thread in the process.
	 */
	public static boolean isPush = false;
	public static boolean isNRSwitchOn = true;

	//SDK设置开机关机时间和震动模式
	public static final String layoutTypeKey = "no_roaming_type";
	public static final String startTimeKey = "no_roaming_start_time_type";
	public static final String endTimeKey = "no_roaming_end_time_type";
	public static final String callVabration = "call_vabration_onoff";
	public static final String callVoice = "call_voice_onoff";

	public static final CharSequence BLE_brand = "";

}
