/*
 * Declares a field-less request for command 0x1d 0x08, answered by StateResponse.
 */
package com.newland.me.a.devicecmd;

import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.request.AbstractRequest;

@CommandEntity(cmd = {0x1d, 0x8}, responseClass = StateResponse.class)
public class StateRequest extends AbstractRequest {
}
