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
 * The answer may name a firmware image to download and flash ({Firmware:{Url, Title, Message}},
 * update type 0) and a profile file to send to the watch ({File:{Version, Path, Title, Message}},
 * type 1); the firmware comes first, and each is forgotten once it is applied.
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

    public synchronized void cancelUpdate() {
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        request = null;
        updating = false;
    }

    private JSONObject pending(String key) {
        JSONObject o = firmware == null ? null : firmware.optJSONObject(key);
        String must = "File".equals(key) ? "Path" : "Url";
        return o != null && o.optString(must).length() > 0 ? o : null;
    }

    private JSONObject current() {
        return pending("Firmware") != null ? pending("Firmware") : pending("File");
    }

    /** 0: firmware, 1: profile file, -1: no update pending. */
    public synchronized int getUpdateType() {
        return pending("Firmware") != null ? 0 : pending("File") != null ? 1 : -1;
    }

    public synchronized boolean hasUpdate() {
        return getUpdateType() != -1;
    }

    public synchronized String getUpdateTitle() {
        return current() == null ? "" : current().optString("Title");
    }

    public synchronized String getUpdateMessage() {
        return current() == null ? "" : current().optString("Message");
    }

    public synchronized String getFirmwareUrl() {
        return pending("Firmware") == null ? "" : pending("Firmware").optString("Url");
    }

    public synchronized String getFileVersion() {
        return pending("File") == null ? "" : pending("File").optString("Version");
    }

    public synchronized String getFilePath() {
        return pending("File") == null ? "" : pending("File").optString("Path");
    }

    public synchronized void clearFirmwareUpdate() {
        if (firmware != null) {
            firmware.remove("Firmware");
        }
    }

    public synchronized void clearFileUpdate() {
        if (firmware != null) {
            firmware.remove("File");
        }
    }

    /** Forgets the watch and what the server said about it. */
    public synchronized void clear() {
        cancelUpdate();
        firmware = null;
        sn = null;
    }
}
