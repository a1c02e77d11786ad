/*
 * Builds requests that upload sport, sleep and card-bill records and that query chart data. Each
 * upload method turns every record into a JSONObject through a private helper, collects them into
 * a JSONArray in list order, and attaches the array together with the current user's mobile taken
 * from ApplicationEx. Exceptions during this building are caught inside the methods, and the
 * request is returned even when building failed part way. The query methods only copy their
 * arguments into parameters.
 */
package com.fenvetix.platform.request.health;

import android.content.Context;

import com.fenvetix.core.http.HttpRequest.RequestMethod;
import com.fenvetix.library.net.HttpRequestParams;
import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.bean.CardBill;
import com.fenvetix.platform.bean.Sleep;
import com.fenvetix.platform.bean.Sport;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.http.BusinessRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 运动记录
 */
public class SportRequestFactory {

    /** 上传运动记录 */
    public static BusinessRequest uploadSports(Context context, ArrayList<Sport> lstSport) {
        BusinessRequest request = BusinessRequest.create(context, "uploadSports.do", RequestMethod.POST);
        HttpRequestParams params = request.getParams();

        try {
            JSONObject sportsObj = new JSONObject();

            JSONArray sportArray = new JSONArray();
            // A null list throws here and is caught below, so the request comes back with no JSON
            // body; the index keeps array order equal to list order.
            for (int i = 0; i < lstSport.size(); i++) {
                sportArray.put(i, sportToJson(lstSport.get(i)));
            }
            sportsObj.put("SportsList", sportArray);
            // The mobile comes from the current user info; if that lookup throws, the catch below
            // swallows it and the body is never attached.
            sportsObj.put("Mobile", ApplicationEx.getInstance().getUserInfo().getMobile());
            // The JSON body is attached only after every record and the mobile were added, so any
            // earlier failure leaves the request without it.
            params.putJsonObject(sportsObj);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;

    }

    private static JSONObject sportToJson(Sport sport) {
        // The object is created before the first put, so a failure part way returns an object
        // holding only the fields put so far; a null sport yields an empty object.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("UserId", sport.getUserId());
            jsonObject.put("TerminalId", sport.getTerminalId());
            jsonObject.put("Date", sport.getDate());
            jsonObject.put("Time", sport.getTime());
            jsonObject.put("WalkCount", sport.getWalkCount());
            jsonObject.put("RunCount", sport.getRunCount());
            jsonObject.put("WalkDistance", sport.getWalkDistance());
            jsonObject.put("RunDistance", sport.getRunDistance());
            jsonObject.put("WalkTime", sport.getWalkTime());
            jsonObject.put("RunTime", sport.getRunTime());

        } catch (Exception e) {
            // The exception message is read and discarded; only LogUtil.logEmpty is called.
            e.getMessage();
            LogUtil.logEmpty();
        }
        return jsonObject;
    }


    /** 上传睡眠健康记录 */
    public static BusinessRequest uploadHealth(Context context, ArrayList<Sleep> lstHealth) {
        BusinessRequest request = BusinessRequest.create(context, "uploadHealth.do", RequestMethod.POST);
        HttpRequestParams params = request.getParams();

        try {
            JSONObject healthObj = new JSONObject();

            JSONArray sleepArray = new JSONArray();
            for (int i = 0; i < lstHealth.size(); i++) {
                sleepArray.put(i, sleepToJson(lstHealth.get(i)));
            }
            // Sleep records go under HealthList, while sports use SportsList; the Mobile key is
            // shared.
            healthObj.put("HealthList", sleepArray);
            healthObj.put("Mobile", ApplicationEx.getInstance().getUserInfo().getMobile());
            params.putJsonObject(healthObj);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    private static JSONObject sleepToJson(Sleep health) {
        JSONObject jsonObject  = null;
        try {
            // Same partial-result rule as sportToJson: a failure keeps the fields already put, and
            // a null record yields an empty object.
            jsonObject = new JSONObject();
            jsonObject.put("UserId",health.getUserId());
            jsonObject.put("TerminalId",health.getTerminalId());
            jsonObject.put("Date",health.getDate());
            jsonObject.put("Time",health.getTime());
            // The four quarter values are copied as the getters return them, with no checks.
            jsonObject.put("Quarter0",health.getQuarter0());
            jsonObject.put("Quarter1",health.getQuarter1());
            jsonObject.put("Quarter2",health.getQuarter2());
            jsonObject.put("Quarter3",health.getQuarter3());
            
        } catch (Exception ex) {
            ex.getMessage();
            LogUtil.logEmpty();

        }
        return jsonObject;
    }
    
    public static BusinessRequest uploadConsumeHistory(Context context,String sn, String seid,ArrayList<CardBill> list) {
        BusinessRequest request = BusinessRequest.create(context, "uploadConsumeHistory.do", RequestMethod.POST);
        HttpRequestParams params = request.getParams();
        // These three parameters are set outside the try, so an exception from the user-info
        // lookup propagates to the caller instead of being caught.
        params.put("Mobile",ApplicationEx.getInstance().getUserInfo().getMobile());
        params.put("Sn", sn);
        params.put("SeId", seid);
        
        try {
            JSONArray array = new JSONArray();
            for(int i=0;i<list.size();i++){
                array.put(i, cardBillToJson(list.get(i)));
            }
            // The array is added with put under List, unlike the other uploads, which use
            // putJsonObject; it is added only if every record converted without throwing.
            params.put("List",array);
        }catch (Exception e) {
            e.getMessage();
            LogUtil.logEmpty();
        }
        return request;
    }

    private static JSONObject cardBillToJson(CardBill cardBill) {
        JSONObject jsonObject = null;
        
        try {
            jsonObject = new JSONObject();
            // The bill status is sent under the Aid key and the bill date under Data.
            jsonObject.put("Aid", cardBill.getBillStatus());
            jsonObject.put("Data", cardBill.getBillDate());
        } catch (Exception ex) {
            ex.getMessage();
            LogUtil.logEmpty();
        }
        return jsonObject;
    }

    /**
     * Both identifiers pass through as strings without checks.
     */
    public static BusinessRequest requestCreatedTimeStamp(Context context,String userId,String terminalId) {
        BusinessRequest request = BusinessRequest.create(context, "getCreatedTimeStamp.do", RequestMethod.POST);
        HttpRequestParams params = request.getParams();
        params.put("UserId", userId);
        params.put("TerminalId", terminalId);
        return request;
    }
    
    /**
     * 查询运动图表的数据
     * @param context
     * @param userId userID
     * @param terminalId 终端id
     * @param type 查询类型
     * @param startTimeStamp 开始时间戳
     * @param endTimeStamp 结束时间戳
     * @param pageNo 页码
     * @return
     */
    public static BusinessRequest querySportsHealth(Context context,String userId,String terminalId,String type,String startTimeStamp,String endTimeStamp,int pageNo) {
        BusinessRequest request = BusinessRequest.create(context, "querySportsHealth.do", RequestMethod.POST);
        HttpRequestParams params = request.getParams();
        params.put("UserId", userId);
        params.put("TerminalId", terminalId);
        params.put("Type", type);
        params.put("StartTimeStamp",startTimeStamp);
        params.put("EndTimeStamp", endTimeStamp);
        // PageNo is sent as given; PageSize is fixed, so callers change pages only through pageNo.
        params.put("PageNo", pageNo);
        params.put("PageSize", 6*8);// 每页48条
        
        return request;
    }

}
