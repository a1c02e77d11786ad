/*
 * Hands out CardAppTrade and accepts the local data handler, APDU handler and device info bytes
 * used by an implementation.
 */
package cn.com.melrevik.tsm.business;

import cn.com.melrevik.script.ApduHandler;

public interface BusinessManager {
    CardAppTrade getCardAppTrade();

    void setLocalDataHandler(LocalDataHandler handler);

    void setApduHandler(ApduHandler apduHandler);

    void setDeviceInfo(byte[] deviceInfo);
}
