/*
 * Empty reply type bound to AppDataRequest through its response attribute.
 */
package com.newland.me.command;

import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.ResponseEntity;

@ResponseEntity
public class AppDataResponse extends AbstractResponse {


}
