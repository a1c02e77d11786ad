package com.fenvetix.platform.activity.protocal;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.BaseActionBarActivity;

/**
 * 协议页面: 显示 extra "protocalKey" (EProtocalType) 的协议文件, 或 "key_web_url" 的网页,
 * 或 "key_web_html" 的网页内容 ("key_type" 为 1 时), 标题取 "key_web_title".
 * 以 action "action.show.button" 打开时带同意/取消按钮, 同意返回 RESULT_OK.
 */
public class ProtocalActivity extends BaseActionBarActivity {

    @Override
    protected final boolean requiresLogin() {
        return false;
    }

    @Override
    protected final void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.plat_activity_protocal);
        String title = getIntent().getStringExtra("key_web_title");
        navigationBar.setTitle(title != null ? title : getString(R.string.plat_protocal));

        WebView webView = (WebView) findViewById(R.id.id_webview);
        EProtocalType type = (EProtocalType) getIntent().getSerializableExtra("protocalKey");
        String url = getIntent().getStringExtra("key_web_url");
        if (getIntent().getIntExtra("key_type", 0) == 1) {
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra("key_web_html"), "text/html", "utf-8", null);
        } else if (url != null) {
            webView.loadUrl(url);
        } else if (type != null) {
            webView.loadUrl("file://" + ProtocalUtil.getAgreementPath(true, type.getFileName()));
        }

        if ("action.show.button".equals(getIntent().getAction())) {
            findViewById(R.id.id_bottom_btn_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.id_cancel_btn).setOnClickListener(this);
            findViewById(R.id.id_confim_btn).setOnClickListener(this);
        }
    }

    @Override
    protected void onViewClick(View view) {
        if (view.getId() == R.id.id_confim_btn) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
