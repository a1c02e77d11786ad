package bluetooth.le.lib;

/**
 * Command bytes sent to the box. Each name spells the bytes a command starts with; in the
 * 0F 0F 57 commands that carry data, byte 4 is the length of the data that follows.
 */
public final class BleCommands {

    /** Key state query: byte 5 of the reply is 1 when the box stores a key. */
    public static final byte[] CMD_0F0F57_00 = {0x0F, 0x0F, 0x57, 0x00};

    /** Write key: the 6 key characters go in at offset 5. */
    public static final byte[] CMD_0F0F57_02_6 = {0x0F, 0x0F, 0x57, 0x02, 0x06, 0, 0, 0, 0, 0, 0};

    /** Verify key: the 6 stored key characters go in at offset 5. */
    public static final byte[] CMD_0F0F57_03_6 = {0x0F, 0x0F, 0x57, 0x03, 0x06, 0, 0, 0, 0, 0, 0};

    /** Power off. */
    public static final byte[] CMD_0F0F57_08 = {0x0F, 0x0F, 0x57, 0x08};

    /** Power on. */
    public static final byte[] CMD_0F0F57_18 = {0x0F, 0x0F, 0x57, 0x18};

    /** Battery level: byte 5 of the reply. */
    public static final byte[] CMD_0F0F57_19 = {0x0F, 0x0F, 0x57, 0x19};

    /** Pair password, 4 data bytes. */
    public static final byte[] CMD_0F0F57_1B_04 = {0x0F, 0x0F, 0x57, 0x1B, 0x04, 0, 0, 0, 0};

    /** Read SIM info (IMSI, SMSP, MSISDN). */
    public static final byte[] CMD_F0F075_02 = {(byte) 0xF0, (byte) 0xF0, 0x75, 0x02};

    /** Read the box serial number (MTSN). */
    public static final byte[] CMD_F0F075_03_02 = {(byte) 0xF0, (byte) 0xF0, 0x75, 0x03, 0x02};

    /**
     * Read the COS version. Its name gives no bytes; it is put with the other F0 F0 75 reads.
     */
    public static final byte[] CMD_READ_COS_VERSION = {(byte) 0xF0, (byte) 0xF0, 0x75, 0x01};

    /** Key negotiation request without data; 16 data bytes from offset 9. */
    public static final byte[] CMD_F0F052_02_11 = {(byte) 0xF0, (byte) 0xF0, 0x52, 0x02, 0x11,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /** Key negotiation with the server's data; 16 data bytes from offset 9. */
    public static final byte[] CMD_F0F053_02_10 = {(byte) 0xF0, (byte) 0xF0, 0x53, 0x02, 0x10,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private BleCommands() {
    }
}
