package com.fenvetix.platform.swiper;

import com.fenvetix.platform.common.LklPreferences;

/**
 * The terminal's MAC, PIN and work keys that the login answer hands out, kept per terminal id.
 */
public final class TerminalKey {

    private TerminalKey() {
    }

    public static void saveMacKey(String terminalId, String key) {
        LklPreferences.getInstance().putString("terminal_mac_key_" + terminalId, key);
    }

    public static void savePinKey(String terminalId, String key) {
        LklPreferences.getInstance().putString("terminal_pin_key_" + terminalId, key);
    }

    public static void saveWorkKey(String terminalId, String key) {
        LklPreferences.getInstance().putString("terminal_work_key_" + terminalId, key);
    }
}
