package com.fenvetix.triplink.common;

import android.content.Context;
import android.content.Intent;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.platform.bean.MenuMessage;
import com.fenvetix.platform.bean.User;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.LklPreferences;
import com.fenvetix.platform.dao.MenuMessageDao;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.request.CommonRequestFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Checks the server's app messages (common/queryAppMsg.do) for the user in the background: new
 * ones are stored in t_menu_message (as the inbox page stores them) and, when the user has unread
 * messages, "notify_ui_message" is broadcast so the home screen marks the inbox.
 */
public class MenuMessageCheckManager {

    /** The inbox page's per-user flag: 1 once a fetch has returned messages. */
    private static final String FIRST_FLAG_SUFFIX = "updated_menu_message_isfirst";

    private static MenuMessageCheckManager instance;

    private BusinessRequest request;

    public static synchronized MenuMessageCheckManager getInstance() {
        if (instance == null) {
            instance = new MenuMessageCheckManager();
        }
        return instance;
    }

    /** One check at a time; a check while one runs is dropped. */
    public final synchronized void check(Context context) {
        final User user = ApplicationEx.getInstance().getUserInfo();
        if (user == null || (request != null && !request.isFinished())) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final String userId = user.getUserId();
        int firstFlag = LklPreferences.getInstance().getInt(userId + FIRST_FLAG_SUFFIX);
        // the application context: no progress dialog and no error toast over the page
        request = CommonRequestFactory.requestAppMsg(appContext, firstFlag);
        request.setShowProgress(false);
        request.setShowErrorMessage(false);
        request.setEvents(new IHttpRequestEvents() {
            @Override
            public void onSuccess(HttpRequest r) {
                super.onSuccess(r);
                Object data = r.getResponseHandler().getResultData();
                JSONArray list = data instanceof JSONObject ? ((JSONObject) data).optJSONArray("AppMsgList") : null;
                if (list != null && list.length() > 0 && ApplicationEx.getInstance().getUserInfo() == user) {
                    List<MenuMessage> messages = MenuMessage.parseList(list);
                    for (MenuMessage message : messages) {
                        MenuMessageDao.getInstance().save(message);
                    }
                    LklPreferences.getInstance().putInt(userId + FIRST_FLAG_SUFFIX, 1);
                }
                if (MenuMessageDao.getInstance().countUnread(userId) > 0) {
                    appContext.sendBroadcast(new Intent("notify_ui_message").setPackage(appContext.getPackageName()));
                }
            }
        });
        request.execute();
    }
}
