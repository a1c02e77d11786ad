/*
 * Shows an unread-message notification with a custom layout; tapping it opens MsgDialogActivity
 * for the sender's mobile number. getInstance fetches the NotificationManager into a static field.
 * It must run before show or cancelAll, which otherwise find that field null. Ids come from a
 * static counter that starts at 256.
 */
package com.fenvetix.triplink.external;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fenvetix.platform.bean.Message;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.triplink.message.MsgDialogActivity;

public class NotificationUtil {
	private static NotificationManager notificationManager;
	private static NotificationUtil instance;
	/**
	 * Each show call takes two values, one for the PendingIntent request code and one for the
	 * notification, so the first call uses 256 and 257.
	 */
	private static int notificationId = 256;

	public static NotificationUtil getInstance() {
		notificationManager = (NotificationManager) ApplicationEx.getInstance().getSystemService(
				Context.NOTIFICATION_SERVICE);
		if (instance == null) {
			instance = new NotificationUtil();
		}
		return instance;
	}

	public static void show(Context ctx, Message message) {

		Notification notification = new Notification();
		notification.icon = R.drawable.pic_app;
		notification.tickerText = "您有未读短信:" + message.getName();
		notification.when = System.currentTimeMillis();
		// Auto-cancel removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		RemoteViews contentView = new RemoteViews(ApplicationEx.getInstance()
				.getApplicationContext().getPackageName(),
				R.layout.tc_message_item_notify);

		contentView.setTextViewText(R.id.notify_detail_user_name,
				message.getName());
		contentView.setTextViewText(R.id.notify_detail_user_message, "您有未读短信:");

		notification.contentView = contentView;

		Intent intent = new Intent(ctx, MsgDialogActivity.class);
		intent.putExtra("mobile", message.getMobile());
		// FLAG_CANCEL_CURRENT drops any existing matching PendingIntent before the new one is
		// created.
		notification.contentIntent = PendingIntent.getActivity(ctx,
				nextId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

		notificationManager.notify(nextId(), notification);
	}

	private static int nextId() {
		return notificationId++;
	}

	public static void cancelAll() {
		notificationManager.cancelAll();
	}

}
