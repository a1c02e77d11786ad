package com.newland.me.a.devicecmd;

import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.request.AbstractRequest;

/**
 * 设备SDK数据传输
 */
@CommandEntity(cmd = {0x1d, 0x51}, responseClass = DownSdkResponse.class)
public class DownSdkRequest extends AbstractRequest {

}
