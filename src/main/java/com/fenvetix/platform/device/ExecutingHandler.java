/*
 * Callback with empty default methods, so subclasses override only the events they need;
 * ExecutorTask calls them on its handler's thread.
 */
package com.fenvetix.platform.device;

import com.fenvetix.platform.bean.Device;

public class ExecutingHandler<T> {
    public void onSuccess(Device device, T value) {
    }
    
    public void onError(Exception ex) {
    }
    
    public void onFailure(Exception ex) {
    }
    
    public void onProgress(T value, int progress, int total) {
    }
    
    public void onFinished() {
    }
}
