/*
 * Builds the request for command code 0x1D 0x32, answered by FirmwareUpdateResponse. Its fields,
 * lengths and codecs are the same as AppUpdateRequest's, so only the command code tells the two
 * apart on the wire. One constructor sends just the state and the content. The other also encodes
 * an offset and a total length.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.impl.codec.BinaryFieldType;
import com.newland.me.impl.codec.UpdateAppStateType;
import com.newland.mtype.module.common.manage.UpdateAppState;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.protocol.Command;
import com.newland.mtypex.protocol.ProtocolField;
import com.newland.mtypex.request.CommandRequest;

@Command(code = {0x1D, 0x32}, response = FirmwareUpdateResponse.class)
public class FirmwareUpdateRequest extends CommandRequest {

    // A single byte, written by UpdateAppStateType from the given UpdateAppState.
    @ProtocolField(name = "请求状态", index = 0, maxLen = 1, fixedLen = 1, codec = UpdateAppStateType.class)
    private UpdateAppState requestState;



    // Holds up to 1024 bytes of content for each request.
    @ProtocolField(name = "应用/固件内容", index = 1, maxLen = 1024, codec = BinaryFieldType.class)
    private byte[] content;

    @ProtocolField(name = "内容偏移量", index = 2, maxLen = 4, fixedLen = 4, codec = BinaryFieldType.class)
    private byte[] contentOffset;

    @ProtocolField(name = "内容偏移量", index = 3, maxLen = 4, fixedLen = 4, codec = BinaryFieldType.class)
    private byte[] fileLen;

    /**
     * @param requestState
     * 		请求状态
     * @param content
     * 		应用/固件内容
     */
    public FirmwareUpdateRequest(UpdateAppState requestState,byte[] content) {
        // This form leaves contentOffset and fileLen null.
        this.requestState=requestState;
        this.content = content;
    }

    /**
     * @param requestState
     * 		请求状态
     * @param content
     * 		应用/固件内容
     * @param contentOffset
     * 		内容偏移量
     * @param fileLen
     * 		文件总长度
     */
    public FirmwareUpdateRequest(UpdateAppState requestState, byte[] content, int contentOffset, int fileLen) {
        this.requestState=requestState;
        this.content = content;
        // Both ints go through ISOUtils.intToBytes with a length of 4, which matches the fixedLen
        // of 4 on their fields.
        this.contentOffset=ISOUtils.intToBytes(contentOffset,4, true);
        this.fileLen=ISOUtils.intToBytes(fileLen,4,true);
    }
}
