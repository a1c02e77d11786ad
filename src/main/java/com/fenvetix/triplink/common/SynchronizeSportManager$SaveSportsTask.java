/*
 * Stores hour records read from the device and refreshes day totals, on the executor. The records
 * become Sport rows in lkl_sport_original. Then the dates of every row still flagged unanalysed
 * for this user and terminal are rolled up by saveDailySports; these include older leftovers as
 * well as the new rows. Message 10 reaches saveCallBack on the main thread.
 */
package com.fenvetix.triplink.common;

import android.content.Context;

import com.fenvetix.library.util.LogUtil;
import com.fenvetix.platform.bean.Sport;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

class SynchronizeSportManager$SaveSportsTask implements Runnable {
    final SynchronizeSportManager manager;
    final String userId;
    final String terminalId;
    final List records;
    final Context context;

    SynchronizeSportManager$SaveSportsTask(SynchronizeSportManager manager, String userId, String terminalId, List records, Context context) {
        this.manager = manager;
        this.userId = userId;
        this.terminalId = terminalId;
        this.records = records;
        this.context = context;
    }

    @Override
    public void run() {
        LogUtil.logEmpty();
        manager.syncDates = new LinkedHashSet<String>();
        ArrayList<Sport> sports = SynchronizeSportManager.buildSports(userId, terminalId, records);
        // syncDates becomes null when the device sent no hour items.
        manager.syncDates = SynchronizeSportManager.saveSportsAndCollectDates(sports);
        ArrayList<Sport> sportList = manager.loadUnanalysedSports(userId, terminalId);//统计同步上传前存储并且未分析的运动
        LinkedHashSet<String> dataDates = SynchronizeSportManager.collectDates(sportList);
        manager.saveDailySports(userId, terminalId, dataDates);
        manager.sendHandlerMessage(context, 10, userId, terminalId);//完成后通知更新数据并且上传同步，不论数据是否有更新
    }
}
