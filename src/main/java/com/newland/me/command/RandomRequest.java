/*
 * Request for command {-15, 2} with no fields, answered by RandomResponse.
 */
package com.newland.me.command;

import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;

@CommandEntity(code = { -15, 2 }, response = RandomResponse.class)
public class RandomRequest extends AbstractRequest{

}
