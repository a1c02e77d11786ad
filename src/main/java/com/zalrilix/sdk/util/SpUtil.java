/*
 * Keeps SDK settings and cached server data in Android SharedPreferences through static setter and
 * getter pairs. Each call opens a named preference file, reads or writes one key or a small group
 * of keys, and commits synchronously. Values are spread over several files: one per imsi ("sdk_" +
 * imsi), a shared "public" file, one keyed by the app's package name ("sdk_" + package name), one
 * prefixed "imsi_", and two files used by the order methods. A setter and a getter only meet when
 * both use the same file and key, so the file each method picks matters more than its parameters.
 * Structured data is stored either as indexed keys plus a count, or as JSON strings that Gson
 * turns back into entity objects. Getters return a fixed default, mostly an empty string or 0,
 * when a key has never been written.
 */
package com.zalrilix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetCommStatusNewRspData;
import com.zalrilix.sdk.nrs.nr.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; every member is static. Each call fetches its SharedPreferences object
 * again from the Context, and the platform returns the same instance for a given file name within
 * a process, so repeated lookups stay cheap and callers need no setup step.
 */
public class SpUtil {
    /**
     * Key strings for the smc and phone values that setSimSmc and setSimPhone keep in the
     * package-keyed file; KEY_IMSI further down does the same job for the imsi bytes.
     */
    private static String KEY_SMC = "_sdk_smc";
    private static String KEY_PHONE = "_sdk_phone";

    /**
     * The per-imsi file name is built by string concatenation, so a null imsi opens a file named
     * "sdk_null", and different imsi strings never share these values.
     */
    public static void setHeadImg(String imsi, Context context, String headImg) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        // commit() blocks until the write finishes; this setter does not pass its boolean result
        // back to the caller.
        sp.edit().putString("head_portrait", headImg).commit();
    }

    /**
     * Returns an empty string, not null, when nothing has been stored for this imsi.
     */
    public static String getHeadImg(String imsi, Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getString("head_portrait", "");
    }

    /**
     * username and sdk_username (setSdkUserName) are separate keys in the shared "public" file, so
     * both stay visible whichever imsi is active.
     */
    public static void setUserName(String usrName, Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("username", usrName);
        edit.commit();
    }

    /**
     * Empty string when setUserName has never run.
     */
    public static String getUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getString("username", "");
    }

    /**
     * Writing this key leaves the plain username key untouched; the two can hold different values.
     */
    public static void setSdkUserName(String usrName, Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("sdk_username", usrName);
        edit.commit();
    }

    public static String getSdkUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getString("sdk_username", "");
    }

    /**
     * Unlike most setters here, this one returns commit()'s result, true once the value reached
     * storage, so the caller can react when the save does not succeed.
     */
    public static boolean setLongPswd(String userPwd, Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("long_password", userPwd);
        return edit.commit();
    }

    /**
     * Empty string when no value is stored in "public".
     */
    public static String getLongPswd(Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getString("long_password", "");
    }

    /**
     * cc lives in the "public" file and is not tied to any imsi.
     */
    public static void setCC(String cc, Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("cc", cc);
        edit.commit();
    }

    public static String getCC(Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getString("cc", "");
    }

    /**
     * Stored in the per-imsi file; getLangType reads it back from the same file.
     */
    public static void setLangType(int lang_type, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("lang_type", lang_type);
        edit.commit();
    }

    /**
     * Returns 0xff (255) when no language type was stored for this imsi, which differs from the 0
     * default that most other int getters here use.
     */
    public static int getLangType(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getInt("lang_type", 0xff);
    }

    /**
     * Defaults to 0 when setVisiting has not run for this imsi.
     */
    public static int getVisiting(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getInt("is_visiting", 0);
    }

    public static void setVisiting(int mVisiting, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("is_visiting", mVisiting);
        edit.commit();
    }


    /**
     * roam_mcc and roam_mnc (setRoamMNC) are written by separate calls, each with its own commit,
     * so the pair is not updated in one step.
     */
    public static void setRoamMCC(String roamMcc, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("roam_mcc", roamMcc);
        edit.commit();
    }


    /**
     * Argument order is (value, imsi, context), unlike setRoamMCC's (value, context, imsi). Both
     * leading arguments are Strings, so swapping them still compiles and writes the value into a
     * file named after it.
     */
    public static void setRoamSmcLoc(String _smc, String imsi, Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("roam_smc_loc", _smc);
        edit.commit();
    }

    /**
     * Empty string when no roam smc location is stored.
     */
    public static String getRoamSmcLoc(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getString("roam_smc_loc", "");
    }

    /**
     * Home and roam locations for glms and smc are four independent keys in the per-imsi file;
     * getRoamSmcLoc, getRoamGlmsLoc and getHomeSmcLoc read three of them back.
     */
    public static void setHomeGlmsLoc(String home_glms_loc, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("home_glms_loc", home_glms_loc);
        edit.commit();
    }

    /**
     * Committed on its own, separately from roam_mcc.
     */
    public static void setRoamMNC(String roamMnc, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("roam_mnc", roamMnc);
        edit.commit();
    }

    public static void setHomeSmcLoc(String home_smc_loc, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("home_smc_loc", home_smc_loc);
        edit.commit();
    }

    /**
     * Stores the list as a count key plus one key per index, all on one editor, so a single commit
     * writes them together. Example: ["a", "b"] writes number=2, _0="a" and _1="b".
     */
    public static void setHomeIpDialMethodList(List<String> homeIpList, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        // A null list throws NullPointerException here, before anything is committed.
        int num = homeIpList.size();
        edit.putInt("home_ip_dial_method_list_number", num);
        // Only indices below the new size are rewritten. Keys left over from a longer earlier list
        // stay in the file, and the getter ignores them because it stops at the stored count.
        // Writing 3 items and then 1 item leaves _1 and _2 on disk, but the getter returns one
        // element.
        for (int i = 0; i < num; i++) {
            // On commit, the editor applies all removals before any puts, so the value put on the
            // next line is what ends up stored.
            edit.remove("home_ip_dial_method_list_" + i);
            // A null element passed to putString acts like a removal, so the getter later yields
            // null at that index.
            edit.putString("home_ip_dial_method_list_" + i, homeIpList.get(i));
        }
        edit.commit();
    }

    /**
     * Rebuilds the list from the count key; with no count stored it returns an empty list, never
     * null.
     */
    public static List<String> getHomeIpDialMethodList(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        List<String> homeIpList = new ArrayList<String>();
        int num = sp.getInt("home_ip_dial_method_list_number", 0);
        for (int i = 0; i < num; i++) {
            // A missing index key becomes a null element, so the returned list always has exactly
            // the stored count of entries.
            homeIpList.add(sp.getString("home_ip_dial_method_list_" + i, null));
        }
        return homeIpList;
    }

    /**
     * Same count-plus-indexed-keys layout as setHomeIpDialMethodList, under roam_ prefixed keys,
     * so higher indices from an earlier, longer list also stay stored here.
     */
    public static void setRoamIpDialMethodList(List<String> roamIpList, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        int num = roamIpList.size();
        edit.putInt("roam_ip_dial_method_list_number", num);
        for (int i = 0; i < num; i++) {
            edit.remove("roam_ip_dial_method_list_" + i);
            edit.putString("roam_ip_dial_method_list_" + i, roamIpList.get(i));
        }
        edit.commit();
    }

    /**
     * Mirror of getHomeIpDialMethodList for the roam keys; returns an empty list when no count is
     * stored.
     */
    public static List<String> getRoamIpDialMethodList(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        List<String> roamIpList = new ArrayList<String>();
        int num = sp.getInt("roam_ip_dial_method_list_number", 0);
        for (int i = 0; i < num; i++) {
            roamIpList.add(sp.getString("roam_ip_dial_method_list_" + i, null));
        }
        return roamIpList;
    }

    /**
     * Takes (value, imsi, context) like setRoamSmcLoc, so the imsi is the second argument here.
     */
    public static void setRoamGlmsLoc(String roam_glms_loc, String mImsi, Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + mImsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("roam_glms_loc", roam_glms_loc);
        edit.commit();
    }

    /**
     * Empty string when setRoamGlmsLoc has not run for this imsi.
     */
    public static String getRoamGlmsLoc(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getString("roam_glms_loc", "");
    }

    public static String getHomeSmcLoc(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getString("home_smc_loc", "");
    }

    /**
     * Defaults to 0 when no home profile version is stored for this imsi.
     */
    public static int getHomeProfileVer(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getInt("home_profile_version", 0);
    }

    public static void setHomeProfileVer(int homePorfile_version, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("home_profile_version", homePorfile_version);
        edit.commit();
    }

    /**
     * Returns 0 until setRoamProfileVer has stored a value for this imsi.
     */
    public static int getRoamProfileVer(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getInt("roam_profile_version", 0);
    }

    /**
     * Stores the string exactly as given; getHomeProfileInfo later expects it to be JSON for
     * HomeprofileinfoEntity.
     */
    public static void setHomeProfileInfo(String homePorfileInfo, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("home_profile_info", homePorfileInfo);
        edit.commit();
    }

    /**
     * Returns null when nothing is stored; otherwise Gson parses the stored JSON, and text that is
     * not valid JSON makes fromJson throw JsonSyntaxException.
     */
    public static GetCommStatusNewRspData.HomeprofileinfoEntity getHomeProfileInfo(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        String homeprofileInfo = sp.getString("home_profile_info", "");
        GetCommStatusNewRspData.HomeprofileinfoEntity homeEntite = null;
        // Only the exact empty default skips parsing; every other stored text goes to Gson.
        if (!homeprofileInfo.equals(""))
            homeEntite = new Gson().fromJson(homeprofileInfo, new TypeToken<GetCommStatusNewRspData.HomeprofileinfoEntity>() {
            }.getType());
        return homeEntite;
    }

    /**
     * Expects a JSON array string of the shape that getRoamProfileList parses.
     */
    public static void setRoamProfileInfoList(String roamprofileInfoList, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("roam_profile_info_list", roamprofileInfoList);
        edit.commit();
    }

    /**
     * Returns null, not an empty list, when nothing is stored, so callers must check for null
     * before iterating.
     */
    public static List<GetCommStatusNewRspData.RoamprofileinfolistEntity> getRoamProfileList(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        String roamProfileList = sp.getString("roam_profile_info_list", "");
        List<GetCommStatusNewRspData.RoamprofileinfolistEntity> roamEntitList = null;
        // The anonymous TypeToken subclass keeps the List element type at runtime, so Gson builds
        // RoamprofileinfolistEntity objects instead of generic maps.
        if (!roamProfileList.equals(""))
            roamEntitList = new Gson().fromJson(roamProfileList, new TypeToken<List<GetCommStatusNewRspData.RoamprofileinfolistEntity>>() {
            }.getType());
        return roamEntitList;
    }

    /**
     * Pairs with getRoamProfileVer, which reads 0 until this has been called for the imsi.
     */
    public static void setRoamProfileVer(int roamProfile_version, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("roam_profile_version", roamProfile_version);
        edit.commit();
    }

    /**
     * The express price, adv, country and package versions are app-wide: they live in the "public"
     * file, not per imsi, and each defaults to 0.
     */
    public static int getExpPriceVer(Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getInt("express_price_version", 0);
    }

    public static void setExpPriceVer(int expPriceVer, Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("express_price_version", expPriceVer);
        edit.commit();
    }

    /**
     * 0 when adv_version is absent.
     */
    public static int getAdvVer(Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getInt("adv_version", 0);
    }

    public static void setAdvVer(int advVer, Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("adv_version", advVer);
        edit.commit();
    }

    /**
     * 0 when country_info_version is absent; this key is separate from the per-imsi
     * country_info_list JSON.
     */
    public static int getCountryVer(Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getInt("country_info_version", 0);
    }

    public static void setCountryVer(int countryVer, Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("country_info_version", countryVer);
        edit.commit();
    }

    /**
     * 0 when package_version is absent.
     */
    public static int getPkgVer(Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getInt("package_version", 0);
    }

    public static void setPkgVer(int pkgVer, Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("package_version", pkgVer);
        edit.commit();
    }

    /**
     * usr_roam_profile_ver is a separate key from roam_profile_version, so the two versions are
     * tracked independently for the same imsi.
     */
    public static int getUsrRoamProfileVer(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getInt("usr_roam_profile_ver", 0);
    }

    public static void setUsrRoamProfileVer(int usrRoamProfileVer, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("usr_roam_profile_ver", usrRoamProfileVer);
        edit.commit();
    }

    /**
     * Argument order is (context, imsi), while setNRInfoVer takes (value, imsi, context).
     */
    public static int getNRInfoVer(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getInt("NR_info_version", 0);
    }

    public static void setNRInfoVer(int NRInfoVer, String imsi, Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("NR_info_version", NRInfoVer);
        edit.commit();
    }

    /**
     * Same (value, imsi, context) order as setNRInfoVer; the key is server_info_version.
     */
    public static void setSeverInfoVer(int serverInfoVer, String imsi, Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("server_info_version", serverInfoVer);
        edit.commit();
    }

    /**
     * 0 when no server info version is stored for this imsi.
     */
    public static int getServerInfoVer(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getInt("server_info_version", 0);
    }

    /**
     * Defaults to 1 when unset, unlike the 0 default of other per-imsi int flags such as
     * getXHService.
     */
    public static int getNRService(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getInt("NoRoaming", 1);
    }

    public static void setNRService(int mNoRoaming, Context context, String mImsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + mImsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("NoRoaming", mNoRoaming);
        edit.commit();
    }

    /**
     * The start and end dates are kept as strings exactly as given; nothing here parses or checks
     * their format.
     */
    public static String getNRStart(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getString("nr_start_date", "");
    }

    public static void setNRStart(String mNrStart, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("nr_start_date", mNrStart);
        edit.commit();
    }

    public static String getNREnd(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getString("nr_end_date", "");
    }

    public static void setNREnd(String mNrEnd, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("nr_end_date", mNrEnd);
        edit.commit();
    }

    /**
     * Empty string when femto_ip is absent for this imsi.
     */
    public static String getNRFemtoIp(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getString("femto_ip", "");
    }

    public static void setNRFemtoIp(String mNrFemtoIp, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("femto_ip", mNrFemtoIp);
        edit.commit();
    }

    /**
     * The time zone, mode and no-disturb start and end are each their own key with their own
     * commit, so setting all four means four synchronous writes.
     */
    public static void setNRTimeZone(String timeZone, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("NR_time_zone", timeZone);
        edit.commit();
    }

    public static void setNRMode(int mode, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("NR_mode", mode);
        edit.commit();
    }

    public static void setNRNoDisturbBegin(String noDisturbBegin, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("no_disturb_start", noDisturbBegin);
        edit.commit();
    }

    public static void setNRNoDisturbEnd(String noDisturbEnd, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("no_disturb_end", noDisturbEnd);
        edit.commit();
    }

    /**
     * Defaults to 0 when unset for this imsi.
     */
    public static int getXHService(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getInt("XHService", 0);
    }

    public static void setXHService(int mXHService, Context context, String mImsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + mImsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("XHService", mXHService);
        edit.commit();
    }

    /**
     * btName and btAddr are stored per imsi, while setBtMac writes to the package-keyed file
     * instead.
     */
    public static void setBtName(String btName, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("btName", btName);
        edit.commit();
    }

    public static String getBtName(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getString("btName", "");
    }

    public static void setBtAddr(String btAddr, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("btAddr", btAddr);
        edit.commit();
    }

    public static String getBtAddr(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getString("btAddr", "");
    }

    /**
     * Key is lowercase "firstconnect"; getfirstConnect returns 0 until this runs.
     */
    public static void setfirstConnect(int firstConnect, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("firstconnect", firstConnect);
        edit.commit();
    }

    public static int getfirstConnect(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getInt("firstconnect", 0);
    }

    /**
     * The file is chosen by the package name, so the value is shared by every imsi, and the imsi
     * argument does not change where it is written.
     */
    public static void setBtMac(String bt_mac, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("bt_mac_address", bt_mac);
        edit.commit();
    }

    public static String getBtMac(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getString("bt_mac_address", "");
    }

    /**
     * Stored under box_fw_ver in the package-keyed file; getCosVer returns 0 until it is set.
     */
    public static void setCosVer(int cosVer, Context context, String mImsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("box_fw_ver", cosVer);
        edit.commit();
    }

    public static int getCosVer(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getInt("box_fw_ver", 0);
    }

    /**
     * Takes (context, value), the reverse of most setters here.
     */
    public static void setdeviceName(Context context, String deviceName) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("box_device_name", deviceName);
        edit.commit();
    }

    public static String getdeviceName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getString("box_device_name", "");
    }

    /**
     * box_sn sits in the package-keyed file; setOutBoxSn keeps a separate out_box_sn key in the
     * same file.
     */
    public static void setBoxSn(String boxSn, Context context, String mImsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("box_sn", boxSn);
        edit.commit();
    }

    public static String getBoxSn(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getString("box_sn", "");
    }

    /**
     * Unlike the box serial and firmware values, this entry is kept in the per-imsi file.
     */
    public static void setBoxAesKey(String aesKey, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("box_aes_key", aesKey);
        edit.commit();
    }

    public static String getBoxAesKey(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        // Reads with a null default and then maps an empty stored string to null as well, so
        // callers see null both when the key is absent and when it is empty.
        String boxAesKey = sp.getString("box_aes_key", null);
        if (TextUtils.isEmpty(boxAesKey))
            boxAesKey = null;
        return boxAesKey;
    }

    /**
     * box_battery is kept in the per-imsi file.
     */
    public static void setBoxBattery(int boxBattery, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("box_battery", boxBattery);
        edit.commit();
    }

    public static int getBoxBattery(Context context, String mImsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + mImsi, Context.MODE_PRIVATE);
        // Returns -1 when nothing is stored, so a stored 0 can still be told apart from an absent
        // value.
        return sp.getInt("box_battery", -1);
    }

    /**
     * last_time goes to the package-keyed file, shared across imsi values, and is stored as the
     * caller's string.
     */
    public static void setLastFreground(String lastTime, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("last_time", lastTime);
        edit.commit();
    }

    public static String getLastFreground(Context context, String mImsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getString("last_time", "");
    }

    /**
     * 0 when ContactStatus is absent for this imsi.
     */
    public static int getContactStatus(Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        return sp.getInt("ContactStatus", 0);
    }

    public static void setContactStatus(int mContactStatus, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("ContactStatus", mContactStatus);
        edit.commit();
    }

    /**
     * SharedPreferences has no double type, so the value is narrowed to float and loses precision:
     * 12.34 is stored as the nearest float, 12.340000152587890625.
     */
    public static void setBalance(double balance, Context context, String imsi) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + imsi, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putFloat("balance", (float) balance);
        edit.commit();
    }

    /**
     * 0 when firstInstallToLogin is absent from "public".
     */
    public static int getfirstInstallToLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getInt("firstInstallToLogin", 0);
    }

    public static void setfirstInstallToLogin(int firstInstallToLogin, Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("firstInstallToLogin", firstInstallToLogin);
        edit.commit();
    }

    /**
     * Returns the empty string when default_mcc is absent from the "public" file.
     */
    public static String getDefaultMCC(Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getString("default_mcc", "");
    }

    /**
     * Writes updateFlag into the file named by ORDERUPDATE ("orderUpdate"), while getOrderVersion
     * reads orderVersion from "orderV"; the two methods use different files and keys.
     */
    public static void setOrderUpdate(int updateFlag, Context context) {
        SharedPreferences sp = context.getSharedPreferences(ORDERUPDATE, Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt("updateFlag", updateFlag);
        edit.commit();
    }

    public static int getOrderVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences("orderV", Context.MODE_PRIVATE);
        return sp.getInt("orderVersion", 0);
    }

    /**
     * File-name prefix and key for the stored imsi string; the file name adds the package name, so
     * package a.b gives the file "imsi_a.b".
     */
    static String preImsiSpName = "imsi_";
    static String imsiKey = "sdk_imsi_in_box";

    /**
     * Only imsi is written, and imsiHead does not affect the file or key, so each call replaces
     * the one stored value.
     */
    public static void setImsiAndMacInBox(String imsi, String imsiHead, Context context) {
        SharedPreferences sp = context.getSharedPreferences(preImsiSpName + context.getPackageName(), Context.MODE_PRIVATE);
        Editor mEditor = sp.edit();
        mEditor.putString(imsiKey, imsi);
        mEditor.commit();
    }

    /**
     * Empty string until setImsiAndMacInBox has run.
     */
    public static String getImsiAndMacInBox(String imsiHead, Context context) {
        SharedPreferences sp = context.getSharedPreferences(preImsiSpName + context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getString(imsiKey, "");
    }

    /**
     * Key for the imsi bytes in the package-keyed file, next to KEY_SMC and KEY_PHONE, which share
     * the "_sdk_" prefix.
     */
    private static String KEY_IMSI = "_sdk_imsi";

    /**
     * SharedPreferences cannot hold byte arrays, so the bytes are turned into a String with
     * ByteUtil.getString; getSimImsi converts back with ByteUtil.getBytes.
     */
    public static void setSimImsi(byte[] imsi, String imsiMac, Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        String imsiSave = ByteUtil.getString(imsi);
        edit.putString(KEY_IMSI, imsiSave);
        edit.commit();
    }

    public static byte[] getSimImsi(String imsiMac, Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        // When nothing is stored, ByteUtil.getBytes receives the empty default string, and
        // whatever it returns for that is what callers get.
        return ByteUtil.getBytes(sp.getString(KEY_IMSI, ""));
    }

    /**
     * smc and phone share the package-keyed file with the imsi bytes, so there is one app-wide
     * value for each, whatever imsiMac is passed.
     */
    public static void setSimSmc(String smc, String imsiMac, Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString(KEY_SMC, smc);
        edit.commit();
    }

    /**
     * Empty string when KEY_SMC is absent.
     */
    public static String getSimSmc(String imsiMac, Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getString(KEY_SMC, "");
    }

    public static void setSimPhone(String phone, String imsiMac, Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString(KEY_PHONE, phone);
        edit.commit();
    }

    /**
     * Empty string when KEY_PHONE is absent.
     */
    public static String getSimPhone(String imsiMac, Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getString(KEY_PHONE, "");
    }

    /**
     * singleId is stored as a long in "public"; getSingleId returns 0 when it is absent.
     */
    public static void setSingleId(long singleId, Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putLong("singleId", singleId);
        edit.commit();
    }

    public static long getSingleId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getLong("singleId", 0);
    }

    /**
     * Stores raw JSON per imsi; getCountryList parses it as one CountryListEntity object, not as a
     * list.
     */
    public static void setCountryList(String countryList, String mImsi, Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + mImsi, Context.MODE_PRIVATE);
        sp.edit().putString("country_info_list", countryList).commit();
    }

    public static GetCommStatusNewRspData.ServernuminfoEntity.CountryListEntity getCountryList(String mImsi, Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_" + mImsi, Context.MODE_PRIVATE);
        String countryList = sp.getString("country_info_list", "");
        GetCommStatusNewRspData.ServernuminfoEntity.CountryListEntity countryListEntity = null;
        // Skips parsing only for the empty default; otherwise Gson reads one CountryListEntity and
        // throws JsonSyntaxException on malformed text.
        if (!"".equals(countryList))
            countryListEntity = new Gson().fromJson(countryList, new TypeToken<GetCommStatusNewRspData.ServernuminfoEntity.CountryListEntity>() {
            }.getType());
        return countryListEntity;
    }

    /**
     * File-name and key constants. PUBLIC matches the literal "public" used by the methods above,
     * and ORDERUPDATE names the file that setOrderUpdate writes.
     */
    public static final String PUBLIC = "public";
    public static final String ORDERUPDATE = "orderUpdate";
    public static final String SP_KEY_USER_LATITUDE = "sp_key_user_latitude";
    public static final String SP_KEY_USER_LONGITUDE = "sp_key_user_longitude";
    public static final String SP_KEY_USER_COUNTRY = "sp_key_user_country";
    public static final String SP_KEY_USER_PROVINCE = "sp_key_user_province";
    public static final String SP_KEY_USER_LOCALITY = "sp_key_user_locality";
    public static final String SP_KEY_USER_GPSTIME = "sp_key_user_gpstime";
    /**
     * Key read by getBoxLogin and written by setBoxLogin.
     */
    public static final String SP_KEY_USER_LOGIUN_TYPE = "sp_key_user_login_type";

    /**
     * NRRegistFlag here and getTCPOkFlag below are booleans in the package-keyed file, and both
     * read false until set.
     */
    public static void setNRRegistedFlag(Context mContext, boolean flag) {
        SharedPreferences sp = mContext.getSharedPreferences("sdk_" + mContext.getPackageName(), Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putBoolean("NRRegistFlag", flag);
        edit.commit();
    }

    public static boolean getNRRegFlag(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("sdk_" + mContext.getPackageName(), Context.MODE_PRIVATE);
        return sp.getBoolean("NRRegistFlag", false);
    }

    public static void setTCPOkFlag(Context mContext, boolean flag) {
        SharedPreferences sp = mContext.getSharedPreferences("sdk_" + mContext.getPackageName(), Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        // The stored key is literally "getTCPOkFlag", so renaming the method must not change this
        // string, or a flag already on disk would no longer be found.
        edit.putBoolean("getTCPOkFlag", flag);
        edit.commit();
    }

    public static boolean getTCPOkFlag(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("sdk_" + mContext.getPackageName(), Context.MODE_PRIVATE);
        return sp.getBoolean("getTCPOkFlag", false);
    }

    /**
     * Returns commit()'s result, as do the other location setters below that end in return.
     */
    public static boolean setGpsLocality(Context mContext, String locality) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.edit().putString(SP_KEY_USER_LOCALITY, locality).commit();
    }

    public static String getGpsLocality(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_USER_LOCALITY, "");
    }


    public static boolean setCountryName(Context mContext, String localityCN) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.edit().putString(SP_KEY_USER_COUNTRY, localityCN).commit();
    }

    // ret imsi Mac
    public static String getPairedStr(Context mContext) {
        // Empty string until setPairedStr stores a value in "public".
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getString("imsi_mac", "");
    }

    // str = imsi + Mac
    public static boolean setPairedStr(Context mContext, String str) {
        // Stores the string exactly as given; no separator is added here, so the caller builds the
        // combined value.
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.edit().putString("imsi_mac", str).commit();
    }

    /**
     * Expires_time is kept as a string; no format is enforced here.
     */
    public static String getExpires_time(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getString("Expires_time", "");
    }

    public static boolean setExpires_time(Context mContext, String Expires_time) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.edit().putString("Expires_time", Expires_time).commit();
    }

    /**
     * Empty string when no country name has been stored by setCountryName.
     */
    public static String getCountryName(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_USER_COUNTRY, "");
    }

    public static String getProvinceName(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_USER_PROVINCE, "");
    }

    public static boolean setProvinceName(Context mContext, String locality) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.edit().putString(SP_KEY_USER_PROVINCE, locality).commit();
    }

    /**
     * 0 when no GPS time is stored; kept as a long in "public".
     */
    public static long getlastGpsTime(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getLong(SP_KEY_USER_GPSTIME, 0);
    }

    public static boolean setlastGpsTime(Context mContext, long value) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.edit().putLong(SP_KEY_USER_GPSTIME, value).commit();
    }

    /**
     * Defaults to 2 when no login type is stored, unlike the 0 default of getTcpType.
     */
    public static int getBoxLogin(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getInt(SP_KEY_USER_LOGIUN_TYPE, 2);
    }

    public static void setBoxLogin(Context mContext, int value) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        sp.edit().putInt(SP_KEY_USER_LOGIUN_TYPE, value).commit();
    }

    public static int getTcpType(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getInt("sp_key_user_tcp_type", 0);
    }

    public static void setTcpType(Context mContext, int value) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        sp.edit().putInt("sp_key_user_tcp_type", value).commit();
    }

    /**
     * Latitude and longitude are stored as strings, and their getters return "0" instead of an
     * empty string when absent, so a caller parsing the value as a number gets 0 instead of a
     * NumberFormatException.
     */
    public static boolean setLatitude(Context mContext, String localityCN) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.edit().putString(SP_KEY_USER_LATITUDE, localityCN).commit();
    }

    public static String getLatitude(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_USER_LATITUDE, "0");
    }

    public static boolean setLongitude(Context mContext, String localityCN) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.edit().putString(SP_KEY_USER_LONGITUDE, localityCN).commit();
    }

    public static String getLongitude(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("public", Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_USER_LONGITUDE, "0");
    }

    /**
     * out_box_sn is a separate key from box_sn in the same package-keyed file; getOutBoxSn returns
     * an empty string until this runs.
     */
    public static void setOutBoxSn(Context mContext, String boxsn) {
        SharedPreferences sp = mContext.getSharedPreferences("sdk_" + mContext.getPackageName(), Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("out_box_sn", boxsn);
        edit.commit();
    }

    public static String getOutBoxSn(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("sdk_" + mContext.getPackageName(), Context.MODE_PRIVATE);
        return sp.getString("out_box_sn", "");
    }

}
