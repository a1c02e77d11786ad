/*
 * Runs on the main looper and turns the codes posted through sendHandlerMessage into the next step
 * of a sync. It reads the Context from obj and the ids from the bundle keys userId and terminalId.
 * Code 10 reports a finished device save and code 13 uploads the next batch. Codes 12 and 11 both
 * call startDownload: 12 after the range list is reloaded, 11 after each saved page.
 */
package com.fenvetix.triplink.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvetix.library.util.LogUtil;

class SynchronizeSportManager$SyncHandler extends Handler {
    final SynchronizeSportManager manager;

    SynchronizeSportManager$SyncHandler(SynchronizeSportManager manager,Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        switch (msg.what) {

            case 10: // save done
                LogUtil.logEmpty();
                if (manager.saveCallBack != null) {
                    manager.saveCallBack.onSaveComplete();
                }
                break;
            // Looping through this case uploads batch after batch until uploadSports finds none
            // left and moves on to the server timestamp check.
            case 13: // check upload
                Context context = (Context) msg.obj;
                String checkUserId = msg.getData().getString("userId");
                String checkTerminalId = msg.getData().getString("terminalId");
                manager.uploadSports(context, checkUserId, checkTerminalId);
                break;
            case 12: // download done
                Context downloadContext = (Context) msg.obj;
                String userid = msg.getData().getString("userId");
                String terminalId = msg.getData().getString("terminalId");
                // 上传结束后再开始下载
                LogUtil.logEmpty();
                manager.startDownload(downloadContext, userid, terminalId);
                break;
            case 11: // download next sport page
                context = (Context) msg.obj;
                userid = msg.getData().getString("userId");
                terminalId = msg.getData().getString("terminalId");
                manager.startDownload(context, userid, terminalId);
                break;
            default:
                break;
        }
    }
}
