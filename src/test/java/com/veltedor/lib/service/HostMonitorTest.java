package com.veltedor.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.fenvetix.host.PhoneContacts;
import com.fenvetix.host.watch.StandInWatch;
import com.veltedor.lib.bluetooth.BTLinkerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The band service: phone state changes become band frames over the band link. */
@RunWith(RobolectricTestRunner.class)
public class HostMonitorTest {

    private static final String MAC = "C0:11:22:33:44:77";

    private Application app;
    private StandInWatch watch;
    private ServiceController<HostMonitor> service;
    private org.robolectric.shadows.ShadowTelephonyManager phone;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        // the phone's contacts: none, so the caller shows as the number
        Robolectric.setupContentProvider(PhoneContacts.class, android.provider.ContactsContract.AUTHORITY);
        watch = new StandInWatch(MAC).install();
        service = Robolectric.buildService(HostMonitor.class).create();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        phone = shadowOf(tm);
    }

    @After
    public void stop() {
        BTLinkerUtils.getInstance().disconnect();
        service.destroy();
    }

    private void connect() throws InterruptedException {
        BTLinkerUtils.getInstance().connect(MAC);
        for (int i = 0; i < 100 && !BTLinkerUtils.getInstance().isConnected(); i++) {
            Thread.sleep(50);
        }
        assertTrue(BTLinkerUtils.getInstance().isConnected());
    }

    /** The payload after the 9-byte head, unmasked with (r1 ^ r2) & 0xD5, without the 00 06 tail. */
    private static byte[] payload(byte[] f) {
        byte chk = (byte) ((f[6] ^ f[7]) & 0xD5);
        byte[] p = Arrays.copyOfRange(f, 9, f.length - 2);
        for (int i = 0; i < p.length; i++) {
            p[i] ^= chk;
        }
        return p;
    }

    @Test
    public void ringingSendsTheCallerAndHangingUpTellsTheBand() throws Exception {
        connect();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");

        assertEquals(2, watch.bandFrames.size());
        byte[] caller = watch.bandFrames.get(0);
        assertEquals(33, caller.length);
        assertEquals("8AFF0021C713", hex(Arrays.copyOf(caller, 6)));
        assertEquals((byte) ((caller[6] ^ caller[7]) & 0xD5 ^ 0x03), caller[8]);
        assertEquals("13800138000", new String(payload(caller), StandardCharsets.UTF_16BE));
        assertEquals("0006", hex(Arrays.copyOfRange(caller, 31, 33)));

        byte[] hangup = watch.bandFrames.get(1);
        assertEquals("8AFF000BC719", hex(Arrays.copyOf(hangup, 6)));
        assertEquals((byte) ((hangup[6] ^ hangup[7]) & 0xD5 ^ 0x01), hangup[8]);
    }

    @Test
    public void longNamesAreCutTo24Bytes() throws Exception {
        connect();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "+8613800138000123");
        assertEquals("+86138001380", new String(payload(watch.bandFrames.get(0)), StandardCharsets.UTF_16BE));
    }

    @Test
    public void nothingGoesOutWithoutTheLink() {
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "");
        assertEquals(0, watch.bandFrames.size());
        assertEquals(false, BTLinkerUtils.getInstance().write(new byte[]{(byte) 0x8A}));
    }

    @Test
    public void aDestroyedServiceNoLongerTellsTheBandOfCalls() throws Exception {
        connect();
        service.destroy();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        assertEquals(0, watch.bandFrames.size());
        service = Robolectric.buildService(HostMonitor.class).create();
    }

    @Test
    public void bootStartsTheBandService() {
        // the system's boot broadcast reaches the declared receiver, which starts it from the app's context
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HostMonitor.class.getName(), started.getComponent().getClassName());
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }
}
