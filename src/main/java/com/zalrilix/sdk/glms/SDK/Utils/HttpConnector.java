package com.zalrilix.sdk.glms.SDK.Utils;

import android.content.Context;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the GLMS JSON requests: one POST of the JSON body, the reply body back, or null when the
 * server could not be reached or did not answer 200.
 */
public class HttpConnector {
    private static final String TAG = "HttpConnector";
    private static int connectTimeout = 15000;
    private static int readTimeout = 30000;

    /**
     * Sets the connectors' timeouts (15 s to connect, 30 s to read).
     */
    public void initConnectors() {
        connectTimeout = 15000;
        readTimeout = 30000;
    }

    public String requestByHttpPut(String url, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.w(TAG, url + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.w(TAG, url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Same request for the message API; null at once when the phone has no network.
     */
    public String requestByHttpPutMessage(String url, String json, Context context, boolean loggedIn) {
        if (context != null && !NetUtil.isNetworkAvailable(context)) {
            return null;
        }
        return requestByHttpPut(url, json);
    }

    public String requestByHttpPutMessageOrtherThread(String url, String json, boolean loggedIn) {
        return requestByHttpPut(url, json);
    }
}
