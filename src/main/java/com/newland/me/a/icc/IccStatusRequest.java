/*
 * Declares a field-less request for command 0xe1 0x01, answered by IccStatusResponse.
 */
package com.newland.me.a.icc;

import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.request.AbstractRequest;

@CommandEntity(cmd = {(byte) 0xe1, 0x01}, responseClass = IccStatusResponse.class)
public class IccStatusRequest extends AbstractRequest {

}
