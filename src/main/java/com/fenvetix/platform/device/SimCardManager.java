/*
 * Gives the rest of the app access to the secure element on the current Bluetooth device: a lazily
 * created DeviceController wraps the SE service, a cached ISession from its first reader opens
 * channels, and the public methods read the SE id, account info and the service itself through
 * them. Each access goes through getController, which rebuilds the controller when its service is
 * missing or disconnected, so callers need no separate connect step. Reading the SE id tries the
 * controller first and falls back to a raw APDU exchange.
 */
package com.fenvetix.platform.device;

import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.bluetoothapi.IChannel;
import com.chinamobile.bluetoothapi.IReader;
import com.chinamobile.bluetoothapi.ISEService;
import com.chinamobile.bluetoothapi.ISession;
import com.chinamobile.bluetoothapi.icapdu.AccountInfo;
import com.chinamobile.bluetoothapi.impl.SeServiceType;
import com.fenvetix.library.util.DeviceUtil;
import com.fenvetix.library.util.StringUtil;
import com.fenvetix.platform.bean.Device;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.Config;
import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SimCardManager {
    private static SimCardManager instance;
    
    public static SimCardManager getInstance() {
        if (instance == null) {
            synchronized (SimCardManager.class) {
                instance = new SimCardManager();
            }
        }
        return instance;
    }

    private DeviceController controller;
    private ISession session;
    
    private DeviceController getController() {
        // The controller is rebuilt when there is none, its service is null, or the service is
        // not connected. The device, mobile number and IMSI are read at rebuild time.
        if (controller == null || controller.getSeService() == null || !controller.getSeService().isConnected()) {
            ApplicationEx context = ApplicationEx.getInstance();
            // When no subscriber id can be read, a fixed 15-character value is sent as KEY_IMSI
            // instead.
            String imsi = DeviceUtil.getSubscriberId2(context);
            if (TextUtils.isEmpty(imsi)) imsi = "EEEEEEEEEEEEEEE";
            Device device = getCurrentDevice();
            Map<String, String> params = new HashMap<>();
            params.put("KEY_BTADDR", device.getAddress());
            params.put("KEY_SN", device.getSn());
            params.put("KEY_MOBILE_NO", context.getUserInfo().getMobile());
            params.put("KEY_IMSI", imsi);
            controller = new DeviceController(SeServiceType.BLUETOOTH, params, context, new SimCardManager$SeServiceCallback(this));
        }
        
        return controller;
    }
    
    private ISession getSession() throws IOException {
        // A session is reused until it is closed; readSeId's fallback closes it, so the next call
        // opens a new one.
        if (session == null || session.isClosed()) {
            IReader[] readers = getController().getSeService().getReaders();
            if (readers.length <= 0) {
                Log.e(tag, "Readers length == 0");
                throw new RuntimeException("Readers length == 0");
            } else {
                // Only the first reader is used when several are reported.
                session = readers[0].openSession();
            }
        }
        
        return session;
    }
    
    private static Device getCurrentDevice() {
        return DeviceManger.getInstance().getDevice();
    }
    
    static final String tag = SimCardManager.class.getSimpleName();
    
    public final IChannel openChannel(byte[] selectResult, boolean secure) throws IOException {
        if (Config.isDebug()) {
            String type = secure ? "openLogicalChannel " : "openBasicChannel ";
            Log.e(tag, type + StringUtil.bytesToHex(selectResult));
        }
        
        ISession session = this.getSession();
        // secure selects a logical channel, otherwise the basic channel, each opened with the
        // given select bytes.
        return secure ? session.openLogicalChannel(selectResult) : session.openBasicChannel(selectResult);
    }
    
    public final String getSeId() throws IOException {
        String seid = this.readSeId();
        if (!TextUtils.isEmpty(seid)) {
            // Longer ids carry a 4-character prefix
            if (seid.length() > 20) seid = seid.substring(4);
            if (Config.isDebug()) Log.e(tag, String.format("Device SeId is : %s", seid));
        }
        return seid;
    }
    
    private String readSeId() throws IOException {
        ISession session = null;
        String seid;
        try {
            seid = StringUtil.bytesToHex(getController().fetchSeid());
            // An all-F reply is treated as an error, and like any exception from the controller it
            // sends control to the fallback below.
            if ("ffffffffffff".equalsIgnoreCase(seid)) {
                throw new IllegalStateException("指令返回错误");
            }
            return seid;
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to reading the id (tag 0x44) through an APDU on a basic channel
            session = this.getSession();
            IChannel channel = this.openChannel(ISOUtils.hex2byte("D156000142"), false);
            byte[] result = channel.transmit(new byte[] { (byte) -127, (byte) -54, (byte) 0, (byte) 68, (byte) 0 });
            byte[] returnCode = new byte[2];
            // The last two bytes are the ISO 7816 status word and must be 0x90 0x00; a reply
            // shorter than two bytes makes this copy throw.
            System.arraycopy(result, result.length - 2, returnCode, 0, 2);
            if (!Arrays.equals(returnCode, new byte[] { (byte) 144, (byte) 0 })) {
                throw new DeviceInvokeException("指令返回状态错误！");
            }
            byte[] data = new byte[result.length - 2];
            System.arraycopy(result, 0, data, 0, data.length);
            TLVPackage tlvp = ISOUtils.newTlvPackage();
            // The remaining bytes are parsed as TLV and the value of tag 68 is returned as hex.
            tlvp.unpack(data);
            seid = StringUtil.bytesToHex(tlvp.getValue(68));
        } finally {
            // session is set only on the fallback path, so the controller path leaves the cached
            // session open, while the fallback closes it even when an exception propagates.
            if (session != null) {
                session.close();
            }
        }
        
        return seid;
    }
    
    public final AccountInfo getAccountInfo(byte[] sams) throws IOException {
        return getController().fetchAccountInfo(sams);
    }
    
    public final ISEService getSeService() {
        return getController().getSeService();
    }
}
