package com.zalrilix.sdk.glms.response;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GLMS reply {"ret","errcode","msg","data"}: the head, and "data" read with Gson into D.
 */
public class GlmsResponse<D> {
    private static final Gson GSON = new Gson();

    /** ret 0 is success. */
    public static class Head {
        int ret = -1;
        int errcode;
        String msg;

        public boolean isSuccess() {
            return ret == 0;
        }

        public boolean isRet() {
            return ret == 0;
        }

        public int getErrcode() {
            return errcode;
        }

        public String getMsg() {
            return msg;
        }
    }

    private final Class<D> dataType;
    protected final Head head = new Head();
    protected D data;

    protected GlmsResponse(Class<D> dataType) {
        this.dataType = dataType;
    }

    public void setValue(String json) {
        try {
            setValue(new JSONObject(json));
        } catch (JSONException e) {
            head.ret = -1;
            head.msg = e.toString();
        }
    }

    public void setValue(JSONObject json) {
        head.ret = json.optInt("ret", -1);
        head.errcode = json.optInt("errcode");
        head.msg = json.optString("msg");
        JSONObject body = json.optJSONObject("data");
        if (dataType != null && body != null) {
            data = GSON.fromJson(body.toString(), dataType);
        }
    }

    public D getData() {
        return data;
    }
}
