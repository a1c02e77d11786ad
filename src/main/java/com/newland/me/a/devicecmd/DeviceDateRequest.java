/*
 * Declares a field-less request for command 0x1d 0x05, answered by DeviceDateResponse.
 */
package com.newland.me.a.devicecmd;

import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.request.AbstractRequest;

@CommandEntity(cmd = {0x1d, 0x05}, responseClass = DeviceDateResponse.class)
public class DeviceDateRequest extends AbstractRequest {

}
