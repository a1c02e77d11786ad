package com.fenvetix.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.fenvetix.core.base.LKLActionBarActivity;
import com.fenvetix.core.base.LKLActivityDelegate;
import com.fenvetix.core.cordova.cordova.CordovaInterface;
import com.fenvetix.core.cordova.cordova.CordovaPlugin;
import com.fenvetix.core.cordova.cordova.CordovaWebView;
import com.fenvetix.platform.R;
import com.fenvetix.platform.launcher.BusinessLauncher;

import org.xmlpull.v1.XmlPullParser;

/**
 * 承载网页的页面: 打开 extra "url" 给出的网页 (子类可经 getStartUrl 改换), 并把 res/xml/config.xml
 * 中每个 feature (名称 → param android-package 给出的类) 作为插件加到网页上
 */
public class BaseCordovaWebActivity extends LKLActionBarActivity implements CordovaInterface {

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
        // 插件 (如密码键盘) 把自己的视图加到 base_container 中, 网页在其中
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.base_container);
        container.addView(webView);
        setContentView(container);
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
