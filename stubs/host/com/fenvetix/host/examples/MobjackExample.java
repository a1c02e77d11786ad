package com.fenvetix.host.examples;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.newland.mobjack.inner.AudioTransmitter;
import com.newland.mobjack.inner.CardSwipeSession;
import com.newland.mobjack.inner.ErrorCode;
import com.newland.mobjack.inner.HeadsetMonitor;
import com.newland.mobjack.inner.StandInMeReader;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * com.newland.mobjack: its public pieces are the ME reader's audio link, AudioTransmitter and
 * HeadsetMonitor, run by a host the caller writes (CardSwipeSession); its recorder is not public,
 * so a reader's replies have no public way back. With the stand-in ME reader plugged in, the
 * monitor finds the headset, the transmitter's lead-in carries the wake command and a queued start
 * swipe command (8B, mode 2, no prompt, no input) reaches the reader, which prints each command it
 * read. Then the mistake: with the reader unplugged, the monitor's wait for the device runs out and
 * the host hears onTimeout (plugged, the same wait is cancelled).
 */
final class MobjackExample {

    static void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInMeReader reader = new StandInMeReader().plug();
        List<String> heard = new CopyOnWriteArrayList<String>();
        CardSwipeSession host = new CardSwipeSession() {
            public AudioManager getAudioManager() { return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE); }
            public Context getContext() { return app; }
            public String getExternalFilesPath() { return app.getExternalFilesDir(null).getPath(); }
            public void onError(ErrorCode error) { say("onError " + error.code + " " + error.message); }
            public void onTimeout() { say("onTimeout"); }
            public void onCancel() { say("onCancel"); }
            public void probeDevice() { say("probeDevice"); }

            private void say(String call) {
                System.out.println("  host." + call);
                heard.add(call);
            }
        };
        IntentFilter jack = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        System.out.println("reader plugged: " + HeadsetMonitor.isHeadsetConnected(app.registerReceiver(null, jack)));
        AudioTransmitter transmitter = new AudioTransmitter(host);
        transmitter.start();
        System.out.println("reader read: " + hex(reader.commands.poll(5, TimeUnit.SECONDS)) + " (the lead-in)");
        transmitter.queueData(new byte[]{(byte) 0x8B, 2, 0, 0});
        System.out.println("reader read: " + hex(reader.commands.poll(5, TimeUnit.SECONDS)));
        transmitter.stop();

        HeadsetMonitor monitor = new HeadsetMonitor(host);
        monitor.start();
        monitor.setStateDelayed(0, 1000);
        Examples.waitFor(2, () -> !heard.isEmpty());
        System.out.println("monitor, reader plugged: " + (heard.isEmpty() ? "the wait was cancelled" : heard));
        reader.unplug();
        System.out.println("reader unplugged: " + HeadsetMonitor.isHeadsetConnected(app.registerReceiver(null, jack)));
        monitor.setStateDelayed(0, 1000);
        Examples.waitFor(3, () -> heard.contains("onTimeout"));
        monitor.stop();
    }

    static String hex(byte[] bytes) {
        if (bytes == null) {
            return "nothing";
        }
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X ", b));
        }
        return s.toString().trim();
    }
}
