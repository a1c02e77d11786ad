package com.fenvetix.core.fileupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 定时检查本地资源文件的签名; 不符时广播 com.fenvetix.fileupgrade.local_file_invalided
 */
public class CheckLocalFileReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 升级配置尚未初始化 (如进程重启后) 时无从检查
        if (Config.getInstance().getMainEntity() == null) {
            return;
        }
        if (!FileUpgradeExternalInvoke.getInstance(null).verifyFiles()) {
            context.sendBroadcast(new Intent("com.fenvetix.fileupgrade.local_file_invalided"));
        }
    }
}
