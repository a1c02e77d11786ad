/*
 * Declares a field-less request for command 0x1d 0x0e, answered by IccCloseResponse.
 */
package com.newland.me.a.icc;

import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.request.AbstractRequest;

@CommandEntity(cmd = {0x1d, 0x0e}, responseClass = IccCloseResponse.class)
public class IccCloseRequest extends AbstractRequest {

}
