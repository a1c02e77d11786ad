package com.fenvetix.library.net;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 以JSON格式上传的请求实体：字符串参数与对象参数合并为一个JSON对象
 */
public class JsonStringEntity extends StringEntity {

    public JsonStringEntity(Map<String, String> params, Map<String, Object> objectParams, String charset)
            throws UnsupportedEncodingException {
        super(toJson(params, objectParams).toString(), charset);
        setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json; charset=" + charset));
    }

    private static JSONObject toJson(Map<String, String> params, Map<String, Object> objectParams) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, Object> entry : objectParams.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
