/*
 * Describes when a scheduled job fires and how it repeats. ScheduleManager parcels it into the
 * alarm intent, and ScheduleReceiver reads it back and calls reschedule when the alarm fires.
 */
package com.fenvetix.core.schedule;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public final class ScheduleDate implements Parcelable {

	public static final Creator<ScheduleDate> CREATOR = new Creator<ScheduleDate>() {
		private ScheduleDate createScheduleDate(Parcel p) {
			return new ScheduleDate(p);
		}

		private ScheduleDate[] newScheduleDateArray(int size) {
			return new ScheduleDate[size];
		}

		@Override
		public final ScheduleDate createFromParcel(Parcel p) {
			return createScheduleDate(p);
		}

		@Override
		public final ScheduleDate[] newArray(int size) {
			return newScheduleDateArray(size);
		}

	};

	private IntervalUnit intervalUnit = IntervalUnit.NULL;

	private Calendar scheduledDate;

	private int interval;

	/**
	 * Defaults to Long.MAX_VALUE, which the current time never exceeds, so reschedule cancels for
	 * expiry only if a smaller value arrives through the parcel.
	 */
	private long endTimeMillis = Long.MAX_VALUE;

	public enum IntervalUnit {
		NULL(0),
		SECOND(1000),
		MINUTE(60 * SECOND.millis),
		HOUR(60 * MINUTE.millis),
		DAY(24 * HOUR.millis),
		/**
		 * The 30-day value here is nominal; getIntervalMillis measures real calendar months for
		 * this unit.
		 */
		EVERY_DAY_OF_MONTH(30 * DAY.millis);
		long millis;

		private IntervalUnit(long millis) {
			this.millis = millis;
		}
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(intervalUnit);
		dest.writeSerializable(scheduledDate);
		dest.writeInt(interval);
		dest.writeLong(endTimeMillis);
	}

	private ScheduleDate(Parcel in) {
		intervalUnit = (IntervalUnit) in.readSerializable();
		scheduledDate = (Calendar) in.readSerializable();
		interval = in.readInt();
		endTimeMillis = in.readLong();
	}

	/**
	 * A one-shot date that is already due moves to five minutes from now. A repeating date steps
	 * forward one interval at a time until it lies in the future.
	 */
	private void advancePastNow() {
		if (scheduledDate.getTimeInMillis() <= System.currentTimeMillis()) {
			if (!isRepeating()) {
				scheduledDate = Calendar.getInstance();
				scheduledDate.add(Calendar.MINUTE, 5);
			} else {
				long now = scheduledDate.getTimeInMillis() + getIntervalMillis();
				scheduledDate.setTimeInMillis(now);
				advancePastNow();
			}
		}
	}

	/**
	 * 是否重复的.
	 */
	protected final boolean isRepeating() {
		return intervalUnit != IntervalUnit.NULL;
	}

	/**
	 * 触发任务执行的从1970.1.1至今的毫秒数.
	 */
	protected final long getTriggerMillis() {
		return scheduledDate.getTimeInMillis();
	}

	/**
	 * 任务执行的间隔毫秒数.
	 */
	protected final long getIntervalMillis() {
		long ret = 0;
		switch (intervalUnit) {
		case NULL:
			break;
		// Adding calendar months makes the gap follow month length: one month from 31 January
		// lands on the last day of February.
		case EVERY_DAY_OF_MONTH:
			Calendar next = (Calendar) scheduledDate.clone();
			next.add(Calendar.MONTH, interval);
			ret = next.getTimeInMillis() - scheduledDate.getTimeInMillis();
			break;
		default:
			// The multiplication is done in long, so an interval of 2 with HOUR gives 7,200,000 ms
			// without int overflow.
			ret = interval * intervalUnit.millis;
			break;
		}

		return ret;
	}

	/**
	 * 重新调度.
	 */
	protected final void reschedule(Context context, String scheduleClient, ScheduleExecutor executor) {
		ScheduleManager manager = new ScheduleManager(context);
		if (System.currentTimeMillis() > endTimeMillis) {
			manager.cancel(scheduleClient);
		} else {
			// Only the month-based unit is re-registered, because its gap differs from month to
			// month, while fixed units keep the period already handed to setRepeating.
			switch (intervalUnit) {
			case NULL:
				break;
			case EVERY_DAY_OF_MONTH:
				manager.cancel(scheduleClient);
				advancePastNow();
				manager.schedule(scheduleClient, this, executor);
				break;
			default:
				break;
			}
		}
	}

}
