/*
 * Request for command {0x1d, 0x71} with no fields, answered by ResetResponse.
 */
package com.newland.me.command;

import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;

@CommandEntity(code = { 0x1d, 0x71 }, response = ResetResponse.class)
public class ResetRequest extends AbstractRequest {

}
