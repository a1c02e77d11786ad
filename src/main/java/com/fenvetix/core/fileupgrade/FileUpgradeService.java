package com.fenvetix.core.fileupgrade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台下载待更新的资源文件. 意图参数: action_key 为 "action_all_check",
 * tag_key 为要下载的键 (空数组表示全部)
 */
public class FileUpgradeService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && "action_all_check".equals(intent.getStringExtra("action_key"))) {
            final String[] tags = intent.getStringArrayExtra("tag_key");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().downloadUpdates(tags);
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
