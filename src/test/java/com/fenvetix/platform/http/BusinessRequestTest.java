package com.fenvetix.platform.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.exception.TradeException;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.Config;
import com.fenvetix.platform.request.login.LoginRequestFactory;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Business requests against a reply server on 127.0.0.1: the one reply form and its two outcomes. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ApplicationEx.class)
public class BusinessRequestTest {

    private HttpServer server;
    private String lastPath;
    private String lastBody;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            lastPath = exchange.getRequestURI().getPath();
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply = lastBody.contains("\"Password\":\"secret\"")
                    ? "{\"retCode\":\"000000\",\"retMsg\":\"ok\",\"retData\":{\"UserId\":\"u7\",\"Mobile\":\"13800000007\",\"HasWallet\":true}}"
                    : "{\"retCode\":\"100102\",\"retMsg\":\"wrong password\"}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(Config.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty(Config.KEY_BASE_URL);
    }

    private static class Events extends IHttpRequestEvents {
        boolean finished;
        Object data;
        BaseException failure;

        @Override
        public void onSuccess(HttpRequest request) {
            data = request.getResponseHandler().getResultData();
        }

        @Override
        public void onFailure(HttpRequest request, BaseException exception) {
            failure = exception;
        }

        @Override
        public void onFinish(HttpRequest request) {
            finished = true;
        }
    }

    private Events login(String password) throws InterruptedException {
        Events events = new Events();
        BusinessRequest request = LoginRequestFactory.requestLogin(RuntimeEnvironment.getApplication(),
                "13800000007", password, "device-1", "push-1");
        request.setEvents(events);
        request.execute();
        long end = System.currentTimeMillis() + 10000;
        while (!events.finished) {
            assertTrue("request did not finish in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return events;
    }

    @Test
    public void successfulReplyHandsOnItsRetData() throws Exception {
        Events events = login("secret");
        assertEquals("/common/login.do", lastPath);
        JSONObject body = new JSONObject(lastBody);
        assertEquals("13800000007", body.getString("LoginName"));
        assertEquals("device-1", body.getString("DeviceId"));
        assertEquals("Android", new JSONObject(body.getString("CommonType")).getString("Platform"));
        assertNull(events.failure);
        User user = new User((JSONObject) events.data);
        assertEquals("u7", user.getUserId());
        assertTrue(user.hasWallet());
    }

    @Test
    public void errorCodeInTheReplyIsAFailureWithThatCode() throws Exception {
        Events events = login("bad");
        assertNull(events.data);
        assertTrue(events.failure instanceof TradeException);
        assertEquals("100102", ((TradeException) events.failure).getCode());
        assertEquals("wrong password", events.failure.getMessage());
    }
}
