package com.fenvetix.platform.fileupgrade;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 业务包检查结束 (check_all_finished / check_single_finished) 时, 有已下载的更新文件就打开
 * HandleResultActivity (action_key 1) 让用户确认更新
 */
public class UpgradeResultHandler extends BroadcastReceiver {

    private final Activity activity;

    public UpgradeResultHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (FileUpgradeManager.getInstance().getFileList().isEmpty()) {
            return;
        }
        Intent result = new Intent(activity, HandleResultActivity.class);
        result.putExtra("action_key", 1);
        activity.startActivity(result);
    }
}
