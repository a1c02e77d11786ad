package com.zalrilix.sdk.api;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import bluetooth.le.lib.StandInBox;
import bluetooth.le.lib.delegate.ServiceDelegate;

import com.fenvetix.triplink.activity.triplink.PhoneTestSupport;
import com.zalrilix.host.GlmsServer;
import com.zalrilix.host.RelayServer;
import com.zalrilix.sdk.glms.SDK.CallBack;
import com.zalrilix.sdk.glms.SDK.Utils.TRLoginType;
import com.zalrilix.sdk.nrs.media.MediaManager;

import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tr.melsatia.NrSdkCallbackInterface;
import tr.melsatia.NrSdkListenerInterface;
import tr.mivetra.zalrilix.util.LogUtils;

/**
 * The SDK's jobs through ZalriLixServiceApi as the app calls it, against the stand-in GLMS server,
 * NR relay and box. NRService runs as Android would run it: every start and stop the SDK asks for
 * is carried out on one service instance.
 */
@RunWith(RobolectricTestRunner.class)
public class ZalriLixServiceApiTest {
    private static final String MAC = "05:12:23:A1:00:15";
    private static final String USER = "+8613800000001";
    private static final String FAR = "13900000009";

    private GlmsServer glms;
    private RelayServer relay;
    private ZalriLixServiceApi api;
    private final PhoneTestSupport.Relay support = new PhoneTestSupport.Relay();
    private final Recorder rec = new Recorder();
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        PhoneTestSupport.dropSdkListeners();
        support.startServers();
        glms = support.glms;
        relay = support.relay;
        Application app = RuntimeEnvironment.getApplication();
        new StandInBox(MAC, "TR-BOX", 0xFEEA).install();

        api = ZalriLixServiceApi.init(app, "YOUR_PLATFORM_ID", "YOUR_APP_KEY", "", null);
        api.addNrSdkCallback(rec).addNrSdkListener(rec);
        ServiceDelegate.startScan((mac, name, rssi) -> { });
        shadowOf(getMainLooper()).idle();
        ServiceDelegate.stopScan();
        BleServiceApi.pairByUUID(MAC, new BleServiceApi.BleCallback<bluetooth.le.lib.bean.DeviceInfo>() {
            @Override
            public void complete() {
            }

            @Override
            public void Result(int res, bluetooth.le.lib.bean.DeviceInfo info, Object object) {
                results.add("pair:" + res);
            }
        });
        await(() -> results.contains("pair:0"));
        results.clear();
    }

    @After
    public void tearDown() {
        support.stop();
        api.removeNrSdkCallback(rec);
        api.removeNrSdkListener(rec);
    }

    @Test
    public void normalLoginThenVerifyByBoxSignsInWithTheLongPassword() throws Exception {
        api.login(USER, TRLoginType.TR_LOGIN_NORMAL, "", callback());
        await(() -> !results.isEmpty());
        JSONObject answer = new JSONObject(results.get(0).substring(3));
        assertEquals("ok:1", "ok:" + answer.getJSONObject("data").getString("user_exist_flag"));

        api.verifyByBox();
        await(() -> rec.has("verify:0:success"));
        // the box's key was negotiated first, then register, then the verify exchange
        assertTrue(relay.received.containsAll(List.of("65:" + USER, "1:" + USER, "52:" + USER)));
        assertTrue(glms.requests.stream().anyMatch(r -> r.startsWith("api/account/login")
                && r.contains(glms.passwords.get(USER))));
        await(() -> rec.has("logon:true"));
        assertTrue(api.IsLogin());
        // the verification SMS came: its 40 s wait runs out without a timeout reported
        advance(41);
        assertFalse(rec.has("verify:106"));
    }

    @Test
    public void autoLoginRegistersOnTheRelay() throws Exception {
        loginAuto();
        assertTrue(api.IsTcpOk());
        assertTrue(api.isNRRegisted());
        assertTrue(results.get(0).contains("\"message\":\"success\""));
        assertTrue(glms.requests.stream().anyMatch(r -> r.startsWith("api/user/get_common_status_new")));
    }

    @Test
    public void outgoingCallIsAnsweredAndHungUp() throws Exception {
        loginAuto();
        RelayServer.Line far = relay.line(FAR);
        api.calling(USER, FAR);
        await(() -> far.ringing && rec.has("ringing"));
        assertTrue(MediaManager.timestamp != 0);
        far.answer();
        await(() -> rec.has("calling:0"));
        api.continueDailing('7');
        await(() -> relay.received.contains("27:" + USER + ":7"));
        api.callHungUp();
        await(() -> relay.received.contains("10:" + USER));
        assertFalse(far.talking);
        assertEquals(0, MediaManager.timestamp);
    }

    @Test
    public void incomingCallIsAnsweredUntilTheFarEndHangsUp() throws Exception {
        loginAuto();
        RelayServer.Line far = relay.line(FAR);
        far.call(USER);
        await(() -> rec.has("coming:" + FAR));
        api.callPickup();
        await(() -> far.talking);
        assertTrue(MediaManager.timestamp != 0);
        far.hangUp();
        await(() -> rec.has("bye"));
        assertEquals(0, MediaManager.timestamp);
    }

    @Test
    public void smsIsSentAndAckedOrRefusedForAnUnknownNumber() throws Exception {
        loginAuto();
        RelayServer.Line far = relay.line(FAR);
        api.sendSMS("你好 hello", "dev-1", FAR, 42L);
        await(() -> rec.has("sms:0:42"));
        assertEquals(List.of(USER + ":你好 hello"), far.inbox);
        api.sendSMS("lost", "dev-1", "13700000000", 43L);
        await(() -> rec.has("sms:1:43"));
        // a hang-up while an SMS waits for its ack is the app's own hang-up (10), not the relay's bye
        relay.silent = true;
        api.sendSMS("x", "dev-1", FAR, 44L);
        api.callHungUp();
        advance(1);
        assertEquals(0, MediaManager.timestamp);
    }

    @Test
    public void smsIsReceivedSingleAndConcatenated() throws Exception {
        loginAuto();
        RelayServer.Line far = relay.line(FAR);
        far.sendSms(USER, "短信");
        await(() -> rec.has("recv:5::" + FAR + ":1:1:短信"));
        String longText = "0123456789".repeat(10);
        far.sendSms(USER, longText);
        await(() -> rec.count("recv:6:") == 2);
        assertTrue(rec.has("recv:6:1:" + FAR + ":2:1:" + longText.substring(0, 67)));
        assertTrue(rec.has("recv:6:1:" + FAR + ":2:2:" + longText.substring(67)));
        assertEquals(3, relay.received.stream().filter(r -> r.startsWith("16:")).count());
    }

    @Test
    public void nrSwitchedOffClosesTheLinkAndOnOpensIt() throws Exception {
        loginAuto();
        api.enableNRS(false);
        await(() -> support.nr == null && !api.IsTcpOk());
        rec.events.clear();
        api.enableNRS(true);
        await(() -> relay.received.contains("50:" + USER + ":on") && rec.has("logon:true"));
        assertTrue(api.IsTcpOk());
    }

    @Test
    public void logFileIsUploaded() throws Exception {
        String file = LogUtils.getLogFileName(RuntimeEnvironment.getApplication());
        try (FileWriter w = new FileWriter(file, true)) {
            w.write("log line for upload\n");
        }
        api.uploadSdkLog(USER, callback());
        await(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("ok:"));
        assertTrue(new String(glms.uploads.get(0), StandardCharsets.UTF_8).contains("log line for upload"));
    }

    @Test
    public void callAndSmsTimeOutWhenTheRelayStaysSilent() throws Exception {
        loginAuto();
        relay.silent = true;
        api.calling(USER, FAR);
        advance(26);
        await(() -> rec.has("calling:1:超时"));
        api.sendSMS("x", "dev-1", FAR, 7L);
        advance(36);
        await(() -> rec.has("sms:1:7"));
    }

    // ---- helpers

    private void loginAuto() throws Exception {
        api.login(USER, TRLoginType.TR_LOGIN_AUTO, "", callback());
        await(() -> !results.isEmpty() && rec.has("logon:true"));
        assertTrue(results.get(0), results.get(0).startsWith("ok:"));
    }

    private CallBack callback() {
        return new CallBack() {
            @Override
            public void onSuccess(String message) {
                results.add("ok:" + message);
            }

            @Override
            public void onFailure(String message) {
                results.add("fail:" + message);
            }
        };
    }

    /** Lets fake time pass in small steps, carrying out service starts and stops meanwhile. */
    private void advance(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            support.pump();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(1);
        }
    }

    private void await(PhoneTestSupport.Check done) throws Exception {
        support.await(done, () -> "events " + rec.events);
    }

    /** The SDK's callbacks and listener calls, as short strings. */
    private static class Recorder implements NrSdkCallbackInterface, NrSdkListenerInterface {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        boolean has(String prefix) {
            synchronized (events) {
                return events.stream().anyMatch(e -> e.startsWith(prefix));
            }
        }

        long count(String prefix) {
            synchronized (events) {
                return events.stream().filter(e -> e.startsWith(prefix)).count();
            }
        }

        @Override
        public void trsdkCallingCallback(String src, String dst, int code, String message) {
            events.add("calling:" + code + ":" + message);
        }

        @Override
        public void trsdkSendSmsCallback(int code, String message, long id) {
            events.add("sms:" + code + ":" + id);
        }

        @Override
        public void trsdkCheckResultCallback(boolean result, String message) {
        }

        @Override
        public void trsdkVerifyByBoxCallback(int code, String message) {
            events.add("verify:" + code + ":" + message);
        }

        @Override
        public void trsdkCallBye() {
            events.add("bye");
        }

        @Override
        public void trsdkCallComing(String user, String from) {
            events.add("coming:" + from);
        }

        @Override
        public void trsdkCallReminder(String phoneNo, long tip) {
        }

        @Override
        public void trsdkCalledRinging() {
            events.add("ringing");
        }

        @Override
        public void trsdkNrsAlert(String title, String content, int retAlert, int retStatus) {
        }

        @Override
        public void trsdkNrsLogon(boolean ret, boolean status, boolean propABU) {
            events.add("logon:" + ret);
        }

        @Override
        public void trsdkNrsState(int state, int code, String detail) {
            events.add("state:" + state + ":" + code);
        }

        @Override
        public void trsdkRecvSms(int type, String ref, String from, int total, int index, String text) {
            events.add("recv:" + type + ":" + ref + ":" + from + ":" + total + ":" + index + ":" + text);
        }

        @Override
        public void trsdkRecvTRmsgNotification() {
        }

        @Override
        public void trsdkVerifyFailed() {
            events.add("verifyFailed");
        }
    }
}
