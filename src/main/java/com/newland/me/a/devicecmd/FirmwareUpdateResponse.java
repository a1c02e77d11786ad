/*
 * Holds the decoded reply to FirmwareUpdateRequest, laid out like AppUpdateResponse. It has a
 * 1-byte state from UpdateAppStateType, a 2-byte code from UpdateRespCodeType and 20 raw bytes,
 * and a getter exposes each one.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.impl.codec.BinaryFieldType;
import com.newland.me.impl.codec.UpdateAppStateType;
import com.newland.me.impl.codec.UpdateRespCodeType;
import com.newland.mtype.module.common.manage.UpdateAppRespCode;
import com.newland.mtype.module.common.manage.UpdateAppState;
import com.newland.mtypex.protocol.CommandResponse;
import com.newland.mtypex.protocol.ProtocolField;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class FirmwareUpdateResponse extends CommandResponse {


    @ProtocolField(name = "响应状态", index = 0, maxLen = 1, fixedLen = 1, codec = UpdateAppStateType.class)
    private UpdateAppState state;

    @ProtocolField(name = "响应码", index = 1, maxLen = 2, fixedLen = 2, codec = UpdateRespCodeType.class)
    private UpdateAppRespCode code;

    /**
     * Fixed at 20 bytes. getHash hands back this array without copying it.
     */
    @ProtocolField(name = "应用/固件内容", index = 2, maxLen = 20,fixedLen = 20,codec = BinaryFieldType.class)
    private byte[] hash;

    public UpdateAppState getState() {
        return state;
    }

    public UpdateAppRespCode getCode() {
        return code;
    }

    public byte[] getHash() {
        return hash;
    }



}
