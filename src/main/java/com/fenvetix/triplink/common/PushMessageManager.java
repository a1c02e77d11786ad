/*
 * Singleton that takes incoming push payloads and shows a notification whose click broadcasts to
 * PushClickReceiver with the message attached. dispatchPushMessage later either parks the message
 * as pending, when splash, the home screen or login must come first, or fetches its details from
 * the server. The detail callback then calls handleMessageAction, which opens a web page, an
 * external view or the home screen depending on the message type. Screens that come up later call
 * handlePendingMessage to consume the parked message, and pendingInfo and pendingDispatched are
 * the state these paths share.
 */
package com.fenvetix.triplink.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvetix.library.util.AppUtil;
import com.fenvetix.platform.activity.protocal.ProtocalActivity;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.NotificationCreator;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.request.CommonRequestFactory;
import com.fenvetix.triplink.activity.SplashActivity;
import com.fenvetix.triplink.activity.home.HomeActivity;
import com.fenvetix.triplink.bean.PushMsgInfo;
import com.fenvetix.triplink.dao.PushDao;
import com.fenvetix.triplink.receiver.PushClickReceiver;

import org.json.JSONObject;

public class PushMessageManager
{
    private static PushMessageManager instance = null;
    private PushDao pushDao = PushDao.getInstance();
    /**
     * Incremented per notification so each PendingIntent gets its own request code; with one
     * shared code a later notification could match an earlier PendingIntent and reuse its extras.
     */
    private int requestCounter = 0;
    /**
     * Message waiting for a screen to show it; set only through setPendingInfo, cleared by
     * handlePendingMessage or clearPendingInfo.
     */
    private PushMsgInfo pendingInfo = null;
    /**
     * Flag read and written by callers through the accessors below; reset to false whenever a new
     * pending message is stored.
     */
    private boolean pendingDispatched;

    private PushMessageManager() {
    }

    /**
     * Synchronized so two threads calling at the same time cannot create two instances.
     */
    synchronized public static PushMessageManager getInstance()
    {
        if (instance == null)
            instance = new PushMessageManager();
        return instance;
    }

    public final void onPushReceived(Context _context, JSONObject _json)
    {
        PushMsgInfo info = new PushMsgInfo();
        // The payload keys and the setters do not line up: title holds the push id, content holds
        // the payload title and time holds the alert text. Later code depends on this, using
        // getTitle as the id and getContent as the display title.
        info.setTitle(_json.optString("id", ""));
        info.setContent(_json.optString("title", ""));
        info.setTime(_json.optString("alert", ""));

        pushDao.markReceived(info.getTitle());
        showNotification(_context, info);
    }

    private void showNotification(Context context, PushMsgInfo info)
    {
        Intent intent = new Intent(context, PushClickReceiver.class);
        intent.putExtra("key_push_info", info);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, requestCounter++, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCreator.getInstance();
        NotificationCreator.showNotification(context, pendingIntent,
                info.getContent(), info.getContent(), info.getTime());
    }

    /**
     * The checks run in order: splash needed, then app not in the foreground, then user not logged
     * in. Only a logged-in app already in the foreground fetches the details right away. In the
     * other three cases the message is parked for a later screen to pick up.
     */
    public final void dispatchPushMessage(Context context, PushMsgInfo info)
    {
        if (ApplicationEx.needsSplash()) {
            setPendingInfo(info);
            Intent intent = new Intent(context, SplashActivity.class);
            intent.addFlags(268435456);
            context.startActivity(intent);
        }
        else if (!AppUtil.isAppOnTop(context)) {
            setPendingInfo(info);
            Intent intent = new Intent(context, HomeActivity.class);
            intent.addCategory(Intent.CATEGORY_HOME);

            // Logged-out launches leave out SINGLE_TOP, so a new HomeActivity may be created
            // instead of the one on top being reused.
            if (!ApplicationEx.getInstance().getSession().isLoggedIn())
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            else
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (!ApplicationEx.getInstance().getSession().isLoggedIn()) {
            setPendingInfo(info);
        } else {
            fetchPushDetail(context, info);
        }
    }

    private void fetchPushDetail(Context context, PushMsgInfo info)
    {
        BusinessRequest request = CommonRequestFactory.requestPushNotice(context, info.getTitle());
        request.setEvents(new PushMessageManager$PushDetailEvents(this, info, context));

        request.execute();
        // Marked as sent right after execute returns and before any response arrives, so the id is
        // marked even if the request later fails.
        PushDao.getInstance().markSent(info.getTitle());
    }

    /**
     * Returns the type unchanged; types outside 1 to 4 open nothing. Type 2 only parks the message
     * and brings HomeActivity forward, where it can be read through getPendingInfo. Types 1, 3 and
     * 4 open the url at once.
     */
    public final int handleMessageAction(Context context, PushMsgInfo pushMsgInfo)
    {
        String title = pushMsgInfo.getContent();
        String url = pushMsgInfo.getUrl();
        int type = pushMsgInfo.getType();

        switch (type) {
            case 2:
                {
                    setPendingInfo(pushMsgInfo);
                    Intent intent = new Intent(context, HomeActivity.class);
                    intent.addFlags(872415232);
                    context.startActivity(intent);
                }
                break;
            case 1:
                openHtmlPage(context, title, url);
                break;
            case 3:
                // The url is handed to whatever app handles ACTION_VIEW; NEW_TASK is needed
                // because context may not be an Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 4:
                openProtocalPage(context, title, url);
        }

        return type;
    }

    private static void openProtocalPage(Context context, String title, String url)
    {
        Intent intent = new Intent(context, ProtocalActivity.class);
        intent.putExtra("key_web_title", title);
        intent.putExtra("key_web_url", url);
        intent.addFlags(872415232);
        context.startActivity(intent);
    }

    /**
     * Opens the same ProtocalActivity as openProtocalPage but passes the url under key_web_html
     * and adds key_type 1.
     */
    private static void openHtmlPage(Context context, String title, String htmlUrl){
        Intent intent = new Intent(context, ProtocalActivity.class);
        intent.putExtra("key_web_title", title);
        intent.putExtra("key_web_html", htmlUrl);
        intent.putExtra("key_type", 1);
        intent.addFlags(872415232);
        context.startActivity(intent);
    }

    /**
     * Returns true only when the pending message had type 1, 3 or 4 and was opened; it is then
     * cleared so it cannot be opened twice. Any other type, including 2, returns false and the
     * message stays pending.
     */
    public final boolean handlePendingMessage(Activity activity)
    {
        boolean isHandled = false;

        PushMsgInfo info = pendingInfo;
        if (info != null) {

            String title = info.getContent();
            String url = info.getUrl();
            switch (pendingInfo.getType())
            {
                case 3:
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    break;
                case 4:
                    openProtocalPage(activity, title, url);
                    break;
                case 1:
                    openHtmlPage(activity, title, url);
                    break;
                default:
                    // Returns before the clear below, so the message is still there for
                    // getPendingInfo readers.
                    return isHandled;
            }

            pendingInfo = null;
            isHandled = true;
        }

        return isHandled;
    }

    public final PushMsgInfo getPendingInfo()
    {
        return pendingInfo;
    }

    public final void clearPendingInfo()
    {
        pendingInfo = null;
    }

    public final boolean isPendingDispatched()
    {
        return pendingDispatched;
    }

    public final void setPendingDispatched(boolean value)
    {
        pendingDispatched = value;
    }

    /**
     * Each new pending message resets pendingDispatched, so a flag set for an earlier message
     * cannot carry over to this one.
     */
    private void setPendingInfo(PushMsgInfo info)
    {
        pendingInfo = info;
        pendingDispatched = false;
    }
}
