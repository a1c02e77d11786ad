package jni.media;

/**
 * STAND-IN for the native voice engine's Java face (jni.media, a JNI/WebRTC library that is not
 * in the tree and no registry serves). The members the SDK calls only; see RtcMediaJava.
 */
public interface HMedia {

    /**
     * Opens a direct RTP call: local address and port, the peer's address and port, a key, the
     * payload type and the sample rate. Returns the call's handle, never 0.
     */
    long NewDirectCall(int flags, String localIp, int localPort, String peerIp, int peerPort,
                       String key, int payloadType, int sampleRate);

    /** Sets option opt of a call to value (1 = audio route: 0 earpiece, 4369 speaker). */
    void OptWebrtcCall(long call, int opt, int value);

    void DelCall(long call);
}
