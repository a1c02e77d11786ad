/*
 * Registers and cancels alarms that broadcast an intent with the action "<package>.schedule". The
 * intent carries the client name, the ScheduleDate and the ScheduleExecutor as extras keyed by
 * their class names. The request code is the hash of the client name. cancel rebuilds a
 * PendingIntent with the same action and request code, and since extras take no part in
 * PendingIntent matching, this matches the alarm set by schedule.
 */
package com.fenvetix.core.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 时间调度管理器.
 */
public final class ScheduleManager {

	private Context context;
	private AlarmManager am;
	private String action;

	public ScheduleManager(Context context) {
		this.context = context;
		this.action = context.getPackageName() + ".schedule";
		this.am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * 启动调度.
	 * 
	 * @param scheduleClient
	 *            调度的名字.
	 * @param scheduledDate
	 *            执行的日期信息，参见ScheduleDate.
	 * @param executor
	 *            接收调度时间到时控制的执行者，参见ScheduleExecutor.
	 */
	public final void schedule(String scheduleClient, ScheduleDate scheduledDate, ScheduleExecutor executor) {

		// Cancelling first leaves at most one alarm per client name.
		cancel(scheduleClient);

		Intent intent = new Intent(action);
		intent.putExtra(ScheduleManager.class.getName(), scheduleClient);
		intent.putExtra(ScheduleDate.class.getName(), scheduledDate);
		intent.putExtra(ScheduleExecutor.class.getName(), executor);

		PendingIntent pi = PendingIntent.getBroadcast(context, scheduleClient.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// RTC_WAKEUP times are wall-clock milliseconds and wake the device; a repeating date uses
		// its computed interval as the alarm period.
		if (scheduledDate.isRepeating()) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, scheduledDate.getTriggerMillis(), scheduledDate.getIntervalMillis(), pi);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, scheduledDate.getTriggerMillis(), pi);
		}
	}

	/**
	 * 取消调度.
	 * 
	 * @param scheduleClient
	 *            调度的名字.
	 */
	public final void cancel(String scheduleClient) {
		Intent intent = new Intent(action);
		PendingIntent pi = PendingIntent.getBroadcast(context, scheduleClient.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
	}
}
