package com.fenvetix.host.examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.fenvetix.host.PhoneContacts;
import com.fenvetix.host.StandIns;
import com.fenvetix.host.watch.StandInWatch;
import com.veltedor.lib.bluetooth.BTLinkerUtils;
import com.veltedor.lib.service.HostMonitor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * com.veltedor.lib.service, the band service: its caller writes the band's address (the stand-in
 * watch's) under the preferences Address/address and the phone boots, so PhoneStatReceiver starts
 * HostMonitor (built here, as the start builds the services the app starts); the service scans for
 * the watch and links to it. Then a call rings from a contact, another from an unknown number, each
 * ending idle: the band gets the caller's name or number, then the hang-up (and, from the service's
 * timer, the app in front). Prints each frame the band got, unmasked, and the log: the service
 * builds its log lines (the address, the link state) but writes none.
 */
final class BandExample {

    static void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInWatch watch = new StandInWatch(StandIns.WATCH_MAC).install(StandIns.WATCH_NAME);
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY).add("王五", "136 0013 6000");
        app.getSharedPreferences("Address", 0).edit().putString("address", StandIns.WATCH_MAC).commit();
        System.out.println("address written: Address/address = " + StandIns.WATCH_MAC);
        shadowOf(app).clearStartedServices(); // the app's own starts, as it was created
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(HostMonitor.class, started).create().startCommand(0, 1);
        System.out.println("boot: service started " + started.getComponent().getClassName() + ", scanning: "
                + !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        boolean linked = Examples.waitFor(15, () -> BTLinkerUtils.getInstance().isConnected());
        System.out.println("scan stopped: " + shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty()
                + ", linked: " + linked);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        for (String number : new String[]{"13600136000", "13800138000"}) {
            System.out.println("phone rings from " + number + ", then goes idle");
            shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
            shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        }
        Examples.waitFor(1.5, () -> false); // the service's timer, each second, tells the linked band the app is in front
        for (byte[] f : watch.bandFrames) {
            System.out.println("band got " + StandInWatch.hexOf(f) + " -> " + frame(f));
        }
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            System.out.println("log: " + l.tag + ": " + l.msg);
        }
    }

    /** The frame's kind (byte 5) and its payload after the 9-byte head, unmasked with (r1 ^ r2) & 0xD5. */
    private static String frame(byte[] f) {
        byte chk = (byte) ((f[6] ^ f[7]) & 0xD5);
        byte[] p = Arrays.copyOfRange(f, 9, f.length - 2);
        for (int i = 0; i < p.length; i++) {
            p[i] ^= chk;
        }
        switch (f[5]) {
            case 0x13: return "caller " + new String(p, StandardCharsets.UTF_16BE);
            case 0x19: return "hang-up";
            case 0x23: return "app " + (p[0] == 1 ? "in front" : "away");
            default: return "kind " + f[5];
        }
    }
}
