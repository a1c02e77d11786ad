/*
 * Keeps one shared link status, UNKNOWN until some caller sets it, in a lazily created singleton.
 */
package com.fenvetix.platform.common;

public class LinkStatusManager {

    /*连接状态*/
    public static enum LINK_STATUS {
        UNKNOWN, SYSTEM_NO_SUPPORT, NO_CONNECT, CONNECTING, CONNECTED, DISCONNECT
    }

    private LINK_STATUS status = LINK_STATUS.UNKNOWN;

    private LinkStatusManager() {
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    static class InstanceHolder {
        public static final LinkStatusManager instance = new LinkStatusManager();
    }

    public static LinkStatusManager getInstance() {
        return InstanceHolder.instance;
    }

    public final LINK_STATUS getStatus() {
        return status;
    }

    public final void setStatus(LINK_STATUS status) {
        this.status = status;
    }
}
