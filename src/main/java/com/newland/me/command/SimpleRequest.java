/*
 * Request for command {-1, 18} with no fields, answered by SimpleResponse.
 */
package com.newland.me.command;

import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;

@CommandEntity(code = { -1,  18 }, response = SimpleResponse.class)
public class SimpleRequest extends AbstractRequest {

}
