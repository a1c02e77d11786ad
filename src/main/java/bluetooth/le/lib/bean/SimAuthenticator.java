/*
 * Builds SIM authentication commands from a challenge and interprets the reply. setChallenge
 * resets earlier state and encodes rand and autn twice. The length-prefixed old command goes to
 * SimAuthProcessor.process, and an F0 F0 75-framed new command is returned by getNewCommand.
 * authenticate runs the processor into a 128-byte buffer, then processResponse maps the reply's
 * status bytes to an error code and payload in the shared AuthResult. setChallenge must come
 * first; otherwise getOldCommand throws and authenticate returns false.
 */
package bluetooth.le.lib.bean;

import bluetooth.le.lib.bean.sim.DataHandler;
import bluetooth.le.lib.bean.sim.SimAuthProcessor;
import bluetooth.le.lib.bean.sim.SimEventDispatcher;
import bluetooth.le.lib.exception.AuthCommandException;

import java.util.Arrays;

/**
 * sim卡鉴权类
 */

public class SimAuthenticator implements DataHandler {

    private byte[] oldCommand = null;
    private byte[] newCommand = null;
    private byte[] rand = null;
    private byte[] sres = null;
    /**
     * The last challenge is kept across reset so setChallenge can detect a repeat; reset never
     * clears these two fields.
     */
    private byte[] randomA;
    private byte[] randomB;
    private AuthResult authInfo = new AuthResult();

    private void setErrorCode(int code) {
        authInfo.code = code;
    }

    private void setAuthBytes(byte[] bytes) {
        authInfo.bytes = bytes;
    }

    private byte[] getOldCommand() throws AuthCommandException {
        if (oldCommand == null) {
            throw new AuthCommandException("simAuth old command is not found");
        }
        return oldCommand;
    }

    public int getErrorCode() {
        return authInfo.code;
    }

    public byte[] getAuthBytes() {
        return authInfo.bytes;
    }

    private Boolean handleResponseData(byte[] data) {
        if (data == null) return false;

        // data[0] counts three header bytes plus the payload, which starts at index 4. Example:
        // 0x13 gives 16 bytes copied from indices 4 to 19, which needs length 20 or more. A byte
        // of 0x80 or above is negative, so it is rejected.
        int size = data[0] - 0x03;
        if (size < 0 || size > data.length - 4) return false;

        setAuthBytes(new byte[size]);
        System.arraycopy(data, 4, getAuthBytes(), 0, size);
        return true;
    }

    /**
     * The header is followed by a length byte, 0x10 for rand alone or 0x20 with autn. That gives a
     * total of 25 or 41 bytes, sized for 16-byte inputs; longer arrays overflow the buffer.
     */
    private void buildNewCommand(byte[] rand, byte[] autn) {
        byte[] commandHead = {(byte) 0xF0, (byte) 0xF0, (byte) 0x75, 0x02, 0x00, 0x58, 0x00, 0x00};

        newCommand = new byte[(autn != null) ? (9 + 16 + 16) : (9 + 16)];
        System.arraycopy(commandHead, 0, newCommand, 0, 8);
        newCommand[8] = 0x10;
        System.arraycopy(rand, 0, newCommand, 9, rand.length);
        if (autn != null) {
            newCommand[8] = 0x20;
            System.arraycopy(autn, 0, newCommand, 9 + rand.length, autn.length);
        }
    }


    /**
     * 生成旧sim卡认证命令
     *
     * @param rand：(16字节)随机数
     * @param autn：(16字节)签名数
     */
    public void buildOldCommand(byte[] rand, byte[] autn) {
        randomA = rand;
        randomB = autn;

        buildNewCommand(rand, autn);

        // Layout: total length minus one, a flag of 1 when autn is present, rand length, rand,
        // then autn length and autn. With 16-byte inputs that is 1+1+1+16+1+16 = 36 bytes; without
        // autn it is 19.
        int size, len;
        if (autn != null) {
            size = 36; // oldCommand size
            len = 1;   // lc
        } else {
            size = 19;  // oldCommand size
            len = 0;    // lc
        }

        oldCommand = new byte[size];
        oldCommand[0] = (byte) (size - 1);
        oldCommand[1] = (byte) len;
        oldCommand[2] = (byte) rand.length;
        System.arraycopy(rand, 0, oldCommand, 3, rand.length);

        if (autn != null) {
            oldCommand[3 + rand.length] = (byte) autn.length;
            System.arraycopy(autn, 0, oldCommand, 3 + rand.length + 1, autn.length);
        }
    }

    /**
     * 设置鉴权随机数并生成认证命令，与上次相同时返回false
     *
     * @param rand：(16字节)随机数
     * @param autn：(16字节)签名数
     */
    public Boolean setChallenge(byte[] rand, byte[] autn) {
        // A repeat returns false and keeps the existing commands and result. A challenge without
        // autn leaves randomB null, so it is never treated as a repeat.
        if (randomA != null && randomB != null) {
            if (Arrays.equals(randomA, rand) && Arrays.equals(randomB, autn)) {
                return false;
            }
        }
        reset();
        this.rand = rand;
        this.sres = autn;
        buildOldCommand(rand, autn);
        return true;
    }

    public byte[] getNewCommand() throws AuthCommandException {
        if (newCommand == null) {
            throw new AuthCommandException("simAuth new command is not found");
        }
        return newCommand;
    }

    public byte[] getSres() {
        return sres;
    }

    public byte[] getRand() {
        return rand;
    }

    /**
     * Also zeroes the error code, so a later failure that sets no code is reported as 0.
     */
    public void reset() {
        rand = null;
        sres = null;
        oldCommand = null;
        newCommand = null;
        authInfo.code = 0;
        authInfo.bytes = null;
    }

    public Boolean processResponse(byte[] data) {
        if (data == null || data.length == 0) {
            return false;
        }
        // Byte 1 selects the reply type. For type 0x05, byte 3 is the outcome, and the codes match
        // the ones BoxDevice.onAuthResult maps. Unknown outcomes or types fall through to true.
        // Data shorter than 4 bytes can throw when indexed.
        switch (data[1] & 0xFF) {
            case 0x05:
                if ((data[3] & 0xFF) == 0x00) {
                    setErrorCode(0);
                    return handleResponseData(data);
                } else if ((data[3] & 0xFF) == 0x01) {
                    setErrorCode(104);
                    return false;
                } else if ((data[3] & 0xFF) == 0x02) {
                    // Sync failure still copies the payload when its length is valid, so
                    // getAuthBytes can expose it.
                    setErrorCode(105);
                    int size = data[0] - 0x03;
                    if (size >= 0 && size <= data.length - 4) {
                        setAuthBytes(new byte[size]);
                        System.arraycopy(data, 4, getAuthBytes(), 0, size);
                    }
                    return false;
                } else if ((data[3] & 0xFF) == 0x40) {
                    setErrorCode(103);
                    return false;
                } else if ((data[3] & 0xFF) == 0x80) {
                    setErrorCode(102);
                    return false;
                }
                break;
            case 0x03:
                return true;
            // For type 0x06, byte 2 = 0x00 dispatches a null event and returns true. Byte 2 = 0x01
            // or 0x80 returns false and leaves the error code unchanged.
            case 0x06:
                if ((data[2] & 0xFF) == 0x00) {
                    SimEventDispatcher.dispatch(null);
                }
                if ((data[2] & 0xFF) == 0x01) {
                    return false;
                }
                if ((data[2] & 0xFF) == 0x80) {
                    return false;
                }

                break;
        }
        return true;
    }

    @Override
    public void handleData(byte[] data) {
        if (data != null && data.length == 0) {
        }
    }

    public Boolean authenticate(byte[] simId) {
        // Fixed 128-byte output buffer, starting all zero, that the processor fills before
        // processResponse reads it.
        byte[] result = new byte[128];
        try {
            // If no old command exists, the exception is logged and false is returned.
            if (SimAuthProcessor.process((byte) 0x58, getOldCommand(), simId, result) < 0) {
                setErrorCode(101);
                return false;
            }
        } catch (AuthCommandException e) {
            e.printStackTrace();
            return false;
        }
        return processResponse(result);
    }

    public static final String CLASS_NAME = SimAuthenticator.class.getCanonicalName();

}
