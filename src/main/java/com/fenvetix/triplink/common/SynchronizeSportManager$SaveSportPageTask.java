/*
 * Saves one downloaded page of sport rows off the main thread and then moves the page cursor. The
 * page is parsed and stored in lkl_sport_original. The dates it covers are rolled up into day
 * records, and its rows are flagged as uploaded and analysed. Message 11 then makes the handler
 * request the next page.
 */
package com.fenvetix.triplink.common;

import android.content.Context;

import com.fenvetix.platform.bean.Sport;
import com.fenvetix.platform.dao.HealthTimeStampDao;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONArray;

class SynchronizeSportManager$SaveSportPageTask implements Runnable {
    final SynchronizeSportManager manager;
    final String userId;
    final JSONArray pageArray;
    final String terminalId;
    /**
     * Carries the page total from the server reply, as handleSportPage passes it, not the index of
     * this page.
     */
    final int page;
    final Context context;

    SynchronizeSportManager$SaveSportPageTask(SynchronizeSportManager manager, String userId, JSONArray pageArray, String terminalId, int page, Context context) {
        this.manager = manager;
        this.userId = userId;
        this.pageArray = pageArray;
        this.terminalId = terminalId;
        this.page = page;
        this.context = context;
    }

    @Override
    public void run() {

        ArrayList<Sport> sports = SynchronizeSportManager.parseSports(userId, pageArray);
        LinkedHashSet<String> dataDates = SynchronizeSportManager.saveAllSports(sports);//将运动数据记录保存
        manager.saveDailySports(userId, terminalId, dataDates);//将运动数据算成天记录保存
        SynchronizeSportManager.updateSportColumns("lkl_sport_original", new String[]{"isUpload","isAnalysis"},
                new String[]{"1","1"}, sports);
        // The head range is finished when the cursor equals the total, the total is 0 or the page
        // is empty. For example, with total 3 and sportPage 3, the head range is dropped from the
        // list and from its database row. The reset to 0 and the increment below then make the
        // next request page 1 of the next range.
        if(manager.sportPage == page || page == 0 || (sports == null || sports.size() == 0)){
            if(manager.timeStamps.size() > 0){
                HealthTimeStampDao.getInstance().deleteStamp("lkl_sport_timestamp", manager.timeStamps.get(0));
                manager.timeStamps.remove(0);
            }
            manager.sportPage = 0;
        }

        manager.sportPage++;
        manager.sendHandlerMessage(context, 11, userId, terminalId);
    }
}
