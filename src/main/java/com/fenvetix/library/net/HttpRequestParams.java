/*
 * Extends the loopj RequestParams so that, by default, a request holding only plain values is sent
 * as a JSON body instead of URL-encoded form data. As soon as a stream or file parameter is added,
 * the parent's entity is used instead. The class can also read back a top-level value from any of
 * the parent's parameter maps. It copies a JSONObject's entries into the parameters, choosing the
 * put overload by each value's runtime type.
 */
package com.fenvetix.library.net;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRequestParams extends RequestParams {

    /**
     * Defaults to JSON. The field is protected, so a subclass or same-package code can switch to
     * PostDataEncodingTypeURL, which makes getEntity fall back to the parent's encoding.
     */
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
    public final HttpEntity getEntity(ResponseHandlerInterface responseHandler) throws IOException {
        // JSON is chosen only when there are no stream or file parameters; for example, params
        // holding one file always take the parent's entity, even in JSON mode.
        if (streamParams.isEmpty() && fileParams.isEmpty()) {
            if (encodingType == HttpRequestParams$PostDataEncodingType.PostDataEncodingTypeJSON) {
                // Both maps are passed, so values stored as objects are included along with the
                // string values.
                return new JsonStringEntity(urlParams, urlParamsWithObjects, "UTF-8");
            } else {
                return super.getEntity(responseHandler);
            }

        } else {
            return super.getEntity(responseHandler);
        }
    }

    /**
     * 获取top级别的参数。
     */
    public final Object getParam(String param) {
        // Checked in the order urlParams, streamParams, fileParams, urlParamsWithObjects; the first map holding the key wins, and null means no
        // map has it.
        if (urlParams.containsKey(param)) {
            return urlParams.get(param);
        }
        if (streamParams.containsKey(param)) {
            return streamParams.get(param);
        }
        if (fileParams.containsKey(param)) {
            return fileParams.get(param);
        }
        if (urlParamsWithObjects.containsKey(param)) {
            return urlParamsWithObjects.get(param);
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
                // A value whose type is not listed below falls through every branch and is not
                // added; this includes JSONObject.NULL, which opt returns as a non-null object.
                String key = keys.next();
                Object value = jsonObject.opt(key);
                if (value == null) {
                    continue;
                } else if (value instanceof Integer) {
                    // Integer, Short and Long are unwrapped to primitives so that overload
                    // resolution picks one of the parent's primitive-typed put methods.
                    put(key, ((Integer) value).intValue());
                } else if (value instanceof Short) {
                    put(key, ((Short) value).shortValue());
                } else if (value instanceof Long) {
                    put(key, ((Long) value).longValue());
                } else if (value instanceof Float) {
                    // Float, Double, Boolean, JSONObject and JSONArray are passed as Object, so
                    // the parent's put(String, Object) overload handles them.
                    put(key, value);
                } else if (value instanceof Double) {
                    put(key, value);
                } else if (value instanceof Boolean) {
                    put(key, value);
                } else if (value instanceof String) {
                    // The cast selects the String overload instead of the Object one.
                    put(key, (String) value);
                } else if (value instanceof JSONObject) {
                    put(key, value);
                } else if (value instanceof JSONArray) {
                    put(key, value);
                }
            }
        }
    }
}
