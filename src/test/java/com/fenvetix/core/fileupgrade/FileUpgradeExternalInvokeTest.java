package com.fenvetix.core.fileupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenvetix.library.util.StringUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUpgradeExternalInvokeTest {

    private static final String HOME = "{\"title\":\"Home\"}";
    private static final String MAIN = "{\"MKey\":\"2\",\"config\":{\"home\":{\"directory\":\"home\","
            + "\"fileName\":\"home.json\",\"sign\":\"" + md5(HOME) + "\"}}}";

    private HttpServer server;
    private String base;
    private volatile JSONObject initParams;
    private Application app;

    private static String md5(String text) {
        try {
            return StringUtil.bytesToHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            if (path.equals("/upgrade/init")) {
                try {
                    initParams = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The main config comes by a path relative to the base URL, the page by a full URL.
        serve("/upgrade/init", "{\"UpgradeMap\":{"
                + "\"main\":{\"directory\":\"config\",\"fileName\":\"main.json\",\"sign\":\"" + md5(MAIN)
                + "\",\"url\":\"/files/main.json\"},"
                + "\"home\":{\"directory\":\"home\",\"fileName\":\"home.json\",\"sign\":\"" + md5(HOME)
                + "\",\"url\":\"" + base + "/files/home.json\"}}}");
        serve("/files/main.json", MAIN);
        serve("/files/home.json", HOME);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("not done in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private FileUpgradeExternalInvoke invoke(String baseUrl) {
        File root = new File(app.getFilesDir(), "bundles");
        return FileUpgradeExternalInvoke.getInstance(new ConfigEntity(app, false,
                new ConfigEntity.FileConfig(root.getPath()),
                new ConfigEntity.ServerInfo(baseUrl, "/upgrade/init", "channel", "test")));
    }

    @Test
    public void downloadVerifyAndReload() throws Exception {
        FileUpgradeExternalInvoke invoke = invoke(base);
        invoke.startInitialDownload();
        await(() -> shadowOf(app).peekNextStartedService() != null);

        assertEquals("new", initParams.getString("MKey"));
        assertEquals("config/main.json", initParams.getString("UpgradeFile"));
        assertEquals("test", initParams.getString("channel"));
        assertEquals(2, invoke.getFiles().size());
        assertEquals(2, invoke.getUpdateFiles().size());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FileUpgradeService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FileUpgradeService.class, started).create().startCommand(0, 1);
        await(() -> invoke.getCompletedFiles().size() == 2);
        for (FileEntity entity : invoke.getCompletedFiles()) {
            entity.applyUpgrade();
        }

        assertTrue(invoke.verifyFiles());
        assertEquals(HOME, invoke.readConfig("home"));
        assertNull(invoke.readConfig("away"));

        // A changed local file fails the check, and the periodic receiver reports it.
        File home = new File(app.getFilesDir(), "bundles/home/home.json");
        try (FileWriter writer = new FileWriter(home)) {
            writer.write("{\"title\":\"changed\"}");
        }
        assertFalse(invoke.verifyFiles());
        new CheckLocalFileReceiver().onReceive(app, new Intent());
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.fenvetix.fileupgrade.local_file_invalided", sent.get(sent.size() - 1).getAction());

        invoke.reloadConfig();
        assertFalse(new File(app.getFilesDir(), "bundles/config/main.json").exists());
        assertNull(invoke.readConfig("home"));
    }

    @Test
    public void missingServerAddressEndsInitAsFailed() {
        FileUpgradeExternalInvoke invoke = FileUpgradeExternalInvoke.getInstance(new ConfigEntity(app, false,
                new ConfigEntity.FileConfig(app.getFilesDir().getPath()), null));
        // only what the call starts counts, not what the application started as it came up
        shadowOf(app).clearStartedServices();
        invoke.startInitialDownload();
        assertFalse(DownloadManager.getInstance().isInitStarted());
        assertTrue(invoke.getFiles().isEmpty());
        assertNull(shadowOf(app).peekNextStartedService());
    }
}
