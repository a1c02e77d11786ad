/*
 * Assembles a 616-byte registration frame. Its values come from the constructor arguments, the
 * NRController singleton, SpUtil storage, the paired BLE device and the app version. The
 * constructor gathers and converts every field up front, and toBytes only lays them out at fixed
 * offsets behind an 8-byte header of type and body length 608. Most fields use 32-byte FixedString
 * slots, with 4-byte integers and raw byte slots of 4 or 100 bytes in between.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import android.text.TextUtils;

import com.zalrilix.sdk.api.BleServiceApi;
import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.util.ByteUtil;
import com.zalrilix.sdk.util.SpUtil;
import com.zalrilix.sdk.util.Utils;

public class RegisterInfoMsg {
    public int msgType = 1;
    public int bodyLength = 608;
    public FixedString deviceId = null;
    public FixedString certData = null;
    public FixedString clientCode = null;
    public FixedString productName = null;
    public FixedString emptyField = null;
    public int state = 0;
    public FixedString boxSn = null;
    public FixedString cosVersion = null;
    public FixedString buildDate = null;

    /**
     * These raw slots are copied at their actual length, so a shorter value leaves the rest of its
     * slot zero.
     */
    byte[] authIdBytes = new byte[4];
    byte[] authKeyBytes = new byte[4];
    byte[] reservedBytes = new byte[100];
    byte[] extraInfoBytes = new byte[100];

    public int protocolVersion = 1;
    public FixedString releaseDate = null;
    public FixedString invertedKey = null;
    public FixedString softwareVer = null;
    public FixedString deviceName = null;

    public RegisterInfoMsg(String deviceId, byte[] certData, String productName, String clientCode, int state) {
        this.deviceId = new FixedString(deviceId);
        this.certData = new FixedString(certData.length, certData);
        this.clientCode = new FixedString(clientCode);
        this.productName = new FixedString(productName);
        this.emptyField = new FixedString("");
        this.state = state;

        // The stored Bluetooth address is used further down to look up the paired device's name.
        String devMac = SpUtil.getBtMac(NRController.getInstance().getAppContext(), NRController.getInstance().getUserName());

        try {
            new StringBuilder("MS=").append(SpUtil.getBoxSn(NRController.getInstance().getAppContext(), ""));
            this.boxSn = new FixedString(SpUtil.getBoxSn(NRController.getInstance().getAppContext(), ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        int ver = 0;
        try {
            new StringBuilder("cos=").append(SpUtil.getCosVer(NRController.getInstance().getAppContext(), ""));
            ver = SpUtil.getCosVer(NRController.getInstance().getAppContext(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The version integer becomes a 4-byte FixedString through ByteUtil.getBytesByBigEnd.
        this.cosVersion = new FixedString(4, ByteUtil.getBytesByBigEnd(ver));
        this.buildDate = new FixedString("2015-4-23");

        // An empty SIM value yields a zero-length array, which leaves its 4-byte slot zero in the
        // frame.
        if (TextUtils.isEmpty(NRController.getInstance().getSimMcc()))
            this.authIdBytes = "".getBytes();
        else
            this.authIdBytes = NRController.getInstance().getSimMcc().getBytes();

        if (TextUtils.isEmpty(NRController.getInstance().getSimMnc()))
            this.authKeyBytes = "".getBytes();
        else
            this.authKeyBytes = NRController.getInstance().getSimMnc().getBytes();


        this.reservedBytes = "".getBytes();

        String phoneNumber = NRController.getInstance().getPhoneNumber();

        if (TextUtils.isEmpty(phoneNumber))
            this.extraInfoBytes = "".getBytes();
        else
            this.extraInfoBytes = phoneNumber.getBytes();


        this.protocolVersion = 1;
        this.releaseDate = new FixedString("2015-4-23");

        // The session token goes into this slot as plain text and is inverted only when toBytes
        // runs.
        this.invertedKey = new FixedString(NRController.getInstance().getSessionToken());

        String btname = "";
        // If the paired-device lookup throws, the name stays empty and an empty slot is sent.
        try {
            btname = BleServiceApi.getPairedDevice(devMac).getDeviceInfo().name;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        this.deviceName = new FixedString(btname);
        this.softwareVer = new FixedString(Utils.getVersion(NRController.getInstance().getAppContext()));

    }

    /**
     * The offsets are deviceId 8, certData 40, clientCode 72, productName 104, emptyField 136,
     * state 168, boxSn 172, cosVersion 204 and buildDate 236. Then come 4-byte slots at 268 and
     * 272, 100-byte slots at 276 and 376, protocolVersion 476, releaseDate 480, the inverted token
     * 512, softwareVer 544 and deviceName 576, ending at 616.
     */
    public byte[] toBytes() {
        byte[] bodyBytes = new byte[bodyLength + 8];
        System.arraycopy(ByteUtil.getBytes(msgType), 0, bodyBytes, 0, 4);
        System.arraycopy(ByteUtil.getBytes(bodyLength), 0, bodyBytes, 4, 4);
        System.arraycopy(deviceId.toBytes(), 0, bodyBytes, 8, 32);
        System.arraycopy(certData.toBytes(), 0, bodyBytes, 8 + 32, 32);
        System.arraycopy(clientCode.toBytes(), 0, bodyBytes, 8 + 32 * 2, 32);
        System.arraycopy(productName.toBytes(), 0, bodyBytes, 8 + 32 * 3, 32);
        System.arraycopy(emptyField.toBytes(), 0, bodyBytes, 8 + 32 * 4, 32);
        System.arraycopy(ByteUtil.getBytes(state), 0, bodyBytes, 8 + 32 * 5, 4);
        System.arraycopy(boxSn.toBytes(), 0, bodyBytes, 8 + 32 * 5 + 4, 32);
        System.arraycopy(cosVersion.toBytes(), 0, bodyBytes, 8 + 32 * 6 + 4, 32);
        System.arraycopy(buildDate.toBytes(), 0, bodyBytes, 8 + 32 * 7 + 4, 32);
        System.arraycopy(authIdBytes, 0, bodyBytes, 8 + 32 * 8 + 4, authIdBytes.length);
        System.arraycopy(authKeyBytes, 0, bodyBytes, 8 + 32 * 8 + 8, authKeyBytes.length);
        System.arraycopy(reservedBytes, 0, bodyBytes, 8 + 32 * 8 + 12, reservedBytes.length);
        System.arraycopy(extraInfoBytes, 0, bodyBytes, 8 + 32 * 8 + 12 + 100, extraInfoBytes.length);
        System.arraycopy(ByteUtil.getBytes(protocolVersion), 0, bodyBytes, 8 + 32 * 8 + 12 + 200, 4);
        System.arraycopy(releaseDate.toBytes(), 0, bodyBytes, 8 + 32 * 8 + 4 + 12 + 200, 32);
        // Each of the 32 bytes, the length prefix included, is XORed with 0xff, so 0x41 becomes
        // 0xBE and the zero padding becomes 0xFF. toBytes returns a fresh array, so the stored
        // token is not changed.
        byte[] obj = this.invertedKey.toBytes();
        for (int i = 0; i < obj.length; i++) {
            obj[i] ^= 0xff;
        }
        System.arraycopy(obj, 0, bodyBytes, 8 + 32 * 9 + 4 + 12 + 200, 32);
        System.arraycopy(softwareVer.toBytes(), 0, bodyBytes, 8 + 32 * 10 + 4 + 12 + 200, 32);
        System.arraycopy(deviceName.toBytes(), 0, bodyBytes, 8 + 32 * 11 + 4 + 12 + 200, 32);
        return bodyBytes;
    }

}
