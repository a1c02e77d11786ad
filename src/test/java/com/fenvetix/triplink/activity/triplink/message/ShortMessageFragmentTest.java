package com.fenvetix.triplink.activity.triplink.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetix.platform.bean.Message;
import com.fenvetix.platform.bean.PhoneDetailNum;
import com.fenvetix.platform.bean.SortModel;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.dao.MessageDao;
import com.fenvetix.platform.dao.PhoneBookDao;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.home.HomeActivity;
import com.fenvetix.triplink.activity.triplink.PhoneFragment;
import com.fenvetix.triplink.activity.triplink.PhoneTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/** SMS coming in through the relay: a notification each, and the thread list shows each number's latest with its name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class ShortMessageFragmentTest {
    private static final String FAR = "13900000009";
    private static final String OTHER = "13700000007";

    private PhoneTestSupport.Relay relay;

    @Before
    public void setUp() throws Exception {
        PhoneTestSupport.resetSingletons();
        relay = new PhoneTestSupport.Relay().start();
        PhoneTestSupport.appUser();
    }

    @After
    public void tearDown() {
        relay.stop();
    }

    @Test
    public void receivedSmsAreNotifiedAndTheLatestOfEachNumberIsListed() throws Exception {
        PhoneDetailNum number = new PhoneDetailNum();
        number.setLabel(FAR);
        number.setNumber("n1");
        SortModel contact = new SortModel();
        contact.setPersonId("p1");
        contact.setName("张三");
        contact.setPhoneList(Collections.singletonList(number));
        PhoneBookDao.getInstance().save(contact);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        NotificationManager notifications = (NotificationManager) home.get().getSystemService(Context.NOTIFICATION_SERVICE);

        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            longText.append("第").append(i).append("段很长的短信内容。");
        }
        // the phone page, which listens for the SMS, is put up after the first frames
        relay.await(() -> home.get().getSupportFragmentManager().findFragmentByTag("0") != null);
        // the user has left the app, so a received SMS is notified
        for (ActivityManager.RunningAppProcessInfo process : ((ActivityManager) home.get().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        }
        relay.relay.line(FAR).sendSms(PhoneTestSupport.USER, "早上好");
        relay.await(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        relay.relay.line(FAR).sendSms(PhoneTestSupport.USER, "晚上好");
        relay.relay.line(OTHER).sendSms(PhoneTestSupport.USER, longText.toString());
        relay.await(() -> shadowOf(notifications).getAllNotifications().size() == 3);
        Notification first = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("您有未读短信:张三", first.tickerText.toString());

        // the thread list is read again when the page shows
        home.pause().resume();
        Field field = PhoneFragment.class.getDeclaredField("messageFragment");
        field.setAccessible(true);
        ShortMessageFragment threads = (ShortMessageFragment) field.get(
                home.get().getSupportFragmentManager().findFragmentByTag("0"));
        List<Message> shown = threads.messages;
        assertEquals(2, shown.size());
        Message fromFar = FAR.equals(shown.get(0).getMobile()) ? shown.get(0) : shown.get(1);
        Message fromOther = shown.get(0) == fromFar ? shown.get(1) : shown.get(0);
        assertEquals("晚上好", fromFar.getContent());
        assertEquals(longText.toString(), fromOther.getContent());
        assertFalse(fromOther.isRead());
        assertEquals(2, MessageDao.getInstance().getMessagesByMobile(FAR, 0, 15).size());

        // each row shows the contact's name, else the number, and the text received (not 发送失败)
        ListView rows = (ListView) threads.getView().findViewById(R.id.listView);
        assertEquals("张三 晚上好", row(rows, shown.indexOf(fromFar)));
        assertEquals(OTHER + " " + longText, row(rows, shown.indexOf(fromOther)));
    }

    private static String row(ListView rows, int index) {
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + index, null, rows);
        return ((TextView) row.findViewById(R.id.activity_list_message_item_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.activity_list_message_item_content)).getText();
    }
}
