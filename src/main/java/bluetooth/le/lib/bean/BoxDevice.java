/*
 * Keeps the state of one connected box and turns raw command responses into that state.
 * DeviceInfo, SimInfo, KeyHolder and SimAuthenticator are each created lazily on first get and
 * then reused. The on* handlers check each response's trailing 90 00 status word and parse a
 * length-prefixed payload. They cache the serial and firmware version in PrefsUtil under the box
 * MAC, and report to the delegate's current callback, cast to the type the running operation
 * expects. notifyError posts to a main-looper handler, so failures reach callbacks on the main
 * thread. setDelegate must run before the auth, secret and pair paths, which dereference delegate
 * without a null check.
 */
package bluetooth.le.lib.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import bluetooth.le.lib.bean.sim.SimResponseParser;
import bluetooth.le.lib.callback.BleAuthCallback;
import bluetooth.le.lib.callback.BlePairCallback;
import bluetooth.le.lib.callback.BleSecretCallback;
import bluetooth.le.lib.command.BleOperation;
import bluetooth.le.lib.exception.StorageException;
import bluetooth.le.lib.util.ByteUtil;
import bluetooth.le.lib.util.KeyUtil;
import bluetooth.le.lib.util.PrefsUtil;

import tr.caltevan.TRError;
import tr.mivetra.zalrilix.TRLog;

public class BoxDevice {
    static final String TAG = BoxDevice.class.getCanonicalName();

    /* 远程型号对象*/
    private DeviceInfo deviceInfo;

    private SimInfo simInfo;

    private KeyHolder keyHolder;

    /* 远程设备鉴权对象*/
    private SimAuthenticator authTarget;

    /* 硬件设备事件监听*/
    bluetooth.le.lib.connect.DeviceEventListener listener;

    /**
     * Source of the callback for the running operation; BoxMessageHandler also uses it to clear
     * and restart pending work after an error.
     */
    bluetooth.le.lib.delegate.BleTaskManager delegate;

    /**
     * IMSI as a string, written by SimCallbackAdapter; the byte form lives separately in
     * SimInfo.imsi.
     */
    String imsi = "";

    public BoxDevice(bluetooth.le.lib.connect.DeviceEventListener linst) {
        listener = linst;
    }

    public KeyHolder getKeyHolder() {
        if (keyHolder == null) {
            keyHolder = new KeyHolder();
        }
        return keyHolder;
    }

    public DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }
        return deviceInfo;
    }

    public SimInfo getSimInfo() {
        if (simInfo == null) {
            simInfo = new SimInfo();
        }
        return simInfo;
    }

    /**
     * The same instance must survive from setChallenge to authenticate, because it holds the built
     * command and the last result between those calls.
     */
    public SimAuthenticator getAuthTarget() {
        if (authTarget == null) {
            Log.e(TAG, "create new auth target");
            authTarget = new SimAuthenticator();
        }
        return authTarget;
    }

    public void setDelegate(bluetooth.le.lib.delegate.BleTaskManager dg) {
        delegate = dg;
    }

    /**
     * Must run before onSerialNumber or onVersionRead, since those persist under
     * getDeviceInfo().mac. Cached serial and version default to "" and 0 when nothing is stored
     * for this address.
     */
    public void loadDeviceInfo(final BluetoothDevice device) {
        getDeviceInfo().mac = device.getAddress();
        getDeviceInfo().name = device.getName();
        getDeviceInfo().mtsn = PrefsUtil.getPref(device.getAddress(), "box_sn", "");
        getDeviceInfo().cos = PrefsUtil.getPref(device.getAddress(), "box_fw_ver", 0);
    }

    public Boolean onSerialNumber(BleOperation op, byte[] result) {
        // Accepts only responses of at least 10 bytes that end in 90 00 and do not start with 80
        // 00 00.
        if (result.length >= 10 &&
                ((result[0] & 0xFF) != 0x80 || (result[1] & 0xFF) != 0x00 || (result[2] & 0xFF) != 0x00) &&
                (result[result.length - 2] & 0xFF) == 0x90 && (result[result.length - 1] & 0xFF) == 0x00) {

            String sn = "";
            // A leading 0x01 marks the long layout: 01, length, payload, 90 00, so the total is
            // size + 4. Otherwise byte 0 is the length itself and the total is size + 3. A 12-byte
            // reply starting 01 08 passes the first check, since 8 + 4 = 12.
            if ((result[0] & 0xFF) == 0x01) {
                int size = result[1] & 0xFF;
                if (result.length == size + 4) {
                    sn = KeyUtil.toHexString(ByteUtil.subArray(result, 2, size));
                    getDeviceInfo().mtsnByte = ByteUtil.subArray(result, 2, size);
                }
            } else {
                int size = result[0] & 0xFF;
                if (result.length == size + 3) {
                    sn = KeyUtil.toHexString(ByteUtil.subArray(result, 1, size));
                    getDeviceInfo().mtsnByte = ByteUtil.subArray(result, 1, size);
                }
            }
            // When neither length check matches, sn stays empty, so nothing is stored and the
            // method returns false.
            if (!TextUtils.isEmpty(sn)) {
                getDeviceInfo().mtsn = sn;
                try {
                    PrefsUtil.putPref(getDeviceInfo().mac, "box_sn", sn);
                } catch (StorageException e) {
                    e.printStackTrace();
                }
                StringBuilder sb = new StringBuilder();
                sb.append("setMtsn  value = ").append(ByteUtil.toHexString(result));
                TRLog.log("2", "MtoA001,%s", sn);
                TRLog.log("APP-MT100", "读取MT100序列号结果：" + sn);
                return true;
            }
        }
        return false;
    }

    /**
     * Only status 0 is inspected. Any other status keeps the caller's message and is passed on
     * unchanged.
     */
    public Boolean onAuthResult(BleOperation op, int status, byte[] result, String msg) {
        String msgCode = msg;
        switch (status) {
            case 0: // success
                msgCode = "鉴权成功";
                // Errors reported by the parser win over the authenticator result, and their code
                // replaces status.
                TRError tre = SimResponseParser.checkError(result);
                if (tre.ErrorCode > 0) {
                    status = tre.ErrorCode;
                    msgCode = tre.ErrorDescription;
                } else if (!getAuthTarget().authenticate(result)) {
                    switch (getAuthTarget().getErrorCode()) {
                        case 102:
                            status = 102;
                            msgCode = "SIM卡为空";
                            break;
                        case 105:
                            status = 105;
                            msgCode = "同步失败";
                            break;
                        case 103:
                            status = 103;
                            msgCode = "SIM卡已更换";
                            break;
                        default:
                            status = 104;
                            msgCode = "未知错误";
                            break;
                    }
                } else {
                    status = 0;
                }
                break;
        }
        TRLog.log("3", "StoA002,%d,%s", status, KeyUtil.toHexString(result));
        TRLog.log("APP-SIM", "请求SIM卡执行鉴权结果(0-成功 )：" + status + " 结果：" + KeyUtil.toHexString(result));
        // Only positive statuses fail the operation. A negative status skips onFailure but still
        // reaches the callback and returns false.
        if (status > 0) {
            op.onFailure(status, msgCode);
        }
        // The callback is told about both success and failure. The pending callback must be a
        // BleAuthCallback, or the cast throws ClassCastException.
        if (delegate.getCallback() != null) {
            ((BleAuthCallback) delegate.getCallback()).auth(status, result, msgCode);
        }
        return status == 0;
    }

    /**
     * A non-zero status returns false without calling onFailure. On 0, the parser fills SimInfo
     * through SimCallbackAdapter.
     */
    public Boolean onSimInfoResult(BleOperation op, int status, byte[] result, String msg) {
        Boolean ret = false;
        StringBuilder sb = new StringBuilder();
        sb.append("setSiminfo  status = ").append(status).append(" result=").append(ByteUtil.toHexString(result));

        switch (status) {
            case 0: // success
                TRError te = SimResponseParser.checkError(result);
                sb.append("setSiminfo ErrorCode=").append(te.ErrorCode).append(" ErrorDescription=").append(te.ErrorDescription);
                if (te.ErrorCode > 0) {
                    op.onFailure(te.ErrorCode, te.ErrorDescription);
                    // Clearing makes SimInfo.isReady false, so partial data from a failed read is
                    // never reported as loaded.
                    getSimInfo().clear();
                } else {
                    TRError tre = SimResponseParser.getInstance().parse(result, new SimCallbackAdapter(this));
                    if (tre.ErrorCode > 0) {
                        op.onFailure(tre.ErrorCode, tre.ErrorDescription);
                        getSimInfo().clear();
                    } else {
                        ret = true;
                    }
                }
                break;
        }
        return ret;
    }

    /**
     * Needs only 4 bytes plus the trailing 90 00. The payload layouts are the same as in
     * onSerialNumber.
     */
    public Boolean onVersionRead(BleOperation op, byte[] result) {
        byte[] bytes = null;
        if (result.length < 4 ||
                (result[result.length - 2] & 0xFF) != 0x90 || (result[result.length - 1] & 0xFF) != 0x00) {
            return false;
        }
        // Example: 01 02 aa bb 90 00 is 6 bytes = 2 + 4, so the long layout applies; 02 aa bb 90
        // 00 is 5 bytes = 2 + 3, so the short one does.
        if ((result[0] & 0xFF) == 0x01) {
            int size = result[1] & 0xFF;
            if (result.length == size + 4) {
                bytes = ByteUtil.subArray(result, 2, size);
            }
        } else {
            int size = result[0] & 0xFF;
            if (result.length == size + 3) {
                bytes = ByteUtil.subArray(result, 1, size);
            }
        }

        if (bytes != null) {
            // The payload is converted by ByteUtil.getIntByBigEnd and stored as cos, both in
            // memory and in prefs.
            int ver = ByteUtil.getIntByBigEnd(bytes);
            getDeviceInfo().cos = ver;
            try {
                PrefsUtil.putPref(getDeviceInfo().mac, "box_fw_ver", ver);
            } catch (StorageException e) {
                e.printStackTrace();
            }
            TRLog.log("2", "MtoA002,%d", ver);
            TRLog.log("APP-MT100", "读取MT100软件版本号结果：" + ver);
            return true;
        }

        return false;
    }

    /**
     * Code 0 means success and 1 means failure.
     */
    public Boolean onSecretResult(BleOperation op, int status, byte[] result, String msg) {
        int code = 0;
        do {
            // The do/while(false) lets one combined check break out. It fails on non-zero status,
            // null, two bytes or fewer, or a missing 90 00, so a bare 90 00 reply counts as
            // failure.
            if (status != 0 || result == null || result.length <= 2 ||
                    (result[result.length - 2] & 0xFF) != 0x90 || (result[result.length - 1] & 0xFF) != 0x00) {
                code = 1;
                break;
            }
        } while (false);

        TRLog.log("2", "MtoA003,%d,%s", code, ByteUtil.toHexString(result));
        TRLog.log("APP-MT100", "MT100秘钥协商启用结果(0-成功，1-失败)：" + code);

        // The callback receives the code in every case, and the pending callback must be a
        // BleSecretCallback.
        if (delegate.getCallback() != null) {
            ((BleSecretCallback) delegate.getCallback()).secret(code);
        }

        return code == 0;
    }

    /**
     * Passes the current DeviceInfo and null as the third argument to the pending BlePairCallback.
     */
    public void notifyPair(int status, Object result) {
        if (delegate.getCallback() != null) {
            ((BlePairCallback) delegate.getCallback()).pair(status, getDeviceInfo(), null, result);
        }
    }

    /**
     * The level is derived from byte 5. Null or shorter data leaves the stored battery value
     * unchanged.
     */
    public void updateBattery(byte[] data) {
        int level;
        if (data != null && data.length >= 6) {
            level = ByteUtil.getPower(data[5]);
            TRLog.log("1", "BtoA007,%d", level);
            TRLog.log("APP-BT", "读取盒子电量结果：" + level);
            getDeviceInfo().battery = level;
        }
    }

    /**
     * May be called from any thread. The code travels in arg1 and the text in obj, and msg must be
     * non-null because the handler calls toString on it.
     */
    public void notifyError(int code, String msg) {
        Log.e(TAG, "error->" + msg);
        Message message = handler.obtainMessage();
        message.what = BoxMessageHandler.MSG_ERROR;
        message.arg1 = code;
        message.obj = msg;
        message.sendToTarget();
    }

    /**
     * Built at construction and bound to the main looper, so error handling runs there no matter
     * which thread posted it.
     */
    private Handler handler = new BoxMessageHandler(this, Looper.getMainLooper());
}
