/*
 * Builds a 156-byte terminal report. An 8-byte header holds type 35 and body length 148, followed
 * by an id slot and three integers. Then come 32-byte slots for the session token, the app version
 * and a stored last-foreground value, and finally two 4-byte SIM slots. The constructor reads
 * these values from the NRController singleton and SpUtil as they stand when the message is built;
 * toBytes only lays the fields out.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import android.text.TextUtils;

import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.util.ByteUtil;
import com.zalrilix.sdk.util.SpUtil;
import com.zalrilix.sdk.util.Utils;

public class TerminalInfoMsg {
    public int msgType = 35;
    public int bodyLength = 148;
    public FixedString idField = null;
    private int code = 0;
    private int flags = 0;
    private int mode = 0;
    public FixedString clientId = null;
    public FixedString softwareVersion = null;
    public FixedString lastForegroundTime = null;


    /**
     * Each of these fills a 4-byte slot in the frame, at offsets 148 and 152.
     */
    byte[] extraBytesA = new byte[4];
    byte[] extraBytesB = new byte[4];


    public TerminalInfoMsg(String id, int code, int flags, int mode) {
        this.idField = new FixedString(id);
        this.code = code;
        this.flags = flags;
        this.mode = mode;
        this.clientId = new FixedString(NRController.getInstance().getSessionToken());
        this.softwareVersion = new FixedString(Utils.getVersion(NRController.getInstance().getAppContext()));
        this.lastForegroundTime = new FixedString(SpUtil.getLastFreground(NRController.getInstance().getAppContext(), NRController.getInstance().getUserName()));

        // An empty SIM code becomes a zero-length array, so its slot stays zero.
        if (TextUtils.isEmpty(NRController.getInstance().getSimMcc())) {
            this.extraBytesA = "".getBytes();
        } else {
            this.extraBytesA = NRController.getInstance().getSimMcc().getBytes();
        }

        if (TextUtils.isEmpty(NRController.getInstance().getSimMnc())) {
            this.extraBytesB = "".getBytes();
        } else {
            this.extraBytesB = NRController.getInstance().getSimMnc().getBytes();
        }
    }

    public byte[] toBytes() {
        byte[] bodyBytes = new byte[bodyLength + 8];
        System.arraycopy(ByteUtil.getBytes(msgType), 0, bodyBytes, 0, 4);
        System.arraycopy(ByteUtil.getBytes(bodyLength), 0, bodyBytes, 4, 4);
        // The offsets are id 8, code 40, flags 44, mode 48, token 52, version 84 and
        // last-foreground value 116.
        System.arraycopy(idField.toBytes(), 0, bodyBytes, 8, 32);
        System.arraycopy(ByteUtil.getBytes(code), 0, bodyBytes, 40, 4);
        System.arraycopy(ByteUtil.getBytes(flags), 0, bodyBytes, 44, 4);
        System.arraycopy(ByteUtil.getBytes(mode), 0, bodyBytes, 48, 4);
        System.arraycopy(clientId.toBytes(), 0, bodyBytes, 52, 32);
        System.arraycopy(softwareVersion.toBytes(), 0, bodyBytes, 84, 32);
        System.arraycopy(lastForegroundTime.toBytes(), 0, bodyBytes, 116, 32);

        System.arraycopy(extraBytesA, 0, bodyBytes, 148, extraBytesA.length);
        System.arraycopy(extraBytesB, 0, bodyBytes, 152, extraBytesB.length);

        return bodyBytes;
    }

}
