package com.fenvetix.platform.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.com.melrevik.tsm.business.BusinessManagerFactory;

import com.fenvetix.host.BusinessServer;
import com.fenvetix.host.watch.StandInWatch;
import com.fenvetix.platform.activity.BaseCordovaWebActivity;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.device.SimCardManager;
import com.fenvetix.triplink.WatchTestSupport;

import com.fenvetix.library.DBHelper;
import com.fenvetix.library.LastVersionDBHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Plugin actions called by the page through the bridge of the host that registers them from config.xml. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class CordovaPluginsTest {

    private BaseCordovaWebActivity activity;
    private android.webkit.WebView webView;
    private Object bridge;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseCordovaWebActivity.class, new Intent()
                .putExtra("url", "file:///android_asset/www/index-android.html#home").putExtra("title", "消息详情")).setup().get();
        webView = findWebView(activity.getWindow().getDecorView());
        assertEquals("file:///android_asset/www/index-android.html#home", shadowOf(webView).getLastLoadedUrl());
        bridge = shadowOf(webView).getJavascriptInterface("_cordovaNative");
    }

    private static android.webkit.WebView findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int calls;

    /** Calls the page's exec and gives the javascript: answer the page gets (one that comes later is awaited). */
    private String exec(String service, String action, String args) throws Exception {
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        String id = "cb" + ++calls;
        exec.invoke(bridge, service, action, id, args);
        String answer = "javascript:cordova.callbackFromNative(\"" + id + "\",";
        for (int i = 0; i < 1000 && !String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith(answer); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String url = shadowOf(webView).getLastLoadedUrl();
        return url.substring(answer.length(), url.length() - ");".length());
    }

    /** The stand-in watch linked as the app links it; the business server is started for the app's requests. */
    private BusinessServer linkWatch() throws Exception {
        BusinessServer server = WatchTestSupport.signIn(BusinessManagerFactory.class, SimCardManager.class);
        new StandInWatch("C0:11:22:33:44:88").install();
        boolean[] linked = WatchTestSupport.connect("C0:11:22:33:44:88", "Fenvetix-W1");
        for (int i = 0; i < 1000 && !(linked[0] && DeviceManger.getInstance().isDeviceReady()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return server;
    }

    @Test
    public void transitCardCallsWithoutACardChannelAnswerTheCardError() throws Exception {
        BusinessServer server = linkWatch();
        try {
            // no applet named: the client has no card channel, and the card query reports it
            assertEquals("false,2,[\"8004 未设置卡片通道\"],false", exec("SHCardPlugin", "getBalance", "[]"));
            // an applet the watch's SE does not hold: its channel does not open
            assertEquals("false,2,[\"8002 卡片指令执行失败\"],false", exec("SHCardPlugin", "getBalance", "[\"A0000003330101020063\",2]"));
        } finally {
            WatchTestSupport.stop(server);
        }
    }

    @Test
    public void transitCardBalanceDetailsAndRecordsComeFromTheWatchsCard() throws Exception {
        BusinessServer server = linkWatch();
        try {
            // the watch's SE holds the transit card application: its purse, issuer file and trade records
            String card = "[\"" + StandInWatch.TRANSIT_AID + "\",";
            assertEquals("true,1,[{\"Balance\":4800}],false", exec("SHCardPlugin", "getBalance", card + "2]"));
            assertEquals("true,1,[{\"CardNo\":\"3100123456780012\",\"CardSn\":\"3100123456780012\",\"Balance\":4800}],false",
                    exec("SHCardPlugin", "getCardInfo", card + "2]"));
            assertEquals("true,1,[[{\"deType\":3,\"amount\":200,\"balance\":0,\"date\":\"20240302083000\"},"
                    + "{\"deType\":6,\"amount\":5000,\"balance\":0,\"date\":\"20240301190000\"}]],false",
                    exec("SHCardPlugin", "getCardRecords", card + "2]"));
            // the STPC reading of the same card: the serial's check code, the issuer file's mode, balance less overdraft
            assertEquals("true,1,[{\"CardNo\":\"3100123456780012\",\"CardSn\":\"71449705014\",\"ExpirationDate\":\"\",\"Balance\":4800}],false",
                    exec("SHCardPlugin", "getCardInfo", card + "1]"));
        } finally {
            WatchTestSupport.stop(server);
        }
    }

    @Test
    public void saveInfoStoresTypedAndPlainValues() throws Exception {
        assertEquals("true,1,[],false", exec("SaveInfoPlugin", "setValue", "[\"steps\",\"INT\",8000]"));
        assertEquals("true,1,[8000],false", exec("SaveInfoPlugin", "getValue", "[\"steps\",\"int\"]"));
        assertEquals("true,1,[],false", exec("SaveInfoPlugin", "set", "[\"city\",\"Shanghai\"]"));
        assertEquals("true,1,[\"Shanghai\"],false", exec("SaveInfoPlugin", "get", "[\"city\",\"none\"]"));
        assertEquals("true,1,[\"none\"],false", exec("SaveInfoPlugin", "get", "[\"town\",\"none\"]"));
        // too few arguments, and a type it does not know
        assertEquals("false,2,[{\"reason\":\"参数长度错误\"}],false", exec("SaveInfoPlugin", "setValue", "[\"a\",\"INT\"]"));
        assertEquals("false,2,[\"invalid action: SaveInfoPlugin.getValue\"],false",
                exec("SaveInfoPlugin", "getValue", "[\"steps\",\"DATE\"]"));
    }

    /** The app's database helpers are process-wide: let the next test open its own files. */
    @After
    public void closeDatabases() throws Exception {
        for (Class<?> helper : new Class<?>[]{DBHelper.class, LastVersionDBHelper.class}) {
            Field instance = helper.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void securityInputOpensInThePagesContainerAndClosesOnHide() throws Exception {
        android.view.ViewGroup container = (android.view.ViewGroup) webView.getParent();
        exec("SecurityEditPlugin", "show", "[\"pin\",\"T1\"]");
        assertEquals(com.fenvetix.platform.R.id.base_container, container.getId());
        assertEquals(2, container.getChildCount());
        // one input at a time, and only "login" or "pin"
        assertEquals("false,2,[\"\"],false", exec("SecurityEditPlugin", "show", "[\"pin\",\"T1\"]"));
        assertEquals("true,1,[],false", exec("SecurityEditPlugin", "hide", "[]"));
        // closed: it opens again on the same hidden field, cleared, and tells the page of input by length only
        assertEquals("true,1,[{\"length\":0,\"cipherText\":\"\",\"type\":\"input\",\"md5\":\"\"}],true", exec("SecurityEditPlugin", "show", "[\"pin\",\"T1\"]"));
        assertEquals(2, container.getChildCount());
        assertEquals("false,2,[\"\"],false", exec("SecurityEditPlugin", "show", "[\"card\",\"T1\"]"));
    }

    @Test
    public void dbExecAndSelectRoundTrip() throws Exception {
        assertEquals("true,1,[\"true\"],false", exec("DBPlugin", "exec", "[\"create table if not exists t_note (title text, day text)\",[]]"));
        assertEquals("true,1,[\"true\"],false", exec("DBPlugin", "exec", "[\"insert into t_note (title, day) values (?, ?)\",[\"walk, \\\"far\\\"\",\"周一\"]]"));
        exec("DBPlugin", "exec", "[\"insert into t_note (title) values (?)\",[\"rest\"]]");
        // the rows are JSON the page can parse
        String answer = exec("DBPlugin", "select", "[\"select title, day from t_note\",[]]");
        String text = new org.json.JSONArray(answer.substring("true,1,".length(), answer.length() - ",false".length())).getString(0);
        org.json.JSONArray rows = new org.json.JSONArray(text);
        assertEquals("walk, \"far\"", rows.getJSONObject(0).getString("title"));
        assertEquals("周一", rows.getJSONObject(0).getString("day"));
        assertTrue(rows.getJSONObject(1).isNull("day"));
    }

    @Test
    public void thePageShowsTheTitleItWasOpenedWithAndBackClosesIt() {
        com.fenvetix.ui.component.NavigationBar bar = (com.fenvetix.ui.component.NavigationBar)
                activity.findViewById(com.fenvetix.platform.R.id.navigation_bar);
        assertEquals("消息详情", bar.getTitle());
        // the base frame gives the bar its back arrow
        assertTrue(bar.findViewById(com.fenvetix.ui.R.id.nav_back).getBackground() != null);
        bar.findViewById(com.fenvetix.ui.R.id.nav_box_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
