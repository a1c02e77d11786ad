/*
 * Builds command 0x1d 0x30, answered by RestoreResponse. Its single four-byte binary field is a
 * bit mask made from the requested RestoreType tags.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.cmd.codec.BinaryFieldType;
import com.newland.mtype.module.common.manage.RestoreType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.InstructionField;
import com.newland.mtypex.request.AbstractRequest;

@CommandEntity(cmd = {0x1d, 0x30},
        responseClass = RestoreResponse.class)
public class RestoreRequest extends AbstractRequest {

    @InstructionField(name = "参数",
            index = 0,
            maxLen = 4,
            fixedLen = 4,
            codec = BinaryFieldType.class)
    byte[] parameters;

    public RestoreRequest(RestoreType[] types) {
        // combine the tags of all requested restore types into one bit mask
        int res = 0;
        // OR-ing makes duplicates harmless and the order of types irrelevant. For example, tags
        // 0x01 and 0x04 give res 0x05, and an empty array leaves res at 0.
        for (RestoreType type : types) {
            res |= type.getTag();
        }
        parameters = ISOUtils.intToBytes(res, 4, true);
    }

}
