package com.fenvetix.triplink.activity.triplink.phone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.triplink.R;
import com.fenvetix.triplink.activity.triplink.PhoneTestSupport;
import com.zalrilix.host.RelayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** An incoming call as the relay delivers it: the call screen answers or rejects it on the relay and logs it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationEx.class)
public class CallActivityTest {
    private static final String FAR = "13900000009";

    private PhoneTestSupport.Relay relay;
    private RelayServer.Line far;

    @Before
    public void setUp() throws Exception {
        PhoneTestSupport.resetSingletons();
        relay = new PhoneTestSupport.Relay().start();
        far = relay.relay.line(FAR);
    }

    @After
    public void tearDown() {
        relay.stop();
    }

    /** The far end calls in; TraveRelyManger opens the call screen, which is built from that intent. */
    private CallActivity ringIn() throws Exception {
        far.call(PhoneTestSupport.USER);
        Intent[] started = new Intent[1];
        relay.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(CallActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(FAR, started[0].getStringExtra("Mobile"));
        CallActivity call = Robolectric.buildActivity(CallActivity.class, started[0]).setup().get();
        assertEquals(View.VISIBLE, call.findViewById(R.id.answer_button_layout).getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.rejectButtonLayout).getVisibility());
        assertEquals(View.INVISIBLE, call.findViewById(R.id.incoming_panel).getVisibility());
        return call;
    }

    @Test
    public void answeredCallTalksUntilHungUpAndIsLoggedAsTaken() throws Exception {
        CallActivity call = ringIn();
        call.findViewById(R.id.answer_button_layout).performClick();
        relay.await(() -> far.talking);
        assertEquals(View.GONE, call.findViewById(R.id.answer_button_layout).getVisibility());

        call.findViewById(R.id.rejectButtonLayout).performClick();
        relay.await(() -> relay.relay.received.contains("10:" + PhoneTestSupport.USER) && !far.talking);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(call.isFinishing());
        CallRecord record = CallRecordDao.getInstance().getVisibleRecords().get(0);
        assertEquals(FAR, record.getMobile());
        assertEquals(0, record.getCallTag());
        assertTrue(record.isThroughState());
    }

    @Test
    public void rejectedCallEndsOnTheRelayAndIsLoggedAsMissed() throws Exception {
        CallActivity call = ringIn();
        call.findViewById(R.id.rejectButtonLayout).performClick();
        relay.await(() -> relay.relay.received.contains("10:" + PhoneTestSupport.USER));
        assertFalse(far.talking);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(call.isFinishing());
        CallRecord record = CallRecordDao.getInstance().getVisibleRecords().get(0);
        assertEquals(0, record.getCallTag());
        assertFalse(record.isThroughState());
        assertEquals(R.string.appb_call_missed, CallFragment.stateText(record));
    }

    @Test
    public void calledBackFromTheLogWithKeysMuteAndSpeakerAndListedAsDialled() throws Exception {
        CallActivity missed = ringIn();
        missed.findViewById(R.id.rejectButtonLayout).performClick();
        relay.await(() -> CallRecordDao.getInstance().getVisibleRecords().size() == 1);

        // the log lists the missed call; its history dials the number back
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CallFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ListView log = (ListView) host.findViewById(R.id.call_list);
        assertEquals(1, log.getAdapter().getCount());
        log.performItemClick(null, 0, 0);
        CallHistoryActivity history = Robolectric.buildActivity(CallHistoryActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        history.findViewById(R.id.dial_btn).performClick();
        Intent dial = shadowOf(history).getNextStartedActivity();
        assertEquals("1", dial.getStringExtra("State"));
        CallActivity call = Robolectric.buildActivity(CallActivity.class, dial).setup().get();
        relay.await(() -> far.ringing);
        far.answer();
        relay.await(() -> call.callRecord.isThroughState());

        call.findViewById(R.id.keypad_btn).performClick();
        assertTrue("the keypad shows", call.findViewById(R.id.keyboard_view).isShown());
        KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(
                call.findViewById(R.id.keyboard_view), "getOnKeyboardActionListener");
        keys.onKey('5', null);
        relay.await(() -> relay.relay.received.contains("27:" + PhoneTestSupport.USER + ":5"));
        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        call.findViewById(R.id.mute_btn).performClick();
        call.findViewById(R.id.speaker_btn).performClick();
        assertTrue(audio.isMicrophoneMute());
        assertTrue(audio.isSpeakerphoneOn());

        call.findViewById(R.id.hangUp_button_layout).performClick();
        relay.await(() -> !far.talking);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(call.isFinishing());
        host.getSupportFragmentManager().findFragmentById(android.R.id.content).onResume();
        // one row a number and day: the dialled call on top, both in its history
        assertEquals(1, log.getAdapter().getCount());
        CallRecord dialled = (CallRecord) log.getAdapter().getItem(0);
        assertEquals(R.string.appb_call_out, CallFragment.stateText(dialled));
        assertTrue(dialled.isThroughState());
        assertEquals(2, CallRecordDao.getInstance().getRecordsByShowId(dialled.getShowRecordId()).size());
    }

    @Test
    public void aFullDayGroupDropsItsOwnOldestCallNotAnotherNumbers() {
        long t = 1500000000000L;
        CallRecord other = new CallRecord();
        other.setMobile("13700000000");
        other.setCallInTime(t);
        CallRecordDao.getInstance().saveRecord(other);
        for (int i = 1; i <= 51; i++) {
            CallRecord call = new CallRecord();
            call.setMobile(FAR);
            call.setCallInTime(t + 1000L * i);
            CallRecordDao.getInstance().saveRecord(call);
        }
        assertEquals(1, CallRecordDao.getInstance().getRecordsByShowId(String.valueOf(t)).size());
        assertEquals(50, CallRecordDao.getInstance().getRecordsByShowId(String.valueOf(t + 1000L)).size());
    }
}
