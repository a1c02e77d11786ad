/*
 * Builds the JSON request bodies the SDK sends, plus the small result strings it reports back.
 * Every request builder starts from generateBaseJson, which returns a fresh envelope holding
 * version, charset and format, and then attaches a nested "data" object with the call's own
 * fields. formJsonDataForUpdateUsrInfo reuses formJsonDataForGetUsrInfo and adds a user_info
 * object serialized from the entity with Gson. The builders keep no state of their own; the status
 * builders read stored version numbers through SpUtil and DeviceInfo. When a builder catches an
 * exception it returns null instead of throwing, so callers must check the result.
 */
package com.zalrilix.sdk.glms.SDK.Utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrilix.sdk.util.DeviceInfo;
import com.zalrilix.sdk.glms.SDK.model.UserInfoEntity;
import com.zalrilix.sdk.log.LOGManager;
import com.zalrilix.sdk.util.SpUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Returns the failure result as a string, e.g. ("1001", null) gives
     * {"errorCode":"1001","message":""}; a null description is swapped for an empty string so the
     * message key is still written.
     */
    public final static String generateFailJson(
		final String errCode, final String errDesc) {
        JSONObject jsonObject = new JSONObject();
        try {
			jsonObject.put("errorCode", errCode);
			if (errDesc == null)
			{
				jsonObject.put("message", "");
			}
			else
			{
				jsonObject.put("message", errDesc);
			}
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Counterpart of generateFailJson that uses a successCode key; a null desc also becomes an
     * empty message.
     */
    public static String generateSucJson(final String code, final String desc) {
		JSONObject jsonObject = new JSONObject();
		try {
    	jsonObject.put("successCode", code);
    	if (desc == null)
    	{
    		jsonObject.put("message", "");
    	}
    	else
    	{
    		jsonObject.put("message", desc);
    	}
    	}catch (JSONException e) {
    		e.printStackTrace();;
		}
    	return jsonObject.toString();
    }


        // 构造一个json数据的外壳
    public final static JSONObject generateBaseJson() {
        // A new envelope is built on every call, so each builder can add its own data object
        // without touching another's; the three header values are constants.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", "3.0.0");
            jsonObject.put("charset", "utf-8");
            jsonObject.put("format", "json");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Wraps link_source and username under data; returns null if a put fails, because only the try
     * path returns the built object.
     */
    public final static JSONObject formJsonDataForGetUsrInfo(
    		final String userName,
    		final String linkSource) {
        JSONObject jsonObject = generateBaseJson();
        JSONObject jsondata = new JSONObject();

		try {
			// data is attached before it is filled; the later puts still appear in the output
			// because the envelope holds this same object.
			jsonObject.put("data", jsondata);

			jsondata.put("link_source", linkSource);
			jsondata.put("username", userName); // 手机号

			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Starts from the get-user-info body and adds user_info, the entity converted to a JSON
     * object; a JSONException during that step makes the whole result null.
     */
    public final static JSONObject formJsonDataForUpdateUsrInfo(final String userName, final String linkSource, final UserInfoEntity body)
    {
		JSONObject jsonObject = formJsonDataForGetUsrInfo (userName, linkSource);
		try {
			Gson gson = new Gson();
			// Gson writes the entity to a string, which is parsed back into a JSONObject so it
			// nests as an object rather than as a quoted string.
			String bodyStr = gson.toJson(body,
					new TypeToken<UserInfoEntity>() {
					}.getType());
			JSONObject user_info = new JSONObject(bodyStr);
			JSONObject jsonData = jsonObject.getJSONObject("data");
			jsonData.put("user_info", user_info);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

    /**
     * Builds the contact check body: link_source carries execType as a number, while linkSource is
     * sent under rf. Each entry of contactList becomes one {"phone_number": ...} object, so
     * ["a","b"] gives two entries and an empty list gives an empty contact_list array.
     */
    public final static JSONObject formJsonDataForCheckContacts(
    		final String userName,
			final String linkSource,
            final int execType,
    		final List<String> contactList) {
        JSONObject jsonObject = generateBaseJson();
        JSONObject jsondata = new JSONObject();
        try {
            jsonObject.put("data", jsondata);

            jsondata.put("link_source", execType);
            jsondata.put("username", userName); // 手机号
            jsondata.put("rf", linkSource);

            JSONArray datalist = new JSONArray();
            jsondata.put("contact_list", datalist);

			LOGManager.d("userinfo"+("=contacts.size="+contactList.size()));

            for (String contact : contactList) {
                JSONObject temp = new JSONObject();
                temp.put("phone_number", contact);
                datalist.put(temp);
            }

			// Logs the whole body, including every phone number, at debug level.
			LOGManager.d("userinfo"+("==jsonObject="+jsonObject.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
			LOGManager.d("userinfo"+(e.toString()));
        }
        return jsonObject;
    }

    /**
     * Login body: the device token is sent as username and the soft token as password, platform_id
     * is fixed at "1", and the device fields come from deviceInfo. Any exception, including one
     * from a null deviceInfo, is caught and yields null.
     */
    public final static JSONObject formJsonDataForLogin(final String deviceToken, final String softToken, final String userAgent, final String regionId, DeviceInfo deviceInfo) {

    	JSONObject jsonObject = null;
        try {
            jsonObject = generateBaseJson();
            JSONObject jsondata = new JSONObject();

			jsonObject.put("data", jsondata);

            jsondata.put("username", deviceToken); // 手机号
            jsondata.put("password", softToken);
            jsondata.put("user_agent", userAgent);
            jsondata.put("platform_id", "1"); // 固定字段 1:Androud, 2:ios
            jsondata.put("device_type", deviceInfo.device_type); // phone,pad
                                                                 // 等
            jsondata.put("device_model", deviceInfo.device_model); // ipohne5s,
                                                                   // 华为1900
            jsondata.put("partner_id", regionId); // 区别供应商
            jsondata.put("sim_mcc", deviceInfo.sim_mcc); // 460

        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Each of the three fields is written only when its argument is non-null, so a call with all
     * nulls still returns an envelope with an empty data object.
     */
    public final static JSONObject formJsonDataForLogout(final String sessionId, final String linkSource, final String instanceId) {

    	JSONObject jsonObject = null;
        try {
            jsonObject = generateBaseJson();
            JSONObject jsondata = new JSONObject();

			jsonObject.put("data", jsondata);

            if (sessionId != null)
            	jsondata.put("username", sessionId); // 手机号
            if (linkSource != null)
            	jsondata.put("verifyflag", linkSource);
            if (instanceId != null)
                jsondata.put("client_id", instanceId);

        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * As in the logout builder, every field is optional and skipped when null; sim_mcc and
     * device_type are passed in rather than read from DeviceInfo.
     */
    public final static JSONObject formJsonDataForVerify(final String deviceToken, final String regType, final String userAgent, final String platformId, final String sim_mcc, String device_type, final String verifyCode) {

    	JSONObject jsonObject = null;
        try {
            jsonObject = generateBaseJson();
            JSONObject jsondata = new JSONObject();

			jsonObject.put("data", jsondata);


            if (deviceToken != null)
            jsondata.put("username", deviceToken); // 手机号
            if (regType != null)
            jsondata.put("regtype", regType);
            if (verifyCode != null)
            jsondata.put("verification_code", verifyCode);
            if (userAgent != null)
            jsondata.put("user_agent", userAgent);
            if (platformId != null)
            jsondata.put("platform_id", platformId);
            if (device_type != null)
            jsondata.put("device_type", device_type);
            if (sim_mcc != null)
            jsondata.put("sim_mcc", sim_mcc);

        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }




    /**
     * Status query body: besides the identity fields, it reports the locally stored version of
     * each cached data set, read from SpUtil and sent as strings (a stored 3 becomes "3"). Any
     * exception yields null without a stack trace.
     */
    public static JSONObject formJsonDataForCommonStatus(Context context, final String sessionID) {
        JSONObject jsonObject = null;
        try {
            jsonObject = generateBaseJson();
            JSONObject jsondata = new JSONObject();

			jsonObject.put("data", jsondata);

            jsondata.put("link_source", Integer.toString(DeviceInfo.linkSource));
            jsondata.put("username", sessionID); // 手机号
            jsondata.put("platform_id", "1"); // 固定字段 1:Androud, 2:ios
            jsondata.put("sim_mcc", DeviceInfo.getInstance(context).sim_mcc); // 460
            jsondata.put("user_agent", com.zalrilix.sdk.util.Utils.getVersion(context));


            jsondata.put("home_config_version", Integer.toString(SpUtil.getHomeProfileVer(context, sessionID))); // 版本信息
            jsondata.put("roam_config_version", Integer.toString(SpUtil.getRoamProfileVer(context, sessionID))); // 版本信息
            // 快递费用信息版本
            jsondata.put("express_price_version", Integer.toString(SpUtil.getExpPriceVer(context)));
            // 广告信息版本
            jsondata.put("adv_version", Integer.toString(SpUtil.getAdvVer(context)));
            // 国家信息版本
            jsondata.put("country_info_version", Integer.toString(SpUtil.getCountryVer(context)));
            // 套餐信息版本
            jsondata.put("package_version", Integer.toString(SpUtil.getPkgVer(context)));
            // 订单信息版本
            jsondata.put("order_version", Integer.toString(SpUtil.getOrderVersion(context)));
            // NRS寻址数据版本
            jsondata.put("nrs_info_version", Integer.toString(SpUtil.getNRInfoVer(context, sessionID)));
            // 恢复漫游服务版本
            jsondata.put("user_roaminfo_version", Integer.toString(SpUtil.getUsrRoamProfileVer(context, sessionID)));
            jsondata.put("server_info_version", Integer.toString(SpUtil.getHomeProfileVer(context, sessionID)));
        } catch (Exception e) {
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Newer status body that sends the app version, the stored long password and three cached
     * versions. user_info_version is added only when given, and nrsRequest works as a flag: when
     * it is non-null, nrs_passport_req is written with an empty value.
     */
    public static JSONObject formJsonDataForNewCommonStatus(Context context, final String sessionID, final String userInfoVersion, final String nrsRequest)
    {
        JSONObject jsonObject = null;
        try {
            jsonObject = generateBaseJson();
            JSONObject jsondata = new JSONObject();

            jsonObject.put("data", jsondata);

            jsondata.put("username", sessionID);  // 手机号
            jsondata.put("app_version", com.zalrilix.sdk.util.Utils.getVersion(context));
            jsondata.put("sdk_version", "");
            jsondata.put("password",SpUtil.getLongPswd(context));
            jsondata.put("platform_id", "1");
            jsondata.put("uuid", "");
            jsondata.put("sim_mcc", DeviceInfo.getInstance(context).sim_mcc);
            // 国家信息版本
            jsondata.put("country_config_version", Integer.toString(SpUtil.getCountryVer(context)));
            // NRS寻址数据版本
            jsondata.put("nrs_info_version", Integer.toString(SpUtil.getNRInfoVer(context, sessionID)));
            //servercenter数据版本
            jsondata.put("server_info_version", Integer.toString(SpUtil.getServerInfoVer(context, sessionID)));
            if(userInfoVersion != null)
                jsondata.put("user_info_version", userInfoVersion);
            if(nrsRequest != null)
                jsondata.put("nrs_passport_req", "");
        } catch (Exception e) {
            jsonObject = null;
        }
        return jsonObject;
    }

	/**
	 * Recharge body, with currency and amount passed through as strings; returns null on a
	 * JSONException.
	 */
	public static JSONObject formJsonDataForRecharge(final String sessionID, final String linkSource, final String currency,
			final String fee) {
		JSONObject jsonObject = generateBaseJson();
		JSONObject jsondata = new JSONObject();
		try {
			jsonObject.put("data", jsondata);

			jsondata.put("link_source", linkSource);
			jsondata.put("username", sessionID); // 手机号
			jsondata.put("currency_unit", currency);
			jsondata.put("recharge_amount", fee);

			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}



}
