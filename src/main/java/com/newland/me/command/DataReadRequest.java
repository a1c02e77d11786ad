/*
 * Request for command {-1, 16} with no fields; the reply is decoded into DataReadResponse.
 */
package com.newland.me.command;

import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;

@CommandEntity(code = { -1, 16 }, response = DataReadResponse.class)
public class DataReadRequest extends AbstractRequest {

}
