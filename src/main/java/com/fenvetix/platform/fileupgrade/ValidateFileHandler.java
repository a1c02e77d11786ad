package com.fenvetix.platform.fileupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 本地业务包文件校验不过 (com.fenvetix.fileupgrade.local_file_invalided) 时重新检查业务包:
 * 本地文件校验不过则从服务器重新取得全部文件
 */
public class ValidateFileHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new CheckBundleTask(new CheckBundleTask.MoveCallBack() {
            @Override
            public void onMoveComplete() {
            }
        }).execute(false);
    }
}
