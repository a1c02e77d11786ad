/*
 * Builds a type-65 packet of 104 bytes: the frame header, then three 32-byte fields for name,
 * version and payload. The version comes from stored settings through SpUtil, keyed by the app
 * context and user name that the NRController singleton holds, so that singleton must be set up
 * before construction.
 */
package com.zalrilix.sdk.nrs.nr.msg;

import com.zalrilix.sdk.nrs.nr.controller.NRController;
import com.zalrilix.sdk.nrs.nr.util.ByteUtil;
import com.zalrilix.sdk.util.SpUtil;

public class InitRequest {

    public int typeCode = 65;
    public int bodyLength = 96;
    public LengthValueField nameField;
    public LengthValueField payloadField;
    public LengthValueField cosField;

    public InitRequest(String name, byte[] payload) {
        nameField = new LengthValueField(name);
        payloadField = new LengthValueField(payload.length, payload);
        int cosVersion = SpUtil.getCosVer(NRController.getInstance().getAppContext(), NRController.getInstance().getUserName());
        // The version goes into a field with a declared length of 4.
        cosField = new LengthValueField(4, ByteUtil.getBytesByBigEnd(cosVersion));
    }

    public byte[] buildPacket() {
        byte[] packet = new byte[bodyLength + 8];
        System.arraycopy(ByteUtil.getBytes(typeCode), 0, packet, 0, 4);
        System.arraycopy(ByteUtil.getBytes(bodyLength), 0, packet, 4, 4);
        // Fields go straight into the packet at offsets 8, 40 and 72, with no separate body. They
        // are written in the order name, version, payload, which differs from the constructor's
        // argument order.
        System.arraycopy(nameField.toBytes(), 0, packet, 8, 32);
        System.arraycopy(cosField.toBytes(), 0, packet, 40, 32);
        System.arraycopy(payloadField.toBytes(), 0, packet, 72, 32);
        return packet;
    }
}
