package bluetooth.le.lib.bean.sim;

import bluetooth.le.lib.util.ByteUtil;

import tr.caltevan.TRError;
import tr.caltevan.TRStatus;

/**
 * Reads the box's SIM replies. A reply is {@code len payload 90 00}, or {@code 01 len payload 90 00}
 * (the same framing as the version and serial number replies). The SIM info payload is a list of
 * {@code tag len value}: tag 01 the IMSI file (9 bytes, BCD as the SIM stores it), 02 the SMS
 * centre and 03 the own number, both as a type-of-number byte (0x91 international) and BCD digits.
 */
public class SimResponseParser {

    private static final SimResponseParser instance = new SimResponseParser();

    public static SimResponseParser getInstance() {
        return instance;
    }

    /**
     * A reply without the 90 00 status word is an error.
     */
    public static TRError checkError(byte[] reply) {
        TRError error = new TRError();
        if (payloadOf(reply) == null) {
            error.ErrorCode = TRStatus.TRERROR_MT_INVALIDFORMAT;
            error.ErrorDescription = "SIM卡返回数据格式错误";
        }
        return error;
    }

    public TRError parse(byte[] reply, SimInfoListener listener) {
        TRError error = new TRError();
        byte[] payload = payloadOf(reply);
        byte[] imsi = null;
        for (int i = 0; payload != null && i + 2 <= payload.length; ) {
            int tag = payload[i] & 0xFF;
            byte[] value = ByteUtil.subArray(payload, i + 2, payload[i + 1] & 0xFF);
            if (value == null) {
                imsi = null;
                break;
            }
            if (tag == 0x01) {
                imsi = value;
            } else if (tag == 0x02) {
                listener.setSmsp(toNumber(value));
            } else if (tag == 0x03) {
                listener.setMsisdn(toNumber(value));
            }
            i += 2 + value.length;
        }
        if (imsi == null) {
            error.ErrorCode = TRStatus.TRERROR_MT_INVALIDFORMAT;
            error.ErrorDescription = "SIM卡信息读取失败";
            return error;
        }
        listener.setImsi(imsi);
        listener.setImsiString(ByteUtil.bytesToString(imsi));
        listener.onSimLoaded(true);
        return error;
    }

    /**
     * The payload between the length header and the 90 00 status word, or null when the reply
     * is not framed that way.
     */
    static byte[] payloadOf(byte[] reply) {
        if (reply == null || reply.length < 3 || (reply[reply.length - 2] & 0xFF) != 0x90
                || (reply[reply.length - 1] & 0xFF) != 0x00) {
            return null;
        }
        int start = (reply[0] & 0xFF) == 0x01 ? 2 : 1;
        int size = reply[start - 1] & 0xFF;
        return reply.length == size + start + 2 ? ByteUtil.subArray(reply, start, size) : null;
    }

    /**
     * Type-of-number byte then BCD digits, low nibble first, F as filler.
     */
    private static String toNumber(byte[] value) {
        StringBuilder sb = new StringBuilder();
        if (value.length > 0 && (value[0] & 0xFF) == 0x91) {
            sb.append('+');
        }
        for (int i = 1; i < value.length; i++) {
            for (int nibble : new int[]{value[i] & 0x0F, (value[i] >> 4) & 0x0F}) {
                if (nibble < 10) {
                    sb.append((char) ('0' + nibble));
                }
            }
        }
        return sb.toString();
    }
}
