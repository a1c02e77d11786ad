package com.fenvetix.triplink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvetix.platform.activity.BlueToothScanActivity;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.statistic.StatisticManager;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.common.LinkWatchManager;

/**
 * 连接手环引导: 首次进入首页时 (HomeActivity) 和设备管理中连接手环时 (DeviceFragment) 打开,
 * 记下当前用户已看过引导, 由"搜索手环"进入蓝牙搜索页面.
 */
public class LinkGuideActivity extends AppBaseActivity implements View.OnClickListener {

    @Override
    protected final void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_link_guide);
        navigationBar.setTitle(getString(R.string.watch_link_guide_title));
        findViewById(R.id.link_guide_search).setOnClickListener(this);
        User user = ApplicationEx.getInstance().getUserInfo();
        String key = user == null ? null : user.getMobile() + "_LinkGuide";
        // 首次 (首页打开) 与设备管理中打开分别统计
        boolean first = key != null && !LklPreferences.getInstance().getBooleanWithDefault(key, false);
        StatisticManager.getInstance();
        StatisticManager.traceFragment(first ? "LinkGuideActivity-first" : "LinkGuideActivity-find");
        if (first) {
            LklPreferences.getInstance().putBoolean(key, true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.link_guide_search) {
            // 首页的自动搜索让位给搜索页面自己的搜索
            LinkWatchManager.getInstance().stopSearch();
            startActivity(new Intent(this, BlueToothScanActivity.class));
            finish();
        }
    }
}
