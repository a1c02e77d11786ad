/*
 * Request for command {0x1d, 0x70} with no fields, answered by StateResponse.
 */
package com.newland.me.command;

import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;

@CommandEntity(code = { 0x1d, 0x70 }, response = StateResponse.class)
public class StateRequest extends AbstractRequest {

}
