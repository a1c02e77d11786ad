/*
 * Reply to DeviceDateRequest that carries one Date, decoded by DateType from a fixed fourteen-byte
 * field. getDeviceDate exposes it, and no setter is declared.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.cmd.codec.DateType;
import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.protocol.ResponseEntity;

import java.util.Date;

@ResponseEntity
public class DeviceDateResponse extends AbstractResponse {
    @InstructionField(name = "时间",
            index = 0,
            maxLen = 14,
            fixedLen = 14,
            codec = DateType.class)
    private Date deviceDate;

    public Date getDeviceDate() {
        return deviceDate;
    }

}
