package com.fenvetix.library.net;

import com.loopj.lakala.http.RequestParams;
import com.loopj.lakala.http.ResponseHandlerInterface;

import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request parameters that are sent as a JSON body by default instead of being URL encoded.
 */
public class HttpRequestParams extends RequestParams {

    protected HttpRequestParams$PostDataEncodingType encodingType = HttpRequestParams$PostDataEncodingType.PostDataEncodingTypeJSON;

    public HttpRequestParams() {
        super();
    }

    public HttpRequestParams(Object... keysAndValues) {
        super(keysAndValues);
    }

    /**
     * 完善参数，依据此参数判断使用何种方式上传参数：JSON UrlEncoding
     *
     * @param responseHandler
     * @return 请求实体
     */
    @Override
    public final HttpEntity a(ResponseHandlerInterface responseHandler) {
        if (e.isEmpty() && f.isEmpty()) {
            if (encodingType == HttpRequestParams$PostDataEncodingType.PostDataEncodingTypeJSON) {
                return new JsonStringEntity(d, g, "UTF-8");
            } else {
                return super.a(responseHandler);
            }

        } else {
            return super.a(responseHandler);
        }
    }

    /**
     * 获取top级别的参数。
     */
    public final Object getParam(String param) {
        // Checked in the order d, e, f, g; the first map holding the key wins, and null means no
        // map has it.
        if (d.containsKey(param)) {
            return d.get(param);
        }
        if (e.containsKey(param)) {
            return e.get(param);
        }
        if (f.containsKey(param)) {
            return f.get(param);
        }
        if (g.containsKey(param)) {
            return g.get(param);
        }
        return null;
    }

    /**
     * 增加JSONObject到参数列表
     */
    public final void putJsonObject(JSONObject jsonObject) {
        // A null or empty object adds nothing.
        if (jsonObject != null && jsonObject.length() != 0) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject.opt(key);
                // Values of any type not listed below are skipped without an error.
                if (value == null) {
                    continue;
                } else if (value instanceof Integer) {
                    // Integer, Short and Long are unboxed so the matching primitive overload is
                    // called; the other types go through the Object overload.
                    a(key, ((Integer) value).intValue());
                } else if (value instanceof Short) {
                    a(key, ((Short) value).shortValue());
                } else if (value instanceof Long) {
                    a(key, ((Long) value).longValue());
                } else if (value instanceof Float) {
                    a(key, value);
                } else if (value instanceof Double) {
                    a(key, value);
                } else if (value instanceof Boolean) {
                    a(key, value);
                } else if (value instanceof String) {
                    a(key, (String) value);
                } else if (value instanceof JSONObject) {
                    a(key, value);
                } else if (value instanceof JSONArray) {
                    a(key, value);
                }
            }
        }
    }
}
