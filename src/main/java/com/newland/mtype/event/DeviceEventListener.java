package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T extends DeviceEvent> {

    void onEvent(T event, Handler handler);

    /** Handler on which the listener wants to be called, or null. */
    Handler getUIHandler();
}
