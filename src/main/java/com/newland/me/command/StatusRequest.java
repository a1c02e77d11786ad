/*
 * Request for command {-1, 17} with no fields, answered by StatusResponse.
 */
package com.newland.me.command;

import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;

@CommandEntity(code = { -1,  17 }, response = StatusResponse.class)
public class StatusRequest extends AbstractRequest {

}
