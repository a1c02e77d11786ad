package com.newland.me.a.devicecmd;

import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.request.AbstractRequest;

/**
 * 设备SDK数据传输
 */
@CommandEntity(cmd = {0x1d, 0x50}, responseClass = UpSdkResponse.class)
public class UpSdkRequest extends AbstractRequest {

}
