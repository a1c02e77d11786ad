package com.fenvetix.platform.common;

import android.content.Context;

import com.fenvetix.core.http.HttpRequest;
import com.fenvetix.core.http.IHttpRequestEvents;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.device.DeviceManger;
import com.fenvetix.platform.http.BusinessRequest;
import com.fenvetix.platform.request.CommonRequestFactory;

import org.json.JSONObject;

/**
 * 手表固件升级: when the watch connects it asks the business server (queryFirmware.do) about the
 * watch's firmware and profile, and keeps the answer until the watch goes or the user logs out.
 * startUpdate(device) reports whether an update for that watch is known, and marks it started.
 */
public class FirmwareUpdateManager {
    private static FirmwareUpdateManager instance;

    private BusinessRequest request;
    /** retData of queryFirmware.do for the watch with serial number sn. */
    private JSONObject firmware;
    private String sn;
    private boolean updating;

    private FirmwareUpdateManager() {
    }

    public static synchronized FirmwareUpdateManager getInstance() {
        if (instance == null) {
            instance = new FirmwareUpdateManager();
        }
        return instance;
    }

    /** Asks the server about the firmware of the watch that has just connected. */
    public synchronized void onWatchConnected(Context context) {
        Device device = DeviceManger.getInstance().getDevice();
        if (device == null) {
            return;
        }
        clear();
        sn = device.getSn();
        final BusinessRequest query = CommonRequestFactory.requestFirmware(context, device.getSn(), device.getSeid(),
                device.getTypeCode(), device.getOrganization(), device.getDeviceVersion(), device.getProfileVer());
        query.setShowProgress(false);
        query.setShowErrorMessage(false);
        query.setEvents(new IHttpRequestEvents() {
            @Override
            public void onSuccess(HttpRequest r) {
                synchronized (FirmwareUpdateManager.this) {
                    if (request == query && r.getResponseHandler().getResultData() instanceof JSONObject) {
                        firmware = (JSONObject) r.getResponseHandler().getResultData();
                    }
                }
            }
        });
        request = query;
        query.execute();
    }

    public synchronized void onWatchDisconnected() {
        clear();
    }

    /** True when the server named an update for this watch; the update then counts as started. */
    public synchronized boolean startUpdate(Device device) {
        if (device == null || firmware == null || firmware.length() == 0 || sn == null || !sn.equals(device.getSn())) {
            return false;
        }
        updating = true;
        return true;
    }

    /** True when the server named an update for the connected watch. */
    public synchronized boolean hasUpdate() {
        return firmware != null && firmware.length() > 0;
    }

    /** The kind of update the server named ("Type": 0 a firmware image, 1 a profile file); -1 for none. */
    public synchronized int getUpdateType() {
        return hasUpdate() ? firmware.optInt("Type", -1) : -1;
    }

    public synchronized void cancelUpdate() {
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        request = null;
        updating = false;
    }

    /** Forgets the watch and what the server said about it. */
    public synchronized void clear() {
        cancelUpdate();
        firmware = null;
        sn = null;
    }
}
