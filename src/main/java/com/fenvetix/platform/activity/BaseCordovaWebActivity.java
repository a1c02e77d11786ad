package com.fenvetix.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.fenvetix.core.base.LKLActionBarActivity;
import com.fenvetix.core.base.LKLActivityDelegate;
import com.fenvetix.core.cordova.cordova.CallbackContext;
import com.fenvetix.core.cordova.cordova.CordovaInterface;
import com.fenvetix.core.cordova.cordova.CordovaPlugin;
import com.fenvetix.core.cordova.cordova.CordovaWebView;
import com.fenvetix.platform.R;
import com.fenvetix.platform.launcher.BusinessLauncher;
import com.fenvetix.ui.component.NavigationBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.util.Iterator;

/**
 * 承载网页的页面: 打开 extra "url" 给出的网页 (子类可经 getStartUrl 改换), 并把 res/xml/config.xml
 * 中每个 feature (名称 → param android-package 给出的类) 作为插件加到网页上. 与其他页面一样, 顶部导航条显示
 * extra "title" 给出的标题, 返回关闭页面. 网页经插件 WebActivity 的 finish [{名称: 值}] 把结果交回打开它的页面:
 * 页面以 RESULT_OK 关闭, 结果带着这些 extra.
 */
public class BaseCordovaWebActivity extends LKLActionBarActivity implements CordovaInterface,
        NavigationBar.OnNavBarClickListener {

    private static final String TAG = "BaseCordovaWebActivity";

    protected CordovaWebView webView;
    private CordovaPlugin resultPlugin;

    @Override
    protected LKLActivityDelegate delegate() {
        return BusinessLauncher.getActivityDelegate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new CordovaWebView(this, this);
        webView.setWebChromeClient(new CordovaWebActivityChromeClient(this, webView));
        addPlugins();
        webView.addPlugin("WebActivity", new ResultPlugin());
        setContentView(R.layout.plat_activity_base);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setTitle(getIntent().getStringExtra("title"));
        navigationBar.setOnNavBarClickListener(this);
        // 插件 (如密码键盘) 把自己的视图加到 base_container 中, 网页在其中
        ((FrameLayout) findViewById(R.id.base_container)).addView(webView);
        String url = getStartUrl(getIntent().getStringExtra("url"));
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /** 要打开的网页; url 为启动时给的地址 */
    protected String getStartUrl(String url) {
        return url;
    }

    private void addPlugins() {
        XmlResourceParser parser = getResources().getXml(R.xml.config);
        try {
            String service = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(parser.getName())) {
                    service = parser.getAttributeValue(null, "name");
                } else if ("param".equals(parser.getName()) && service != null
                        && "android-package".equals(parser.getAttributeValue(null, "name"))) {
                    addPlugin(service, parser.getAttributeValue(null, "value"));
                    service = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "config.xml", e);
        } finally {
            parser.close();
        }
    }

    private void addPlugin(String service, String className) {
        try {
            webView.addPlugin(service, (CordovaPlugin) Class.forName(className).newInstance());
        } catch (Exception e) {
            Log.e(TAG, "plugin " + service + " not loaded: " + className, e);
        }
    }

    @Override
    public void onItemClick(NavigationBar.NavigationBarItem item) {
        if (item == NavigationBar.NavigationBarItem.back) {
            finish();
        }
    }

    /** 网页交回结果: finish 的参数对象的每一项成为结果的 extra */
    private final class ResultPlugin extends CordovaPlugin {
        @Override
        public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
            if (!"finish".equals(action)) {
                return false;
            }
            JSONObject extras = args.getJSONObject(0);
            Intent result = new Intent();
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.putExtra(key, extras.getString(key));
            }
            callbackContext.success();
            setResult(RESULT_OK, result);
            finish();
            return true;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
        resultPlugin = plugin;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultPlugin != null) {
            CordovaPlugin plugin = resultPlugin;
            resultPlugin = null;
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onDestroy() {
        webView.handleDestroy();
        super.onDestroy();
    }
}
