/*
 * Lists reader commands, each carrying an integer code that is read through getCode.
 */
package com.fenvetix.cswiper;

enum ReaderCommand {
    GET_FIRMWARE_VERSION(0),
    GET_MCU_ID(1),
    GET_KSN_BY_COMMAND(2),
    ENABLE_SWIPE_WITH_WK(7),
    GET_BATTERY_VOLTAGE(9),
    /**
     * GET_KSN through PIN_ENTRY all share code 144, so the code alone cannot tell them apart.
     */
    GET_KSN(128 + 16),
    GET_KSN_BLOCKED(128 + 16),
    ENABLE_SWIPE(128 + 16),
    PIN_ENTRY(128 + 16),
    ENABLE_SWIPE_WITH_PIN(128);

    private final int code;

    final int getCode() {
        return this.code;
    }

    private ReaderCommand(int code) {
        this.code = code;
    }
}
