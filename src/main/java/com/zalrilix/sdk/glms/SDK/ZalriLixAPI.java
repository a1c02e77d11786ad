/*
 * Static entry points for a messaging client's server calls, and the local bookkeeping that
 * follows them. Many public methods wrap a task object, queue it on one shared bounded thread
 * pool, return at once and report through a CallBack. The others run on the caller's thread: they
 * post JSON through an HttpConnector and wrap any non-empty reply in a response object. After a
 * status check, syncProfilesThread fetches each changed profile set in a fixed order, writes the
 * rows to profile databases, and then derives the home and roaming server addresses for the SIM's
 * mcc/mnc into SpUtil preferences. Fetched messages pass through downloadIfNeed, which uses
 * FetchMessage's highest-seen id as a shared watermark, stores each message and announces it by
 * broadcast or EventBus.
 */
package com.zalrilix.sdk.glms.SDK;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zalrilix.sdk.db.CountryInfoDBHelper;
import com.zalrilix.sdk.db.ProfileDBHelper;
import com.zalrilix.sdk.db.ProfileIpDialDBHelper;
import com.zalrilix.sdk.db.ReceptionInfoDBHelper;
import com.zalrilix.sdk.db.ZalrilixMessageDBHelper;
import com.zalrilix.sdk.db.UserRoamProfileDBHelper;
import com.zalrilix.sdk.glms.GetMsg.FetchMessage;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetCommStatusRsp;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetCountryInfoReq;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetCountryInfoRsp;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetHomeProfileReq;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetHomeProfileRsp;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetNRInfoReq;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetNRInfoRsp;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetRoamProfileReq;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetRoamProfileRsp;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetUsrRoamProfileReq;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetUsrRoamProfileRsp;
import com.zalrilix.sdk.glms.SDK.glms_interface.LoginRsp;
import com.zalrilix.sdk.glms.SDK.glms_interface.Request;
import com.zalrilix.sdk.glms.SDK.model.ContactModel;
import com.zalrilix.sdk.glms.SDK.model.CountryInfo;
import com.zalrilix.sdk.util.DeviceInfo;
import com.zalrilix.sdk.glms.SDK.model.Profile;
import com.zalrilix.sdk.glms.SDK.model.ReceptionInfo;
import com.zalrilix.sdk.glms.SDK.model.RoamProfile;
import com.zalrilix.sdk.glms.SDK.model.UserRoamProfile;
import com.zalrilix.sdk.glms.response.ApiResponse;
import com.zalrilix.sdk.glms.response.ResponseParser;
import com.zalrilix.sdk.glms.response.TraMessage;
import com.zalrilix.sdk.log.LOGManager;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.AESUtils;
import com.zalrilix.sdk.util.FileUtil;
import com.zalrilix.sdk.util.SpUtil;
import com.zalrilix.sdk.util.TRUtil;
import com.zalrilix.sdk.util.UrlUtil;
import com.zalrilix.sdk.util.Utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tr.mivetra.zalrilix.TRLog;

/**
 * Holds no instance state: every member is static, and the thread pool plus FetchMessage's
 * counters are shared by all callers.
 */
public class ZalriLixAPI {


    /**
     * Keeps 3 core threads and grows to at most 5, with extra threads ending after 5 idle seconds;
     * at most 3 tasks can wait in the queue. With 5 tasks running and 3 queued, a ninth submission
     * makes DiscardOldestPolicy drop the oldest queued task. That dropped task never runs, so its
     * CallBack is never invoked.
     */
    public static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
            3, 5, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3),
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /*
     * 发送广播
     */
    public static void sendBroad(Context context) {
        // The intent carries only an action string and no extras, so any receiver registered for
        // this action must reload its own data.
        Intent intent = new Intent();
        intent.setAction("com.zalrilix.v2.view.MessageItem");
        context.sendBroadcast(intent);
    }
    /**
     * 更新messege数据表
     * @param tramessage
     */
    public static void updateMessageCode(TraMessage tramessage, String name){
        // Passes the recipient and content, the literal column names "content" and "code", and the
        // given name. The helper decides which row changes and how.
        ZalrilixMessageDBHelper.getInstance().updateContext(tramessage.getTo(), tramessage.getContent(), "content", "code", name);

    }


    /**
     * HTTP方式发送消息
     *
     * @param context
     * @param userName
     * @param message
     */
    public static void sendTRMessage(final Context context, final String userName, final TraMessage message,
                                     final CallBack back) {
        // Returns as soon as the task is queued. Success or failure reaches back only from the
        // pool thread, and never if the pool discards the task.
        threadPoolExecutor.execute(new SendMessageTask(context, userName, message, back));
    }

    /**
     * 后台发送消息
     *
     * @param serverKey
     * @param userName
     * @param message
     * @param back
     */
    public static void sendMessageInBackground(final Context context, String serverKey, final String userName,
                                               final TraMessage message, final CallBack back) {
        // Queues a MessageSendTask built from the context, user, message and callback.
        threadPoolExecutor.execute(new MessageSendTask(context, userName, message, back));

    }


    /**
     * 获取用户信息
     *
     * @param serverKey
     * @param userName
     * @param type
     * @param back
     */
    public static void getUserInfo(final String serverKey, final String userName, final int type, final CallBack back) {
        // The lookup runs in UserInfoTask on a pool thread, with the type passed through
        // unchanged.
        threadPoolExecutor.execute(new UserInfoTask(serverKey, userName, type, back));
    }


    /**
     * 上传图片
     *
     * @param serverKey
     * @param p
     * @param back
     */
    public static void uploadImg(final String serverKey, final Bitmap p,
                                 final CallBack back) {
        String url = ReleaseConfig.getUrl(serverKey) + "api/group/upload";
        threadPoolExecutor.execute(new AvatarUploadTask(url, p, back));
    }


    /**
     * 获取充值订单
     *
     * @param serverKey
     * @param userName
     * @param type
     * @param des
     * @param back
     */
    public static void getRechargeOrder(final String serverKey,
                                        final String userName, final int type, final String des,
                                        final String goodsId, final CallBack back) {
        // Every argument, goodsId included, goes to RechargeTask2. The order result arrives only
        // through back.
        threadPoolExecutor.execute(new RechargeTask2(serverKey, userName, type, des, goodsId, back));
    }


    /**
     * 上传sdk日志文件
     *
     * @param serverKey
     * @param userName
     * @param file
     * @param back
     */
    public static void uploadSdkLog(final String serverKey, final String userName,
                                    final File file, final CallBack back) {

        // This check runs on the caller's thread before anything is queued. A missing file
        // therefore calls back.onFailure synchronously, and back must not be null.
        if (file == null) {
            back.onFailure("日志文件为空，请检查日志文件。");
            return;
        }

        threadPoolExecutor.execute(new LogUploadTask(serverKey, userName, file, back));
    }

    /**
     * 新登录请求
     *
     * @return
     */
    public static LoginRsp loginRequest(String url, String account, String pwd, String mcc, String mnc,
                                        DeviceInfo deviceInfo, HttpConnector connector) {

        LoginRsp loginRsp = null;
        // If the login JSON cannot be built, no request is sent and the method returns null.
        JSONObject jsonObject = JsonUtils.formJsonDataForLogin(account, pwd, mcc, mnc, deviceInfo);
        if (jsonObject != null) {
            String postData = jsonObject.toString();
            // A null or empty url falls back to the base URL for the controller's current country
            // code plus "api/account/login".
            if (url == null || "".equals(url)) {
                url = ReleaseConfig.getUrl(NRController.getInstance().getCountryCode()) + "api/account/login";
            }

            // Runs synchronously on the calling thread, so callers must not use it on a thread
            // that may not block on network I/O.
            String str = connector.requestByHttpPut(url, postData);

            // These debug lines log the account, target URL and raw server reply.
            LOGManager.d("hgj_test=account=" + account);
            LOGManager.d("hgj_test=url=" + url);
            LOGManager.d("hgj_test==loginresp=str=" + str);

            // A LoginRsp is created only for a non-null, non-empty reply. A null return can mean
            // that the JSON was not built or that the reply was missing or blank.
            if (str != null && !str.equals("")) {
                loginRsp = new LoginRsp();
                loginRsp.setValue(str);
            }
        }

        return loginRsp;
    }

    /**
     * Builds a status request for the user name stored in SpUtil and sends it through the given
     * connector on the caller's thread. It returns null when the request cannot be built or the
     * reply is empty, and leaves parsing to GetCommStatusRsp.setValue.
     */
    public static GetCommStatusRsp getCommStatus(Context context, String url, HttpConnector connector) {
        GetCommStatusRsp commStatusRsp = null;
        JSONObject jsonObject = JsonUtils.formJsonDataForCommonStatus(context, SpUtil.getUserName(context));
        if (jsonObject == null) {
            LOGManager.d("请求参数错误");
            return commStatusRsp;
        }

        String str = connector.requestByHttpPut(url, jsonObject.toString());
        if (str != null && !str.equals("")) {
            commStatusRsp = new GetCommStatusRsp();
            commStatusRsp.setValue(str);
        } else {
            LOGManager.d("未接收到服务器端的数据");
        }

        return commStatusRsp;
    }

    /**
     * 登录，并且将登录之后的操作全包括在内
     *
     * @param context
     * @param serverKey
     * @param userName
     * @param pwd
     * @param device_id
     * @param listener
     */
    public static void loginAll(Context context, String serverKey, String userName, String pwd, String device_id,
                                DeviceInfo deviceInfo, CallBack listener) {
        // All post-login steps run inside LoginTask on the pool. The outcome reaches listener only
        // from that task.
        threadPoolExecutor.execute(new LoginTask(context, serverKey, userName, pwd, device_id, deviceInfo, listener));
    }


    /**
     * 下载归属地配置信息
     */
    public static GetHomeProfileRsp getHomeProfileRequest(String group, Context context, String userName) {
        // Runs synchronously. It returns null when the download fails, when the server reports no
        // success or when the carrier list is null, and in those cases nothing is stored.
        GetHomeProfileRsp homeProfileRsp = null;

        LOGManager.d("******下载配置文件");
        homeProfileRsp = GetHomeProfileReq.getHomeProfile(group, context);
        if (homeProfileRsp == null || !homeProfileRsp.getBaseRsp().isSuccess())
            return null;

        GetHomeProfileRsp.HomeData homeData = homeProfileRsp.getData();
        List<Profile> profileList = homeData.getCarrierList();
        if (profileList == null) {
            return null;
        }

        // The version is recorded only after the success and carrier-list checks pass, so a failed
        // download never records a newer version than the database holds.
        SpUtil.setHomeProfileVer(homeData.getConfigVersion(), context, userName);

        List<RoamProfile> ipDialMethodList = homeData.getIpDialMethodList();
        // A null IP dial list is allowed here. The save step skips null lists and then recomputes
        // the stored addresses.
        saveHomeProfileToDB(profileList, ipDialMethodList, context, group, userName);
        return homeProfileRsp;
    }

    public static void saveHomeProfileToDB(List<Profile> profileList, List<RoamProfile> ipRoamProfileList,
                                           Context context, String group, String userName) {
        // Each home row is tagged is_homing "1" before it is written. Roaming rows in the same
        // tables use "0", and the lookups below filter by this tag.
        ProfileDBHelper profileDBHelper = ProfileDBHelper.getInstance();
        if (null != profileList) {
            for (int i = 0; i < profileList.size(); i++) {
                Profile newProfile = profileList.get(i);
                newProfile.setIs_homing("1");
                profileDBHelper.insertOrUpdate(newProfile);
            }
        }

        ProfileIpDialDBHelper ipDialDBHelper = ProfileIpDialDBHelper.getInstance();
        if (null != ipRoamProfileList) {
            for (int i = 0; i < ipRoamProfileList.size(); i++) {
                RoamProfile newRoamProfile = ipRoamProfileList.get(i);
                newRoamProfile.setIs_homing("1");
                ipDialDBHelper.insertOrUpdate(newRoamProfile);
            }
        }

        // After writing, addresses are re-derived for the SIM mcc/mnc from DeviceInfo. The group
        // is used as the server key for the default address.
        getHomeProfileFromDB(DeviceInfo.getInstance(context).sim_mcc, DeviceInfo.getInstance(context).sim_mnc, group,
                userName, context);
    }

    public static void getHomeProfileFromDB(String mcc, String mnc, String serverKey, String userName, Context context) {
        String dfSmcIp = ReleaseConfig.getUrl(serverKey).replace("http://", "").replace("/", "").trim();
        String dfGlmsIp = ReleaseConfig.getUrl(serverKey).replace("http://", "").replace("/", "").trim();

        Profile homingProfile = ProfileDBHelper.getInstance().findByMccAndMnc(mcc, mnc, "1");
        // With no home row for this mcc/mnc, the stripped default is stored as the home SMC
        // location and through setRoamGlmsLoc. The home IP dial list is not rewritten in this
        // branch.
        if (homingProfile == null) {
            // 默认地址
            SpUtil.setHomeSmcLoc(dfSmcIp, context, userName);
            System.out.println("dfSmcIp:------------------ -  " + dfSmcIp);
            SpUtil.setRoamGlmsLoc(dfGlmsIp, userName, context);
        } else {
            SpUtil.setHomeSmcLoc(homingProfile.getSmc_loc(), context, userName);
            System.out.println("**********************" + homingProfile.getSmc_loc() + "****************************");
            // A home row whose GLMS location is empty falls back to the default host.
            if (TextUtils.isEmpty(homingProfile.getGlms_loc())) {
                SpUtil.setHomeGlmsLoc(dfGlmsIp, context, userName);
            } else {
                SpUtil.setHomeGlmsLoc(homingProfile.getGlms_loc(), context, userName);
            }

            List<RoamProfile> ipRoamProfileList = null;
            ProfileIpDialDBHelper ipDialDBHelper = ProfileIpDialDBHelper.getInstance();
            // Only home-tagged dial entries for this exact mcc/mnc are read. The loop below
            // expects a non-null list.
            ipRoamProfileList = ipDialDBHelper.query(mcc, mnc, "1");

            // Only the dial numbers are kept, in query order, and they replace the stored home IP
            // dial list.
            List<String> ipAddrList = new ArrayList<String>();
            for (int i = 0; i < ipRoamProfileList.size(); i++) {
                RoamProfile roamProfile = ipRoamProfileList.get(i);
                ipAddrList.add(roamProfile.getIp_dial_number());
            }
            SpUtil.setHomeIpDialMethodList(ipAddrList, context, userName);
        }

    }

    /**
     * 获取漫游信息配置文件
     *
     * @param context
     * @param userName
     * @return
     */
    public static GetRoamProfileRsp getRoamProfileRequest(Context context, String userName) {
        GetRoamProfileRsp roamProfileRsp = null;

        // Runs synchronously, like the home download. It returns null on a missing or unsuccessful
        // reply.
        roamProfileRsp = GetRoamProfileReq.getRoamProfile(context);
        if (roamProfileRsp == null || !roamProfileRsp.getBaseRsp().isSuccess())
            return null;

        GetRoamProfileRsp.RoamData roamData = roamProfileRsp.getData();
        List<Profile> profileList = roamData.getCountryList();
        List<RoamProfile> ipDialMethodList = roamData.getIpDialMethodList();
        // Roaming data counts as usable only when the IP dial list is non-empty. The country list
        // may be null and is then skipped during the save.
        if (ipDialMethodList == null || ipDialMethodList.size() == 0)
            return null;

        // As with the home profile, the version is saved only after validation passes.
        SpUtil.setRoamProfileVer(roamData.getConfigVersion(), context, userName);

        saveRoamProfileToDB(profileList, ipDialMethodList, context, userName);
        return roamProfileRsp;
    }

    public static void saveRoamProfileToDB(List<Profile> roamProfileList, List<RoamProfile> roamIpDialMethodList,
                                           Context context, String userName) {
        // Rows are tagged is_homing "0" so they sit beside the home rows in the same tables
        // without being matched by home lookups.
        ProfileDBHelper roamProfileDBHelper = ProfileDBHelper.getInstance();
        if (roamProfileList != null) {
            for (int i = 0; i < roamProfileList.size(); i++) {
                Profile newRoamProfile = roamProfileList.get(i);
                newRoamProfile.setIs_homing("0");
                roamProfileDBHelper.insertOrUpdate(newRoamProfile);
            }
        }

        ProfileIpDialDBHelper ipDialDBHelper = ProfileIpDialDBHelper.getInstance();
        if (roamIpDialMethodList != null) {
            for (int i = 0; i < roamIpDialMethodList.size(); i++) {
                RoamProfile newIpRoamProfile = roamIpDialMethodList.get(i);
                newIpRoamProfile.setIs_homing("0");
                ipDialDBHelper.insertOrUpdate(newIpRoamProfile);
            }
        }

        getRoamProfileFromDB(DeviceInfo.getInstance(context).sim_mcc, DeviceInfo.getInstance(context).sim_mnc,
                userName, context);
    }

    public static void getRoamProfileFromDB(String mcc, String mnc, String userName, Context context) {
        // When there is no roaming row for this mcc/mnc, nothing is written, so the roaming values
        // stored earlier stay in place.
        Profile roamProfile = ProfileDBHelper.getInstance().findByMccAndMnc(mcc, mnc, "0");
        if (roamProfile != null) {
            SpUtil.setRoamMCC(roamProfile.getMcc(), context, userName);
            SpUtil.setRoamMNC(roamProfile.getMnc(), context, userName);
            // The roaming setters take userName before context, which is the reverse of setRoamMCC
            // and setRoamMNC above, so keep each call's argument order when editing.
            SpUtil.setRoamGlmsLoc(roamProfile.getGlms_loc(), userName, context);
            SpUtil.setRoamSmcLoc(roamProfile.getSmc_loc(), userName, context);

            List<String> ipAddrList = null;
            List<RoamProfile> ipRoamProfileList = null;
            ProfileIpDialDBHelper ipDialDBHelper = ProfileIpDialDBHelper.getInstance();
            // Only roaming-tagged dial entries for the same mcc/mnc are read, and their numbers
            // replace the stored roaming IP dial list.
            ipRoamProfileList = ipDialDBHelper.query(mcc, mnc, "0");
            ipAddrList = new ArrayList<String>();
            for (int i = 0; i < ipRoamProfileList.size(); i++) {
                RoamProfile roamProfile2 = ipRoamProfileList.get(i);
                ipAddrList.add(roamProfile2.getIp_dial_number());
            }
            SpUtil.setRoamIpDialMethodList(ipAddrList, context, userName);
        }
    }


    /**
     * 获取NR服务信息
     *
     * @param context
     * @return
     */
    public static GetNRInfoRsp getNRInfoRequest(Context context, String userName) {

        // Runs synchronously. It returns null on a missing or unsuccessful reply, and in that case
        // no NR setting is changed.
        GetNRInfoRsp getNRInfoRsp = GetNRInfoReq.getNRInfoProfile(context);
        if (getNRInfoRsp == null || !getNRInfoRsp.getBaseRsp().isSuccess()) {
            return null;
        }

        GetNRInfoRsp.Data nrData = getNRInfoRsp.getData();
        // setNRInfoVer takes userName before context, unlike the other NR setters below.
        SpUtil.setNRInfoVer(nrData.getVersion(), userName, context);
        SpUtil.setNRService(nrData.getStatus(), context, userName);
        SpUtil.setXHService(nrData.getLxnum_status(), context, userName);
        SpUtil.setNRStart(nrData.getStart_date(), context, userName);
        SpUtil.setNREnd(nrData.getEnd_date(), context, userName);
        String femtoIp = nrData.getFemtoIp();

        // The femto address from the reply is written to TRLog under tag "5" before it is stored.
        TRLog.log("5", "api/config/get_nrsinfo_profile 返回的agent-s,%s", femtoIp);

        SpUtil.setNRFemtoIp(femtoIp, context, userName);

        SpUtil.setNRTimeZone(nrData.getTimeZone(), context, userName);

        SpUtil.setNRMode(nrData.getNo_disturb_mode(), context, userName);
        SpUtil.setNRNoDisturbBegin(nrData.getNo_disturb_start(), context, userName);
        SpUtil.setNRNoDisturbEnd(nrData.getNo_disturb_end(), context, userName);
        return getNRInfoRsp;
    }

    /**
     * @param context
     * @Title: getCountryInfoRequest
     * @Description: 获取国家信息
     */
    public static void getCountryInfoRequest(Context context) {


        // A null reply is only logged. Callers receive no result from this method.
        GetCountryInfoRsp countryInfoRsp = GetCountryInfoReq.getCountryInfo(context);
        if (countryInfoRsp == null) {
            LOGManager.d("获取国家信息失败");
            return;
        }

        GetCountryInfoRsp.ResponseInfo responseInfo = countryInfoRsp.getResponseInfo();
        // On a server-side failure, only the server's message is logged, and the stored version
        // and table are left as they are.
        if (!responseInfo.isSuccess()) {
            String errcode = responseInfo.getMsg();
            LOGManager.d(errcode);
            return;
        }

        GetCountryInfoRsp.Data responseData = countryInfoRsp.getData();
        List<CountryInfo> countryInfoList = responseData.getCountryInfoList();
        String ver = responseData.getCountryInfoVersion();
        // An empty country list returns before the version is saved, so the next status check will
        // report the change again.
        if (countryInfoList == null || countryInfoList.size() == 0)
            return;

        // The version string must be numeric. A non-numeric value makes Integer.parseInt throw
        // NumberFormatException, which is not caught here. Unlike the profile versions, this one
        // is saved without a user name.
        SpUtil.setCountryVer(Integer.parseInt(ver), context);
        CountryInfoDBHelper.getInstance().insertAll(countryInfoList);

    }

    /**
     * 下载配置文件
     *
     * @param GetCommStatusRsp
     */

    public static void syncProfilesThread(final GetCommStatusRsp GetCommStatusRsp,
                                          final Context context, final String group, final String userName,
                                          final CallBack listener) {

        // A flag value of 1 means that set changed. Sets are fetched in a fixed order: home,
        // roaming, NR, country, then user roaming. A failure in any of the first three calls
        // onFailure with code 4002, 4003 or 4004 and stops, so later sets are skipped. Failures in
        // the last two are only logged. This method never calls a success callback.
        if (GetCommStatusRsp.getData().getHPChangeFlag() == 1) {
            GetHomeProfileRsp homeProfileRsp = getHomeProfileRequest(group, context, userName);
            if (homeProfileRsp == null) {
                listener.onFailure(JsonUtils.generateFailJson("4002", "get_home_profile_获取数据失败"));
                return;
            }
        }

        if (GetCommStatusRsp.getData().getRPChangeFlag() == 1) {
            GetRoamProfileRsp roamProfileRsp = getRoamProfileRequest(context, userName);
            if (roamProfileRsp == null) {
                listener.onFailure(JsonUtils.generateFailJson("4003", "get_roam_profile_获取数据失败"));
                return;
            }
        }
        if (GetCommStatusRsp.getData().getNRInfoChangeFlag() == 1) {

            GetNRInfoRsp getNRInfoRsp = getNRInfoRequest(context, userName);
            if (getNRInfoRsp == null) {
                listener.onFailure(JsonUtils.generateFailJson("4004", "get_nrsinfo_profile_获取数据失败"));
                return;
            }

        }

        if (GetCommStatusRsp.getData().getCountryChangeFlag() == 1) {

            getCountryInfoRequest(context);

        }


        if (GetCommStatusRsp.getData().getUserroaminfo_update_flag() == 1) {

            // The user key passed on is group and userName joined with no separator, so group "g1"
            // and user "u1" give "g1u1".
            getUserRoamProfileRequest(context, group + userName);

        }


    }

    private static void setUrl(Context context, String userName) {
        // Only the SIM's mcc is used to find a trip, while the profile lookups above match on both
        // mcc and mnc.
        String mcc = DeviceInfo.getInstance(context).sim_mcc;
        UserRoamProfileDBHelper roamProfileDBHelper = UserRoamProfileDBHelper.getInstance();
        UserRoamProfile userRoamProfile = roamProfileDBHelper.selsctData(mcc, "mcc");

        if (userRoamProfile != null) {
            try {

                // Dates are parsed as yyyy-MM-dd. The user is treated as travelling when
                // nowTimeCompare returns false for the start date and true for the end date.
                boolean state1 = Utils.nowTimeCompare(userRoamProfile.getStart(), "yyyy-MM-dd");

                if (!state1 && Utils.nowTimeCompare(userRoamProfile.getEnd(), "yyyy-MM-dd")) {
                    LOGManager.d("在行程中");
                    // The visiting flag is set to 1 only when a profile exists for this mcc.
                    // Otherwise the flag and addresses stay as they were.
                    Profile p = ProfileDBHelper.getInstance().selsctMcc(mcc, "mcc");
                    if (p != null) {
                        SpUtil.setRoamSmcLoc(p.getSmc_loc(), userName, context);
                        SpUtil.setRoamGlmsLoc(p.getGlms_loc(), userName, context);
                        SpUtil.setVisiting(1, context, userName);

                    }
                } else {
                    SpUtil.setVisiting(0, context, userName);
                    LOGManager.d("不在行程中");
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    public static void getUserRoamProfileRequest(Context context, String user) {

        GetUsrRoamProfileRsp roamProfileRsp = GetUsrRoamProfileReq.getUsrRoamProfile(context);
        if (roamProfileRsp == null) {
            LOGManager.d("get_userroam_profile_返回值为null");
            return;
        }

        // An error reply is logged and returns before anything is stored.
        if (!roamProfileRsp.getBaseRsp().isSuccess()) {
            LOGManager.d("get_userroam_profile_返回了错误码");
            return;
        }

        GetUsrRoamProfileRsp.Data data = roamProfileRsp.getData();
        ArrayList<UserRoamProfile> list = data.getTriplist();
        // An empty trip list returns before the version is saved and before setUrl runs.
        if (list == null || list.size() == 0)
            return;

        SpUtil.setUsrRoamProfileVer(data.getUser_roam_version(), context, user);
        UserRoamProfileDBHelper roamProfileDBHelper = UserRoamProfileDBHelper.getInstance();
        roamProfileDBHelper.insertAll(list);

        // setUrl runs after the insert, so the trips just stored are the ones checked against
        // today's date.
        setUrl(context, user);
    }


    /**
     * 登录
     *
     * @param group
     * @param userName
     * @param pwd
     * @param onResultListener
     */
    public static void login(String group, String userName, String pwd, String mcc, String device_id,
                             DeviceInfo deviceInfo, CallBack onResultListener) {
        // Unlike loginAll, no Context is passed. The result reaches onResultListener from
        // LoginRequestTask on the pool.
        threadPoolExecutor.execute(new LoginRequestTask(group, userName, pwd, mcc, device_id, deviceInfo,
                onResultListener));
    }

    public static void logout(String group, String userName, Context context, CallBack listener) {
        // Queues LogoutTask2. The caller is told the outcome only through listener.
        threadPoolExecutor.execute(new LogoutTask2(group, userName, listener, context));
    }

    public static void verify(Context context, String group, String userName, String pwd, String ip, String model,
                              String osInfo, String net, String sim, CallBack listener) {
        // Every device detail is passed to VerifyAccountTask as given. Nothing is checked before
        // the task is queued.
        threadPoolExecutor.execute(new VerifyAccountTask(group, userName, pwd, ip, model, osInfo, net, sim, listener,
                context));
    }

    /**
     * 下载消息附带的语音或图片并保存
     *
     * @param tramessage
     */
    public static void downloadExtra(TraMessage tramessage) {
        // Runs synchronously on the caller's thread. It posts the message content as the raw
        // request body and stores the reply as a voice file or an image, depending on the message
        // type.
        try {
            // The boundary string appears only in the Content-Type header. The body is the message
            // content exactly as written below.
            String boundary = "------WebKitFormBoundaryTowhxUoSqFqPQ2El";
            URL downloadUrl = new URL(UrlUtil.url("api/message/download"));
            HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // 设置请求方式为post
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // DataOutputStream.writeBytes keeps only the low eight bits of each char of the
            // content.
            dos.writeBytes(tramessage.getContent());
            dos.flush();
            // Getting the input stream sends the request and waits for the reply. For a message
            // that is neither mp3 nor jpg, the reply is not read.
            InputStream is = conn.getInputStream();
            if (tramessage.isMp3()) {
                new FileUtil(NRController.getInstance().getAppContext()).saveVoice(tramessage, is);
            } else if (tramessage.isJPG()) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                new FileUtil(NRController.getInstance().getAppContext()).saveImg(tramessage, bitmap);
                bitmap.recycle();
            }
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载消息
     *
     * @param url
     * @param userName
     * @param key
     * @param listener
     */
    public static void downloadMessage(final String url, final String userName, final String key, final CallBack listener) {
        // The url, user name and key go to MessageDownloadTask. Results arrive only through
        // listener.
        threadPoolExecutor.execute(new MessageDownloadTask(url, listener, userName, key));
    }


    public static void saveMessageAndUpdate(final TraMessage m) {
        // The work is posted to FetchMessage's handler, so both broadcasts are sent on that
        // handler's thread rather than on the fetching thread.
        FetchMessage.getHandler().post(new Runnable() {
            public void run() {

                // Urgent and ordinary messages take separate branches that send the same two
                // broadcasts.
                if (!m.is_urgency()) {
                    sendMainTabMsgCount(1);
                    sendBroad(NRController.getInstance().getAppContext());
                } else {
                    sendMainTabMsgCount(1);
                    sendBroad(NRController.getInstance().getAppContext());
                }
            }
        });
    }

    public static void sendMainTabMsgCount(int delay) {
        // Like sendBroad, this intent carries only an action. Receivers must query the count
        // themselves.
        Intent intent = new Intent();
        intent.setAction("com.zalrilix.v2.receiver.getMessageCount");
        NRController.getInstance().getAppContext().sendBroadcast(intent);
    }

    /**
     * 获取或者接收消息list
     *
     * @param startID
     * @param listener
     */
    public static void getMessage(int startID, CallBack listener) {
        // The fetch starting at startID runs in MessageFetchTask on the pool, and its result goes
        // to listener.
        threadPoolExecutor.execute(new MessageFetchTask(startID, listener));
    }

    /**
     * 主动去服务器拉取消息
     */
    public static void getMessageInOrtherThread(int startID) {
        // Runs synchronously and pulls message pages starting at startID, processing each message
        // through downloadIfNeed. It stops when the reply is null, parsing fails, the server
        // reports no success, or a page is empty.
        HttpConnector httpConnector = new HttpConnector();
        String body = Request.getMessage(NRController.getInstance().getUserName(),
                com.zalrilix.sdk.util.DeviceInfo.linkSource, startID);
        String result2 = httpConnector.requestByHttpPutMessageOrtherThread(UrlUtil.url("api/message/get"), body, true);
        if (result2 != null) {
            ApiResponse apiResponse = ResponseParser.parse(result2);
            LOGManager.d("**************get1 doninotherthread" + apiResponse);
            if (apiResponse != null && apiResponse.getBaseRsp().isSuccess()) {

                List<TraMessage> traMessageList = apiResponse.getData().getMessageList();
                List<TraMessage> msgList = apiResponse.getData().getMessageList();

                //判断返回消息类容是否为空
                if (msgList.size() <= 0) {
                    LOGManager.d("message:异步请求，没有收到消息，该怎么办 doinotherthread!");
                } else {
                    for (int j = 0; j < traMessageList.size(); j++) {
                        // The next request starts from the highest id on this page. With startID
                        // 100 and ids 101, 105 and 103, the next call uses 105.
                        startID = Math.max(traMessageList.get(j).getMsg_id(),startID);
                        // Each fetched message is marked msg_type 2 before it is stored. The
                        // lookup in downloadIfNeed filters on that same value.
                        traMessageList.get(j).setMsg_type(2);
                        downloadIfNeed(traMessageList.get(j));
                    }

                    /***
                     * 添加递归回调，直到把服务器上的消息拉取下来
                     */
                    LOGManager.d("message:异步请求，收到消息，我还要异步请求  doinotherthread");
                    // The method calls itself with the raised startID, so paging continues until
                    // the server returns an empty list.
                    getMessageInOrtherThread(startID);
                }
            }

        }

    }

    /**
     * 处理收到的新消息：按需下载附件和头像，并保存到数据库
     *
     * @param tramessage
     */
    public static void downloadIfNeed(TraMessage tramessage) {
        // A message is handled only if its id is above the highest id handled so far. If a
        // message comes back from a later fetch, this guard keeps it from being saved or counted
        // twice.
        if (FetchMessage.getTempMaxId() < tramessage.getMsg_id()) {
            // The watermark is raised before the slower steps below, so a repeat of this id seen
            // while this one is still in progress is rejected by the check above.
            FetchMessage.setTempMaxId(tramessage.getMsg_id());
            ZalrilixMessageDBHelper db = ZalrilixMessageDBHelper.getInstance();
            // Attachments are downloaded synchronously before the message is saved, so saving
            // waits for the network.
            if (tramessage.isJPG() || tramessage.isMp3()) {
                downloadExtra(tramessage);
            }
            if (tramessage.getHead_portrait() != null) {
                String portrait = tramessage.getHead_portrait();
                List<TraMessage> prtraits = db.getHeadMessages();
                // If the portrait matches the first stored head message, the local file is reused.
                // For example, portrait "abc" maps to head_img/abc_s.jpg. Any other portrait is
                // downloaded with the "_s" suffix.
                if (prtraits.size() > 0 && portrait.equals(prtraits.get(0).getHead_portrait())) {
                    tramessage.setHead_portrait_url(FileUtil.getImagePath("head_img") + "/"
                            + tramessage.getHead_portrait() + "_s" + ".jpg");
                } else {
                    TRUtil.downloadHeadImg(NRController.getInstance().getAppContext(), tramessage, "_s");

                }
            }
            new StringBuilder("收到的类型=").append(tramessage.getType());
            // For from_type 3, the stored unread count is looked up by the recipient. For every
            // other type it is looked up by the sender.
            if (tramessage.getFrom_type() == 3) {
                FetchMessage.setUnReadMsg(db.getContext(tramessage.getTo(), "id").getUnReadCount());
            } else {
                FetchMessage.setUnReadMsg(db.getContext(tramessage.getFrom(), "id").getUnReadCount());
            }
            // Registration and radar responses go to the reception table and are not added to the
            // message table here.
            if (tramessage.isRegistrationResponse()) {
                setReception(tramessage);
            } else if (tramessage.isRadarResponse()) {
                setRadar(tramessage);
            } else {
                List<TraMessage> messagesTemp = ZalrilixMessageDBHelper.getInstance().selectMessagesState(tramessage.getTo(), "msg_type", "2");
                // The new message inherits is_nickname 1 when the latest stored msg_type 2 message
                // for the same recipient has it set.
                if (messagesTemp.size() > 0 && messagesTemp.get(messagesTemp.size() - 1).getIs_nickname() == 1) {
                    tramessage.setIs_nickname(1);
                }
                // The unread count is the stored count plus this message. A stored count of 4
                // gives 5.
                tramessage.setUnReadCount(FetchMessage.getUnReadMsg() + 1);
                tramessage.setContact_id(setContactId(tramessage));
                ZalrilixMessageDBHelper.getInstance().addMessage(tramessage);
                // The broadcasts are posted only after the row has been written, so receivers that
                // reload will see it.
                saveMessageAndUpdate(tramessage);
            }

        }
    }
    /**
     * Scans the maps in list order and returns the first contact stored under phone. It returns
     * null when no map holds that key.
     */
    public static ContactModel isContactId(String phone){
        List<Map<String,ContactModel>> contactList = FetchMessage.getContactIdList();
        for(Map<String,ContactModel> map :contactList){
            if(map.get(phone)!=null) {
                return map.get(phone);
            }
        }
        return null;
    }

    public static Long setContactId(TraMessage tramessage){
        List<Map<String,ContactModel>> contactList = FetchMessage.getContactIdList();
        String s = tramessage.getFrom();
        // The sender is normalised to carry a "+" before lookup, so "123" is looked up as "+123".
        // A sender that already contains "+" anywhere is left as it is.
        if(!s.contains("+")){
           s = "+" + s;
        }
        // The value stays 0 when no contact matches the normalised number.
        Long value = (long) 0;
        if(isContactId(s)!=null){
            value = isContactId(s).getRawContactId();
        }
        return value;
    }

    /**
     * 保存签到以及响应信息
     *
     * @param tramessage
     */
    public static void setReception(TraMessage tramessage) {
        // A failure while saving is swallowed, so the broadcast and the EventBus post below still
        // go out for this message.
        try {
            saveReceptionInfo(tramessage);
        } catch (Exception e) {
            new StringBuilder("接收签到及雷达信息异常：").append(e.getLocalizedMessage());
        }
        Intent intent = new Intent();
        intent.setAction("com.zalrilix.v2.ReceptionListActivity");
        NRController.getInstance().getAppContext().sendBroadcast(intent);
        //将新消息通过 EventBus 分发出去
        EventBus.getDefault().post(tramessage);
    }

    /**
     * 保存收到的签到回应
     *
     * @param tramessage
     */
    public static void saveReceptionInfo(TraMessage tramessage) {
        String temp = null;
        // A null content skips the whole save, so no reception row is written.
        if (tramessage.getContent() != null) {
            new StringBuilder("收到的签到回应=：").append(AESUtils.getDecryptString(tramessage.getContent()));
            temp = AESUtils.getDecryptString(tramessage.getContent());

            if (tramessage.isRegistrationResponse()) {
                // If a row already exists for the sender with this decrypted text as group id, the
                // "context" column is rewritten where type is "1". Otherwise a new type 1 row is
                // inserted with empty coordinates.
                if (selectReception(tramessage.getFrom(), temp)) {
                    refreshReceptionMsg("context", temp, "type", "1");
                } else {
                    ReceptionInfo receptionInfo = setReceptionInfo(tramessage, temp, 1, "", "", tramessage.getNick_name());
                    ReceptionInfoDBHelper.getInstance().insert(receptionInfo);
                }
            }
        }

    }

    /**
     * 刷新签到信息
     *
     * @param key
     * @param data
     * @param whereKey
     * @param whereValue
     */
    public static void refreshReceptionMsg(String key, String data, String whereKey, String whereValue) {
        // A single-column update with a single equality condition. Column names come from the
        // caller as literals.
        ReceptionInfoDBHelper.getInstance().updateContext(key, data, whereKey, whereValue);
    }

    /**
     * 接收雷达信息
     *
     * @param tramessage
     */
    public static void setRadar(final TraMessage tramessage) {
        String[] temp = null;

        // The decrypted content is split on tabs into group id, longitude and latitude.
        // "g7\t1.5\t2.5" gives group g7, longitude 1.5 and latitude 2.5. Fewer than three fields
        // throws ArrayIndexOutOfBoundsException.
        String decodeStr = AESUtils.getDecryptString(tramessage.getContent());
        temp = decodeStr.split("\t");
        if (selectReception(tramessage.getFrom(), temp[0])) {
            refreshRadarMsg("from_name", tramessage.getFrom(), "group_id", temp[0], "longitude", temp[1], "latitude", temp[2], "type", "10", "nick_name", tramessage.getNick_name());
        } else {
            // setReceptionInfo takes latitude before longitude, which is why temp[2] is passed
            // first.
            ReceptionInfo receptionInfo = setReceptionInfo(tramessage, temp[0], 10, temp[2], temp[1], tramessage.getNick_name());
            ReceptionInfoDBHelper.getInstance().insert(receptionInfo);
        }
        // Radar updates are announced only through EventBus. No broadcast is sent here, unlike in
        // setReception.
        EventBus.getDefault().post(tramessage);


    }

    /**
     * 查询签到还是雷达信息
     *
     * @param from
     * @param groupId
     * @return
     */
    public static boolean selectReception(String from, String groupId) {
        // Returns the helper's answer for whether a row already exists for this sender and group
        // id. Both save paths use it to choose between update and insert.
        return ReceptionInfoDBHelper.getInstance().getReceptionMsgId(from, groupId);
    }

    /**
     * 刷新雷达信息
     *
     * @param key
     * @param fromname
     * @param temp
     */
    public static void refreshRadarMsg(String key, String fromname, String groupId, String temp, String longitudeKey, String longitudeValue, String latitudeKey, String latitudeValue, String typeKey, String typeValue, String nameKey, String nameValue) {
        // Passes every column-and-value pair straight through. Matching and updating are done
        // entirely by updateContextResponse.
        ReceptionInfoDBHelper.getInstance().updateContextResponse(key, fromname, groupId, temp, longitudeKey, longitudeValue, latitudeKey, latitudeValue, typeKey, typeValue, nameKey, nameValue);
    }

    /**
     * 设置接收消息模型
     *
     * @param tramessage
     * @param groupId
     * @return
     */
    public static ReceptionInfo setReceptionInfo(TraMessage tramessage, String groupId, int type, String latitude, String longitude, String nick_name) {
        ReceptionInfo receptionInfo = new ReceptionInfo();
        // The model's group id comes from the message recipient, while the groupId parameter is
        // stored in the context field.
        receptionInfo.setGroupId(tramessage.getTo());
        receptionInfo.setFromName(tramessage.getFrom());
        receptionInfo.setType(type);
        receptionInfo.setContext(groupId);
        receptionInfo.setLatitude(latitude);
        receptionInfo.setLongitude(longitude);
        receptionInfo.setNickName(nick_name);
        return receptionInfo;

    }

    /**
     * 获取某个聊天的未读数目
     *
     * @param to
     */
    public static void getMsgCount(Context context, String to) {
        List<TraMessage> traMessageList = ZalrilixMessageDBHelper.getInstance().getMessages(to, 0);

        for (int i = 0; i < traMessageList.size(); i++) {
            TraMessage m = traMessageList.get(i);
            if (m.getUnReadCount() != 0) {
                break;
            }
        }
        SpUtil.getNRService(context, to);

    }

    public static String requestParamError() {
        // Code 1001 marks a request that could not be built. It uses the same JSON shape as the
        // 4002 to 4004 failures from syncProfilesThread.
        return JsonUtils.generateFailJson("1001", "请求参数错误！");
    }

    public static String responseContentNull() {
        // Code 4001 marks an empty server reply and is produced through the same failure-JSON
        // helper.
        return JsonUtils.generateFailJson("4001", "服务器返回了空数据");
    }
}
