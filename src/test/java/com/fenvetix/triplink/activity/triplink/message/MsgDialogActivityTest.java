package com.fenvetix.triplink.activity.triplink.message;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvetix.platform.bean.Message;
import com.fenvetix.platform.bean.PhoneDetailNum;
import com.fenvetix.platform.bean.SortModel;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.dao.MessageDao;
import com.fenvetix.platform.dao.PhoneBookDao;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.triplink.PhoneTestSupport;
import com.fenvetix.triplink.activity.triplink.phonebook.AllPhoneBookActivity;
import com.zalrilix.host.RelayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;

/** A message thread: what is typed goes out through the relay, is stored, and shows as sent once acked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class MsgDialogActivityTest {
    private static final String FAR = "13900000009";

    private PhoneTestSupport.Relay relay;

    @Before
    public void setUp() throws Exception {
        PhoneTestSupport.resetSingletons();
        relay = new PhoneTestSupport.Relay().start();
    }

    @After
    public void tearDown() {
        relay.stop();
    }

    private static void send(MsgDialogActivity thread, String text) {
        ((EditText) thread.findViewById(R.id.activity_sent_message_input)).setText(text);
        thread.findViewById(R.id.action_text_send_message).performClick();
    }

    @Test
    public void typedTextIsSentToTheThreadsNumberAndMarkedSentWhenAcked() throws Exception {
        RelayServer.Line far = relay.relay.line(FAR);
        MsgDialogActivity thread = Robolectric.buildActivity(MsgDialogActivity.class,
                new Intent().putExtra("mobile", FAR)).setup().get();
        send(thread, "你好");
        RefreshListViewMsg list = (RefreshListViewMsg) thread.findViewById(R.id.view_message_list);
        assertEquals("你好", list.getMessages().get(0).getContent());
        assertEquals(2, list.getMessages().get(0).getMsgState());

        relay.await(() -> far.inbox.contains(PhoneTestSupport.USER + ":你好"));
        // the app's own state broadcast reaches the thread's receiver, which takes no other app's
        relay.await(() -> list.getMessages().get(0).getMsgState() == 1);
        assertEquals("com.fenvetix.triplink.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", shadowOf(thread.getApplication())
                .getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver instanceof MsgDialogActivity$MessageBroadcastReceiver)
                .findFirst().get().broadcastPermission);
        List<Message> stored = MessageDao.getInstance().getMessagesByMobile(FAR, 0, 15);
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getMsgState());
        assertEquals("", ((EditText) thread.findViewById(R.id.activity_sent_message_input)).getText().toString());
    }

    @Test
    public void refusedMessageIsMarkedFailedAndTheThreadReopensOldestFirst() throws Exception {
        String unknown = "13700000000";
        MsgDialogActivity thread = Robolectric.buildActivity(MsgDialogActivity.class,
                new Intent().putExtra("mobile", unknown)).setup().get();
        // the relay answers one message at a time
        for (String text : new String[]{"one", "two"}) {
            send(thread, text);
            relay.await(() -> MessageDao.getInstance().getMessagesByMobile(unknown, 0, 15).stream()
                    .allMatch(m -> m.getMsgState() == 0));
        }
        thread.finish();
        shadowOf(getMainLooper()).idle();

        MsgDialogActivity again = Robolectric.buildActivity(MsgDialogActivity.class,
                new Intent().putExtra("mobile", unknown)).setup().get();
        List<Message> shown = ((RefreshListViewMsg) again.findViewById(R.id.view_message_list)).getMessages();
        assertEquals(2, shown.size());
        assertEquals("one", shown.get(0).getContent());
        assertEquals(0, shown.get(1).getMsgState());
    }
    @Test
    public void receiverPickedFromTheTypedContactsGetsTheMessage() throws Exception {
        RelayServer.Line far = relay.relay.line(FAR);
        PhoneDetailNum number = new PhoneDetailNum();
        number.setLabel(FAR);
        number.setNumber("n1");
        SortModel contact = new SortModel();
        contact.setPersonId("p1");
        contact.setName("张三");
        contact.setPhoneList(Collections.singletonList(number));
        PhoneBookDao.getInstance().save(contact);

        MsgDialogActivity thread = Robolectric.buildActivity(MsgDialogActivity.class).setup().get();
        ((EditText) thread.findViewById(R.id.editText)).setText("张");
        RefreshListViewMsg list = (RefreshListViewMsg) thread.findViewById(R.id.view_message_list);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        send(thread, "hi");
        relay.await(() -> far.inbox.contains(PhoneTestSupport.USER + ":hi"));
        assertEquals("张三", thread.navigationBar.getTitle());
    }

    @Test
    public void aDigitTypedIntoAFilledReceiverStartsTheNewNumber() {
        MsgDialogActivity thread = Robolectric.buildActivity(MsgDialogActivity.class).setup().get();
        EditText receiver = (EditText) thread.findViewById(R.id.editText);
        receiver.setText("138");
        receiver.clearFocus();
        receiver.requestFocus();
        receiver.append("5");
        assertEquals("5", receiver.getText().toString());
    }

    @Test
    public void pullingTheThreadDownShowsTheNextOlderPage() throws Exception {
        for (int i = 0; i < 20; i++) {
            Message m = new Message(FAR, FAR, "m" + i, true, true, null, 1, 1);
            m.setMessageId("id" + i);
            m.setTime(1500000000000L + 1000L * i);
            MessageDao.getInstance().save(m);
        }
        MsgDialogActivity thread = Robolectric.buildActivity(MsgDialogActivity.class,
                new Intent().putExtra("mobile", FAR)).setup().get();
        RefreshListViewMsg list = (RefreshListViewMsg) thread.findViewById(R.id.view_message_list);
        assertEquals(15, list.getMessages().size());
        assertEquals("m5", list.getMessages().get(0).getContent());
        list.startRefresh();
        assertEquals(20, list.getMessages().size());
        assertEquals("m0", list.getMessages().get(0).getContent());
        assertEquals("m19", list.getMessages().get(19).getContent());
    }

    @Test
    public void contactPickedFromAllContactsIsResentToOnceReachable() throws Exception {
        PhoneDetailNum number = new PhoneDetailNum();
        number.setLabel(FAR);
        number.setNumber("n1");
        SortModel contact = new SortModel();
        contact.setPersonId("p1");
        contact.setName("张三");
        contact.setPhoneList(Collections.singletonList(number));
        PhoneBookDao.getInstance().save(contact);

        MsgDialogActivity thread = Robolectric.buildActivity(MsgDialogActivity.class).setup().get();
        thread.findViewById(R.id.clearButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(thread).getNextStartedActivityForResult();
        AllPhoneBookActivity all = Robolectric.buildActivity(AllPhoneBookActivity.class, pick.intent).setup().get();
        ListView contacts = (ListView) all.findViewById(R.id.all_phone_list);
        contacts.performItemClick(null, 0, 0);
        shadowOf(thread).receiveResult(pick.intent, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        assertEquals("张三", ((EditText) thread.findViewById(R.id.editText)).getText().toString());

        // nobody has the number yet: refused; once its line is up the resend reaches it
        send(thread, "hi");
        RefreshListViewMsg list = (RefreshListViewMsg) thread.findViewById(R.id.view_message_list);
        relay.await(() -> list.getMessages().get(0).getMsgState() == 0);
        RelayServer.Line far = relay.relay.line(FAR);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        row.findViewById(R.id.imageview_resend).performClick();
        relay.await(() -> far.inbox.contains(PhoneTestSupport.USER + ":hi"));
        relay.await(() -> list.getMessages().get(0).getMsgState() == 1);
        assertEquals(1, MessageDao.getInstance().getMessagesByMobile(FAR, 0, 15).size());
    }
}
