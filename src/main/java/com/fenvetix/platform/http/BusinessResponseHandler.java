package com.fenvetix.platform.http;

import com.fenvetix.core.http.HttpResponseHandler;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.exception.ServerResultDataException;
import com.fenvetix.library.exception.TradeException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务服务器的应答处理: 应答为 {"retCode": "000000", "retMsg": "...", "retData": {...}},
 * retCode 为 000000 时 retData 成为结果数据并报告成功, 否则以 TradeException(retCode, retMsg) 报告失败.
 * 数据类型为 2 时应答体是原始字节 (如下载的图片).
 */
public class BusinessResponseHandler extends HttpResponseHandler {

    public static final String SUCCESS_CODE = "000000";

    @Override
    public String getContentType() {
        return dataType == 2 ? "*/*" : "application/json";
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        if (dataType == 2) {
            resultData = binaryData;
            super.onSuccess(statusCode, headers, binaryData);
            return;
        }
        JSONObject reply;
        try {
            String body = decode(binaryData, "UTF-8");
            reply = new JSONObject(body == null ? "" : body);
        } catch (JSONException e) {
            reportFailure(new ServerResultDataException("", "invalid reply"));
            return;
        }
        String code = reply.optString("retCode");
        resultCode = code.matches("\\d+") ? Integer.parseInt(code) : -1;
        if (!SUCCESS_CODE.equals(code)) {
            failureMessage = reply.optString("retMsg");
            reportFailure(new TradeException(code, failureMessage));
            return;
        }
        successMessage = reply.optString("retMsg");
        Object data = reply.opt("retData");
        resultData = data == null ? new JSONObject() : data;
        super.onSuccess(statusCode, headers, binaryData);
    }

    private void reportFailure(BaseException exception) {
        if (request != null) {
            request.onFailure(exception);
        }
    }
}
