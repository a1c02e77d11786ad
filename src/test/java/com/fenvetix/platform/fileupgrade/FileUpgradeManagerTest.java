package com.fenvetix.platform.fileupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenvetix.core.fileupgrade.CheckLocalFileReceiver;
import com.fenvetix.core.fileupgrade.FileUpgradeService;
import com.fenvetix.library.util.FileUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.PackageFileManager;
import com.fenvetix.platform.config.Config;
import com.fenvetix.triplink.activity.triplink.PhoneTestSupport;
import com.fenvetix.ui.R;
import com.fenvetix.ui.dialog.AlertDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundle check against a local upgrade server, from the background task to the files ready to apply. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = ApplicationEx.class)
public class FileUpgradeManagerTest {

    private static final String PAGE = "<html>home</html>";

    private HttpServer server;
    private volatile String upgradeRequest;

    private static String md5(String text) throws Exception {
        return StringUtil.bytesToHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            if (path.equals("/bundleUpgrade.do")) {
                upgradeRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            }
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String main = "{\"MKey\":\"3\",\"config\":{\"www\":{\"directory\":\"www\",\"fileName\":\"home.html\",\"sign\":\""
                + md5(PAGE) + "\"}}}";
        serve("/bundleUpgrade.do", "{\"UpgradeMap\":{"
                + "\"main\":{\"directory\":\"config\",\"fileName\":\"main.json\",\"sign\":\"" + md5(main)
                + "\",\"url\":\"" + base + "/files/main.json\"},"
                + "\"www\":{\"directory\":\"www\",\"fileName\":\"home.html\",\"sign\":\"" + md5(PAGE)
                + "\",\"url\":\"" + base + "/files/home.html\"}}}");
        serve("/files/main.json", main);
        serve("/files/home.html", PAGE);
        server.start();
        System.setProperty(Config.KEY_BASE_URL, base);
        // the manager keeps the server address an earlier test's start gave it
        PhoneTestSupport.set(FileUpgradeManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(Config.KEY_BASE_URL);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("not done in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void checkDownloadsBundleFromServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final boolean[] moved = new boolean[1];
        // after more than ten minutes away a screen checks the bundle this way
        new CheckBundleTask(() -> moved[0] = true).execute(false);
        await(() -> moved[0] && shadowOf(app).peekNextStartedService() != null);
        // no local bundle: it fails the check and the whole bundle is asked for
        assertTrue(upgradeRequest, upgradeRequest.contains("\"MKey\":\"new\""));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FileUpgradeService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FileUpgradeService.class, started).create().startCommand(0, 1);
        await(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(FileUpgradeService.ACTION_CHECK_ALL_FINISHED, sent.get(sent.size() - 1).getAction());
        assertEquals(2, FileUpgradeManager.getInstance().getFileList().size());
        assertTrue(FileUpgradeManager.getResultMessage().contains("2"));

        // the home screen's handler opens the result screen; its OK puts the files in place
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new UpgradeResultHandler(home).onReceive(app, sent.get(sent.size() - 1));
        Intent result = shadowOf(home).getNextStartedActivity();
        assertEquals(1, result.getIntExtra("action_key", 0));
        HandleResultActivity screen = Robolectric.buildActivity(HandleResultActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) screen.getSupportFragmentManager().findFragmentByTag("base_dialog");
        assertEquals(FileUpgradeManager.getResultMessage(),
                ((TextView) dialog.getView().findViewById(R.id.dialog_middle_text)).getText().toString());
        dialog.getView().findViewById(R.id.dialog_bottom_button).performClick();
        await(screen::isFinishing);
        File page = new File(PackageFileManager.getInstance().getPackageDirectory(), "www/home.html");
        assertEquals(PAGE, FileUtil.readFile(page.getPath()));
        assertEquals("action_notify_update", shadowOf(app).getBroadcastIntents()
                .get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        // a bundle file changed on the phone: the periodic file check finds it, and the bundle is asked for anew
        java.nio.file.Files.write(page.toPath(), "<html>changed</html>".getBytes(StandardCharsets.UTF_8));
        upgradeRequest = null;
        new CheckLocalFileReceiver().onReceive(app, new Intent());
        sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.fenvetix.fileupgrade.local_file_invalided", sent.get(sent.size() - 1).getAction());
        new ValidateFileHandler().onReceive(app, sent.get(sent.size() - 1));
        await(() -> upgradeRequest != null && shadowOf(app).peekNextStartedService() != null);
        assertTrue(upgradeRequest, upgradeRequest.contains("\"MKey\":\"new\""));
    }
}
