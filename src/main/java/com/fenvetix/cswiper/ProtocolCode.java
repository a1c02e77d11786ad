/*
 * Pairs each protocol code with a length, and maxLength reports the largest length among all of
 * the constants.
 */
package com.fenvetix.cswiper;

enum ProtocolCode {
    COMMAND_GET_FIRMWARE(0, 7), 
    COMMAND_GET_BATTERY_VOLTAGE(9, 5), 
    COMMAND_GET_KSN(2, 0), 
    COMMAND_ENABLE_SWIPE(241, 5), 
    COMMAND_GET_PIN(152, 4), 
    COMMAND_GET_EPB(153, 21), 
    /**
     * Format-ID codes run from 52 to 68, so none of them clashes with any COMMAND code listed
     * above.
     */
    FORMAT_ID_34(52, 174), 
    FORMAT_ID_36(54, 168), 
    FORMAT_ID_38(56, 168), 
    FORMAT_ID_39(57, 188), 
    FORMAT_ID_40(64, 179), 
    FORMAT_ID_41(65, 193), 
    FORMAT_ID_42(66, 173), 
    FORMAT_ID_43(67, 109), 
    FORMAT_ID_44(68, 99);

    private final int code;
    private final int length;

    final int getCode() {
        return this.code;
    }

    final int getLength() {
        return this.length;
    }

    static int maxLength() {
        // Starts at 0 and keeps the running maximum over values(); with these constants it returns
        // 193, from FORMAT_ID_41.
        int result = 0;
        ProtocolCode[] array;
        int length = (array = values()).length;

        for(int i = 0; i < length; ++i) {
            ProtocolCode command = array[i];
            if (result < command.length) {
                result = command.length;
            }
        }

        return result;
    }

    private ProtocolCode(int code, int length) {
        this.code = code;
        this.length = length;
    }
}
