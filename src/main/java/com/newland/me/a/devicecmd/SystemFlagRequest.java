/*
 * Sends two one-byte flags under command code 0x1d 0x37 and expects a SystemFlagResponse.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.impl.codec.BinaryFieldType;
import com.newland.mtypex.protocol.Command;
import com.newland.mtypex.protocol.ProtocolField;
import com.newland.mtypex.request.CommandRequest;

@Command(code = {0x1d, 0x37}, response = SystemFlagResponse.class)
public class SystemFlagRequest extends CommandRequest {

    @ProtocolField(name = "运行烤机标志位", index = 0, maxLen = 1, fixedLen = 1, codec = BinaryFieldType.class)
    byte[] burnInFlag;
    @ProtocolField(name = "获取日志标志位", index = 1, maxLen = 1, fixedLen = 1, codec = BinaryFieldType.class)
    byte[] logFlag;

    // Callers should pass one-byte arrays, since each field has a fixedLen of 1. The arrays are
    // kept exactly as given.
    public SystemFlagRequest(byte[] burnInFlag, byte[] logFlag){
        this.burnInFlag = burnInFlag;
        this.logFlag = logFlag;
    }

}
