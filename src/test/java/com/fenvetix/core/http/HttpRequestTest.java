package com.fenvetix.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.fenvetix.library.exception.BaseException;
import com.fenvetix.library.exception.HttpException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private ServerSocket server;
    private String base;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();

    /** Records the callbacks a request gets. */
    static class Events extends IHttpRequestEvents {
        final List<String> calls = new ArrayList<>();
        final List<Boolean> fromCache = new ArrayList<>();
        BaseException failure;

        @Override public void onStart(HttpRequest r) { calls.add("start"); }
        @Override public void onSuccess(HttpRequest r) { calls.add("success"); fromCache.add(r.isFromCache()); }
        @Override public void onFailure(HttpRequest r, BaseException e) { calls.add("failure"); failure = e; }
        @Override public void onFinish(HttpRequest r) { calls.add("finish"); }
    }

    @Before
    public void startServer() throws IOException {
        CookieManager.getInstance().clear();
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    answer(socket);
                } catch (Exception ignored) {
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        base = "http://127.0.0.1:" + server.getLocalPort();
    }

    /** Echoes method, query, cookie, content type and body as JSON; /login and /token set a cookie, /fail answers 500. */
    private void answer(Socket socket) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String[] line = in.readLine().split(" ");
        URI uri = new URI(line[1]);
        Map<String, String> headers = new HashMap<>();
        for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
            headers.put(h.substring(0, h.indexOf(':')).toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
        }
        char[] body = new char[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
        for (int n = 0; n < body.length; n += in.read(body, n, body.length - n)) {
        }
        String path = uri.getPath();
        JSONObject json = new JSONObject();
        json.put("method", line[0]);
        json.put("query", String.valueOf(uri.getRawQuery()));
        json.put("cookie", String.valueOf(headers.get("cookie")));
        json.put("type", String.valueOf(headers.get("content-type")));
        json.put("body", new String(body));
        json.put("hit", hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet());
        byte[] out = json.toString().getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + (path.equals("/fail") ? "500 Server Error" : "200 OK") + "\r\n"
                + (path.equals("/login") ? "Set-Cookie: sid=abc;Path=/\r\n" : "")
                + (path.equals("/token") ? "Set-Cookie: sid=YWI=; Path=/; Max-Age=600\r\n" : "")
                + "Content-Type: application/json\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n";
        OutputStream os = socket.getOutputStream();
        os.write(head.getBytes(StandardCharsets.US_ASCII));
        os.write(out);
        os.flush();
    }

    @After
    public void stopServer() throws IOException {
        server.close();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, where loopj delivers its callbacks, until the request finished. */
    static void awaitFinish(Events events, int finishes) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (events.calls.stream().filter("finish"::equals).count() < finishes) {
            assertTrue("request did not finish in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private HttpRequest send(String path, HttpRequest.RequestMethod method, Events events, String cacheKey,
                             String... params) throws InterruptedException {
        HttpRequest request = new HttpRequest(context()).setUrl(base + path).setMethod(method).setEvents(events);
        for (int i = 0; i < params.length; i += 2) {
            request.getParams().put(params[i], params[i + 1]);
        }
        request.setCacheKey(cacheKey).execute();
        awaitFinish(events, 1);
        return request;
    }

    private static JSONObject body(HttpRequest request) {
        return (JSONObject) request.getResponseHandler().getTag();
    }

    @Test
    public void getSendsParamsAndCookiesFromEarlierResponses() throws Exception {
        Events events = new Events();
        HttpRequest login = send("/login", HttpRequest.RequestMethod.GET, events, null, "user", "u1");
        assertEquals(List.of("start", "success", "finish"), events.calls);
        assertEquals("GET", body(login).getString("method"));
        assertEquals("user=u1", body(login).getString("query"));
        assertEquals("null", body(login).getString("cookie"));

        HttpRequest next = send("/account/info", HttpRequest.RequestMethod.GET, new Events(), null);
        assertEquals("sid=abc;", body(next).getString("cookie"));
        assertEquals(200, next.getResponseHandler().getStatusCode());
    }

    @Test
    public void aCookieKeepsItsWholeValueAndSendsBackNoneOfItsAttributes() throws Exception {
        send("/token", HttpRequest.RequestMethod.GET, new Events(), null);
        HttpRequest next = send("/account/info", HttpRequest.RequestMethod.GET, new Events(), null);
        assertEquals("sid=YWI=;", body(next).getString("cookie"));
    }

    @Test
    public void postSendsParamsAsJsonBody() throws Exception {
        HttpRequest request = send("/submit", HttpRequest.RequestMethod.POST, new Events(), null,
                "name", "Li", "city", "Xi'an");
        JSONObject echo = body(request);
        assertEquals("POST", echo.getString("method"));
        assertTrue(echo.getString("type").startsWith("application/json"));
        JSONObject sent = new JSONObject(echo.getString("body"));
        assertEquals("Li", sent.getString("name"));
        assertEquals("Xi'an", sent.getString("city"));
    }

    @Test
    public void errorStatusReachesOnFailureWithServerCode() throws Exception {
        Events events = new Events();
        send("/fail", HttpRequest.RequestMethod.GET, events, null);
        assertEquals(List.of("start", "failure", "finish"), events.calls);
        assertEquals(500, ((HttpException) events.failure).getStatusCode());
    }

    @Test
    public void refusedConnectionMapsToHostUnreachable() throws Exception {
        int port = server.getLocalPort();
        server.close();
        Events events = new Events();
        HttpRequest request = new HttpRequest(context()).setUrl("http://127.0.0.1:" + port + "/x").setEvents(events);
        request.client.setMaxRetriesAndTimeout(0, 0);
        request.execute();
        awaitFinish(events, 1);
        assertEquals(1002, ((HttpException) events.failure).getStatusCode());
    }

    @Test
    public void dailyRuleServesSecondRequestFromCacheOnly() throws Exception {
        Events first = new Events();
        send("/news", HttpRequest.RequestMethod.GET, first, "daily", "id", "7");
        assertEquals(List.of(false), first.fromCache);

        Events second = new Events();
        HttpRequest cached = send("/news", HttpRequest.RequestMethod.GET, second, "daily", "id", "7");
        assertEquals(List.of("success", "finish"), second.calls);
        assertEquals(List.of(true), second.fromCache);
        assertEquals(1, body(cached).getInt("hit"));
        assertTrue(cached.getCacheInfo() != null);

        // The rule keys the cache by "id": another id goes to the network.
        send("/news", HttpRequest.RequestMethod.GET, new Events(), "daily", "id", "8");
        assertEquals(2, hits.get("/news").get());
    }

    @Test
    public void expiredRuleServesCacheThenRefreshesFromNetwork() throws Exception {
        send("/menu", HttpRequest.RequestMethod.GET, new Events(), "refresh");

        Events events = new Events();
        HttpRequest request = send("/menu", HttpRequest.RequestMethod.GET, events, "refresh");
        assertEquals(List.of("success", "start", "success", "finish"), events.calls);
        assertEquals(List.of(true, false), events.fromCache);
        assertEquals(2, body(request).getInt("hit"));
    }

    @Test
    public void unknownRuleGoesToNetworkWithoutCache() throws Exception {
        send("/plain", HttpRequest.RequestMethod.GET, new Events(), "no_such_rule");
        HttpRequest again = send("/plain", HttpRequest.RequestMethod.GET, new Events(), "no_such_rule");
        assertFalse(again.isFromCache());
        assertNull(again.getCacheInfo());
        assertEquals(2, hits.get("/plain").get());
    }
}
