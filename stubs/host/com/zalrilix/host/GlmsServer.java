package com.zalrilix.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * STAND-IN (test scope) for the GLMS login server of the calls/SMS SDK, on 127.0.0.1. It answers
 * the endpoints the app's jobs use with plain sign-in answers ({"ret":0,"errcode":0,"msg":
 * "success","data":{...}}), taking POST or PUT:
 * <ul>
 * <li>api/account/verify: every user exists (user_exist_flag "1");</li>
 * <li>api/account/verify_success: the user and its long password (made on first use);</li>
 * <li>api/account/login: signs every user in, no server list;</li>
 * <li>api/user/get_common_status_new: NR on, relay at {@link #femtoIp}, nothing else changed;</li>
 * <li>api/user/upload_app_log: keeps the uploaded log (multipart part "msgfile").</li>
 * </ul>
 * Other paths answer 404. Every request is kept as "path body" in {@link #requests}.
 */
public class GlmsServer {
    private HttpServer server;
    /** Where get_common_status_new points the NR link (the relay's host). */
    public volatile String femtoIp = "127.0.0.1";
    /** Long password per user, as verify_success hands it out. */
    public final Map<String, String> passwords = new ConcurrentHashMap<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Bodies of the log uploads, as received. */
    public final List<byte[]> uploads = Collections.synchronizedList(new ArrayList<byte[]>());

    public GlmsServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL for the SDK's GLMS setting. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = read(ex.getRequestBody());
        String text = new String(body, StandardCharsets.UTF_8);
        requests.add(path + " " + text);
        try {
            if (path.equals("api/user/upload_app_log")) {
                uploads.add(body);
                reply(ex, 200, ok(new JSONObject()));
                return;
            }
            JSONObject data = text.isEmpty() ? new JSONObject() : new JSONObject(text).optJSONObject("data");
            String user = data == null ? "" : data.optString("username");
            JSONObject out = new JSONObject();
            switch (path) {
                case "api/account/verify":
                    out.put("user_exist_flag", "1");
                    break;
                case "api/account/verify_success":
                    out.put("username", user);
                    out.put("password", password(user));
                    break;
                case "api/account/login":
                    out.put("serverip_list_flag", "0");
                    break;
                case "api/user/get_common_status_new":
                    out = commonStatus();
                    break;
                default:
                    reply(ex, 404, "{}");
                    return;
            }
            reply(ex, 200, ok(out));
        } catch (Exception e) {
            reply(ex, 500, "{}");
        }
    }

    private String password(String user) {
        String pwd = passwords.get(user);
        if (pwd == null) {
            pwd = Long.toHexString(Double.doubleToLongBits(Math.random()));
            passwords.put(user, pwd);
        }
        return pwd;
    }

    private JSONObject commonStatus() throws Exception {
        JSONObject period = new JSONObject().put("start_time", "23:00").put("end_time", "07:00");
        JSONObject nrs = new JSONObject().put("nrs_info_version", "1").put("nrs_status", "1")
                .put("start_date", "2020-01-01").put("end_date", "2099-12-31").put("femto_ip", femtoIp)
                .put("time_zone", "+8").put("no_disturb_mode", "0").put("no_disturb_period", period);
        return new JSONObject().put("home_config_flag", 0).put("roam_config_flag", 0)
                .put("nrsinfo_update_flag", 1).put("nrsinfo", nrs).put("country_config_version", 0)
                .put("userinfo_update_flag", 0).put("serverinfo_update_flag", 0);
    }

    private static String ok(JSONObject data) throws Exception {
        return new JSONObject().put("ret", 0).put("errcode", 0).put("msg", "success").put("data", data).toString();
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
