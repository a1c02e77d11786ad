/*
 * Declares a field-less request for command 0x1d 0x0c, answered by BatteryResponse.
 */
package com.newland.me.a.devicecmd;

import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.request.AbstractRequest;

@CommandEntity(cmd = {0x1d, 0x0c}, responseClass = BatteryResponse.class)
public class BatteryRequest extends AbstractRequest {

}
