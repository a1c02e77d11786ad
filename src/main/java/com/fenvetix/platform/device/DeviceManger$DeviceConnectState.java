package com.fenvetix.platform.device;

/**
 * Connection and setup stages, listed from no connection to the latest step.
 */
public enum DeviceManger$DeviceConnectState {
    STATE_NONE,
    STATE_SEARCH,
    STATE_SEARCH_DONE,
    STATE_CONNECTING,
    STATE_CONNECTED,
    STATE_FETCH_KSN,
    STATE_FETCH_SE,
    STATE_FETCH_CARDINFO,
    STATE_AUTHORITY,
    STATE_OTA
}
