package com.zalrilix.sdk.glms.SDK.glms_interface;

import android.content.Context;

import com.zalrilix.sdk.glms.SDK.ReleaseConfig;
import com.zalrilix.sdk.glms.SDK.Utils.HttpConnector;
import com.zalrilix.sdk.glms.SDK.Utils.JsonUtils;
import com.zalrilix.sdk.glms.response.GlmsResponse;
import com.zalrilix.sdk.glms.response.TraMessage;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GLMS request bodies of the message API and the profile queries.
 */
public class Request {

    public static JSONObject generateBaseJson() {
        return JsonUtils.generateBaseJson();
    }

    /**
     * Body of api/message/get: the messages after maxId.
     */
    public static String getMessage(String userName, int linkSource, int maxId) {
        JSONObject json = generateBaseJson();
        try {
            JSONObject data = new JSONObject();
            json.put("data", data);
            data.put("username", userName);
            data.put("link_source", Integer.toString(linkSource));
            data.put("max_id", maxId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Body of api/message/send; smsType tells how the server passes the message on.
     */
    public static String sendMessage(String userName, TraMessage message, int smsType) {
        JSONObject json = generateBaseJson();
        try {
            JSONObject data = new JSONObject();
            json.put("data", data);
            data.put("username", userName);
            data.put("to", message.getTo());
            data.put("type", message.getType());
            data.put("content", message.getContent());
            data.put("sms_type", smsType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Posts {link_source, username} to a config endpoint of the user's country server and reads
     * the reply into response; null when the server sent nothing.
     */
    static <R extends GlmsResponse<?>> R query(Context context, String path, R response) {
        JSONObject json = generateBaseJson();
        try {
            JSONObject data = new JSONObject();
            json.put("data", data);
            data.put("link_source", Integer.toString(DeviceInfo.linkSource));
            data.put("username", NRController.getInstance().getUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = ReleaseConfig.getUrl(NRController.getInstance().getCountryCode()) + path;
        String reply = new HttpConnector().requestByHttpPut(url, json.toString());
        if (reply == null || reply.isEmpty()) {
            return null;
        }
        response.setValue(reply);
        return response;
    }
}
