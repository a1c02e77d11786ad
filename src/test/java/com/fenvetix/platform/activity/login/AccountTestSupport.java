package com.fenvetix.platform.activity.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvetix.library.DBHelper;
import com.fenvetix.platform.activity.common.UserPhotoManager;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.config.Config;
import com.fenvetix.platform.dao.UserDao;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.ui.dialog.BaseDialog;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import javax.crypto.Cipher;

/** Shared pieces of the account tests: fresh singletons, a business server on 127.0.0.1, waiting, dialogs. */
public final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** The app's singletons outlive a test's Application: each test starts with new ones. */
    public static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{DBHelper.class, UserDao.class, LklPreferences.class, BusinessLauncher.class,
                UserPhotoManager.class, UserLoginManager.class}) {
            Field f = c.getDeclaredField(c == UserPhotoManager.class ? "mInstance" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** A business server: each *.do path's JSON body goes to the replier, which gives retData or throws for an error reply. */
    static final class Server {
        final HttpServer http;
        final List<String> paths = new ArrayList<String>();

        Server(Function<String, JSONObject> replier) throws Exception {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            http.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String reply;
                try {
                    synchronized (paths) {
                        paths.add(path);
                    }
                    JSONObject data = replier.apply(path + " " + body);
                    reply = new JSONObject().put("retCode", "000000").put("retMsg", "ok")
                            .put("retData", data == null ? new JSONObject() : data).toString();
                } catch (Exception e) {
                    reply = "{\"retCode\":\"100102\",\"retMsg\":\"" + e.getMessage() + "\"}";
                }
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            http.start();
            System.setProperty(Config.KEY_BASE_URL, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        }

        boolean saw(String path) {
            synchronized (paths) {
                return paths.contains(path);
            }
        }

        void stop() {
            http.stop(0);
            System.clearProperty(Config.KEY_BASE_URL);
        }
    }

    /** What the server stand-in does with an encrypted password: RSA-decrypt it with its private key. */
    public static String decryptPassword(String cipherText) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("stubs/keys/transport_private_key.txt"));
        byte[] key = Base64.getDecoder().decode(lines.get(lines.size() - 1).trim());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Presses the button with this text on the dialog the activity shows. */
    public static void pressDialogButton(FragmentActivity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        BaseDialog dialog = (BaseDialog) activity.getSupportFragmentManager().findFragmentByTag("base_dialog");
        Button button = findButton(dialog.getDialog().getWindow().getDecorView(), text);
        assertTrue("no button " + text, button != null);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
