package com.fenvetix.core.fileupgrade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台下载待更新的资源文件. 意图参数: action_key 为 "action_all_check",
 * tag_key 为要下载的键 (空数组表示全部). 下载结束后广播 check_all_finished (全部) 或
 * check_single_finished (指定的键)
 */
public class FileUpgradeService extends Service {

    public static final String ACTION_CHECK_ALL_FINISHED = "com.fenvetix.fileupgrade.check_all_finished";
    public static final String ACTION_CHECK_SINGLE_FINISHED = "com.fenvetix.fileupgrade.check_single_finished";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && "action_all_check".equals(intent.getStringExtra("action_key"))) {
            final String[] tags = intent.getStringArrayExtra("tag_key");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().downloadUpdates(tags);
                    sendBroadcast(new Intent(tags == null || tags.length == 0
                            ? ACTION_CHECK_ALL_FINISHED : ACTION_CHECK_SINGLE_FINISHED));
                    stopSelf(startId);
                }
            }, "FileUpgradeService").start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
