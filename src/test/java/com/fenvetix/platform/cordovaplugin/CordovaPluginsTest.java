package com.fenvetix.platform.cordovaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fenvetix.platform.activity.BaseCordovaWebActivity;
import com.fenvetix.platform.common.ApplicationEx;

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

    /** Calls the page's exec and gives the javascript: answer the page gets. */
    private String exec(String service, String action, String args) throws Exception {
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        exec.invoke(bridge, service, action, "cb", args);
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(webView).getLastLoadedUrl();
        return url.substring("javascript:cordova.callbackFromNative(\"cb\",".length(), url.length() - ");".length());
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
        bar.findViewById(com.fenvetix.ui.R.id.nav_box_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
