package bluetooth.le.lib.bean.sim;

/**
 * Turns the box's SIM authentication reply into the result block that SimAuthenticator reads:
 * {@code size+3, 05, ins, status, data...}. The reply payload is the status byte (00 success,
 * 01 failure, 02 sync failure, 40 SIM changed, 80 no SIM) followed by the result data
 * (SRES and Kc, or AUTS on a sync failure).
 */
public final class SimAuthProcessor {

    /**
     * @return the number of bytes written to out, or -1 when the reply cannot be read
     */
    public static int process(byte ins, byte[] command, byte[] reply, byte[] out) {
        byte[] payload = SimResponseParser.payloadOf(reply);
        if (command == null || payload == null || payload.length < 1 || payload.length + 3 > out.length) {
            return -1;
        }
        int size = payload.length - 1;
        out[0] = (byte) (size + 3);
        out[1] = 0x05;
        out[2] = ins;
        out[3] = payload[0];
        System.arraycopy(payload, 1, out, 4, size);
        return size + 4;
    }

    private SimAuthProcessor() {
    }
}
