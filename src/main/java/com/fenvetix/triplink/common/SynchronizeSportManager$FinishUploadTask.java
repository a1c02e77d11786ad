/*
 * Runs on the manager's executor after the server accepts an upload batch. It stores the reply's
 * CreatedTimeStamp as the last sport timestamp for this user and terminal, and flags the batch's
 * rows in lkl_sport_original as uploaded. It then posts message 13, so the main-thread handler
 * calls uploadSports for the next batch.
 */
package com.fenvetix.triplink.common;

import android.content.Context;

import com.fenvetix.platform.common.LklPreferences;

import java.util.ArrayList;

class SynchronizeSportManager$FinishUploadTask implements Runnable {
    final SynchronizeSportManager manager;
    final String userId;
    final String terminalId;
    final String timeStamp;
    final ArrayList sports;
    final Context context;

    SynchronizeSportManager$FinishUploadTask(SynchronizeSportManager manager, String userId, String terminalId, String timeStamp, ArrayList sports, Context context) {
        this.manager = manager;
        this.userId = userId;
        this.terminalId = terminalId;
        this.timeStamp = timeStamp;
        this.sports = sports;
        this.context = context;
    }

    @Override
    public void run() {
        // ServerTimeStampEvents later compares this stored value with the server's LastTimeStamp
        // to decide whether a download range is needed.
        LklPreferences.getInstance().putString(String.format("%s_%s_Sport_TimeStamp", userId, terminalId), timeStamp);
        SynchronizeSportManager.updateSportColumns("lkl_sport_original", new String[]{"isUpload"},
                new String[]{"1"}, sports);
        manager.sendHandlerMessage(context, 13, userId, terminalId);
    }
}
