package jni.media;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the native voice engine (jni.media.RtcMediaJava, a JNI/WebRTC library that is not
 * in the tree). It moves no audio: it keeps each open call's peer and options so the call's state
 * can be seen, and hands out call handles.
 */
public class RtcMediaJava implements HMedia {

    /** One open call: where its media would go and the options set on it. */
    public static class Call {
        public final String peerIp;
        public final int peerPort;
        public final Map<Integer, Integer> options = new LinkedHashMap<>();

        Call(String peerIp, int peerPort) {
            this.peerIp = peerIp;
            this.peerPort = peerPort;
        }
    }

    private static long nextHandle = 1;
    /** The open calls by handle. */
    public final Map<Long, Call> calls = new LinkedHashMap<>();

    public RtcMediaJava(Context context) {
    }

    @Override
    public synchronized long NewDirectCall(int flags, String localIp, int localPort, String peerIp, int peerPort,
                                           String key, int payloadType, int sampleRate) {
        long handle = nextHandle++;
        calls.put(handle, new Call(peerIp, peerPort));
        return handle;
    }

    @Override
    public synchronized void OptWebrtcCall(long call, int opt, int value) {
        Call c = calls.get(call);
        if (c != null) {
            c.options.put(opt, value);
        }
    }

    @Override
    public synchronized void DelCall(long call) {
        calls.remove(call);
    }
}
