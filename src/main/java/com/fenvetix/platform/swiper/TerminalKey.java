package com.fenvetix.platform.swiper;

import com.fenvetix.platform.common.LklPreferences;

/**
 * 终端密钥: 登录应答给出的 MAC / PIN / 工作密钥 (十六进制), 按终端号保存在本机偏好中
 */
public class TerminalKey {

    private static final String MAC = "terminal_mac_key_";
    private static final String PIN = "terminal_pin_key_";
    private static final String WORK = "terminal_work_key_";

    public static void saveMacKey(String terminalId, String key) {
        save(MAC, terminalId, key);
    }

    public static void savePinKey(String terminalId, String key) {
        save(PIN, terminalId, key);
    }

    public static void saveWorkKey(String terminalId, String key) {
        save(WORK, terminalId, key);
    }

    /** 终端的 PIN 密钥, 没有时为空串 */
    public static String getPinKey(String terminalId) {
        return LklPreferences.getInstance().getString(PIN + terminalId);
    }

    /** 终端的工作密钥, 没有时为空串 */
    public static String getWorkKey(String terminalId) {
        return LklPreferences.getInstance().getString(WORK + terminalId);
    }

    private static void save(String prefix, String terminalId, String key) {
        LklPreferences.getInstance().putString(prefix + terminalId, key == null ? "" : key);
    }
}
