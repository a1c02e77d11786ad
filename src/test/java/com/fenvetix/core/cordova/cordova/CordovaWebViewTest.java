package com.fenvetix.core.cordova.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CordovaWebViewTest {

    private CordovaWebView webView;
    private Object bridge;

    /** Answers "echo" through the JSONArray form and "hello" through the CordovaArgs form. */
    static class EchoPlugin extends CordovaPlugin {
        @Override
        public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
            if (action.equals("echo")) {
                callbackContext.success(new JSONObject().put("got", args.getString(0)));
                return true;
            }
            return super.execute(action, args, callbackContext);
        }

        @Override
        public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
            if (action.equals("hello")) {
                PluginResult result = new PluginResult(PluginResult.Status.OK, "hi " + args.optString(0));
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
                return true;
            }
            return false;
        }
    }

    @Before
    public void setUp() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new CordovaWebView(activity, new CordovaInterface() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
            }
        });
        webView.addPlugin("Echo", new EchoPlugin());
        bridge = shadowOf(webView).getJavascriptInterface("_cordovaNative");
    }

    private String exec(String service, String action, String callbackId, String args) throws Exception {
        Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        exec.invoke(bridge, service, action, callbackId, args);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void execReachesPluginAndResultReachesPage() throws Exception {
        assertEquals("javascript:cordova.callbackFromNative(\"Echo1\",true,1,[{\"got\":\"ping\"}],false);",
                exec("Echo", "echo", "Echo1", "[\"ping\"]"));
        assertEquals("javascript:cordova.callbackFromNative(\"Echo2\",true,1,[\"hi Li\"],true);",
                exec("Echo", "hello", "Echo2", "[\"Li\"]"));
    }

    @Test
    public void unknownServiceActionOrBadArgumentsAnswerWithError() throws Exception {
        assertEquals("javascript:cordova.callbackFromNative(\"c1\",false,2,[\"invalid action: Echo.fly\"],false);",
                exec("Echo", "fly", "c1", "[]"));
        assertEquals("javascript:cordova.callbackFromNative(\"c2\",false,2,[\"invalid action: Nope.echo\"],false);",
                exec("Nope", "echo", "c2", "[]"));
        assertEquals("c3", exec("Echo", "echo", "c3", "not json").split("\"")[1]);
    }

    @Test
    public void noResultSendsNothing() {
        new CallbackContext("c4", webView).sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }
}
