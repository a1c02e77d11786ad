package com.fenvetix.platform.common;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.library.util.AppUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.request.CommonRequestFactory;
import com.fenvetix.ui.dialog.AlertDialog;

import org.json.JSONObject;

/**
 * 应用升级检查 (checkUpdate.do): 应答 VersionCode 大于本机版本时记下新版本号
 * (ApplicationEx.setNewVersionCode), 提示升级说明 Desc, 用户确认后用浏览器打开下载地址 Url.
 * 手动检查 (manual) 时没有新版本也会提示.
 */
public class AppUpgradeController {

    private final FragmentActivity activity;

    public AppUpgradeController(FragmentActivity activity) {
        this.activity = activity;
    }

    public final void checkUpgrade(final boolean manual) {
        BusinessRequest request = CommonRequestFactory.requestCheckUpdate(activity);
        request.setShowProgress(manual);
        request.setShowErrorMessage(manual);
        request.setEvents(new IHttpRequestEvents() {
            @Override
            public void onSuccess(HttpRequest request) {
                super.onSuccess(request);
                JSONObject data = (JSONObject) request.getResponseHandler().getResultData();
                int newVersion = data == null ? 0 : data.optInt("VersionCode");
                int installed = 0;
                try {
                    installed = Integer.parseInt(AppUtil.getVersionCode(activity));
                } catch (NumberFormatException e) {
                }
                if (newVersion > installed) {
                    ApplicationEx.getInstance().setNewVersionCode(newVersion);
                    showUpgrade(data.optString("Desc"), data.optString("Url"));
                } else if (manual) {
                    ToastUtil.showToast(activity, "已是最新版本");
                }
            }
        });
        request.execute();
    }

    private void showUpgrade(String desc, final String url) {
        AlertDialog dialog = new AlertDialog();
        dialog.setTopMessage("发现新版本");
        dialog.setMiddleMessage(StringUtil.isValid(desc) ? desc : "是否现在升级？");
        dialog.setButtons("以后再说", "立即升级");
        dialog.setDelegate(new AlertDialog.AlertDialogDelegate() {
            @Override
            public void onButtonClick(AlertDialog dialog, View view, int index) {
                if (index == 1 && StringUtil.isValid(url)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        dialog.showDialog(activity.getSupportFragmentManager());
    }
}
