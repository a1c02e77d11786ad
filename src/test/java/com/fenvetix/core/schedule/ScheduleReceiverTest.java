package com.fenvetix.core.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Parcel;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ScheduleReceiverTest {

    static class Executor extends ScheduleExecutor {
    }

    /** A ScheduleDate as it arrives in an intent. */
    private static ScheduleDate date(ScheduleDate.IntervalUnit unit, long triggerMillis, int interval, long endMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(triggerMillis);
        Parcel parcel = Parcel.obtain();
        parcel.writeSerializable(unit);
        parcel.writeSerializable(calendar);
        parcel.writeInt(interval);
        parcel.writeLong(endMillis);
        parcel.setDataPosition(0);
        return ScheduleDate.CREATOR.createFromParcel(parcel);
    }

    private static ShadowAlarmManager alarms(Application app) {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void monthlyScheduleFiresReceiverWhichMovesItPastNow() {
        Application app = RuntimeEnvironment.getApplication();
        long lastMonth = System.currentTimeMillis() - 31L * 24 * 3600 * 1000 - 60000;
        new ScheduleManager(app).schedule("bill", date(ScheduleDate.IntervalUnit.EVERY_DAY_OF_MONTH, lastMonth, 1,
                Long.MAX_VALUE), new Executor());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms(app).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(lastMonth, alarm.getTriggerAtMs());

        alarms(app).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm next = alarms(app).peekNextScheduledAlarm();
        long now = System.currentTimeMillis();
        assertTrue(next.getTriggerAtMs() > now && next.getTriggerAtMs() < now + 32L * 24 * 3600 * 1000);
        Calendar was = Calendar.getInstance();
        was.setTimeInMillis(lastMonth);
        Calendar moved = Calendar.getInstance();
        moved.setTimeInMillis(next.getTriggerAtMs());
        assertEquals(was.get(Calendar.HOUR_OF_DAY), moved.get(Calendar.HOUR_OF_DAY));
        assertEquals(was.get(Calendar.MINUTE), moved.get(Calendar.MINUTE));
    }

    @Test
    public void scheduleAfterItsEndIsCancelledWhenItFires() {
        Application app = RuntimeEnvironment.getApplication();
        long past = System.currentTimeMillis() - 60000;
        new ScheduleManager(app).schedule("old", date(ScheduleDate.IntervalUnit.EVERY_DAY_OF_MONTH, past, 1, past),
                new Executor());
        alarms(app).fireAlarm(alarms(app).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarms(app).peekNextScheduledAlarm());
    }
}
