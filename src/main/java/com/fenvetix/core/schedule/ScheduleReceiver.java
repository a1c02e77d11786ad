/*
 * Receives the alarm broadcast, reads back the extras that ScheduleManager stored and passes them
 * to ScheduleDate.reschedule; an intent without a ScheduleDate is ignored.
 */
package com.fenvetix.core.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 此接收者用来接收调度到时的广播，并重新调度.
 */
public class ScheduleReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {

		String scheduleClient = intent.getStringExtra(ScheduleManager.class.getName());

		ScheduleDate sd = intent.getParcelableExtra(ScheduleDate.class.getName());

		ScheduleExecutor executor = (ScheduleExecutor) intent.getSerializableExtra(ScheduleExecutor.class.getName());

		if (sd == null) {
			return;
		}

		// The executor is only passed along here, not invoked.
		sd.reschedule(context, scheduleClient, executor);
	}

}
