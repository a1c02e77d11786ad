/*
 * Sends command 0x1d 0x04 with one Date, encoded by DateType into a fixed fourteen-byte field. The
 * reply is SetDeviceDateResponse, which decodes no fields.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.cmd.codec.DateType;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.request.AbstractRequest;

import java.util.Date;

@CommandEntity(cmd = {0x1d, 0x04}, responseClass = SetDeviceDateResponse.class)
public class SetDeviceDateRequest extends AbstractRequest {
    @InstructionField(name = "时间",
            index = 0,
            maxLen = 14,
            fixedLen = 14,
            codec = DateType.class)
    private Date deviceDate;

    // The Date object is kept by reference, so mutating it afterwards changes this request's
    // field.
    public SetDeviceDateRequest(Date deviceDate) {
        this.deviceDate = deviceDate;
    }
}
