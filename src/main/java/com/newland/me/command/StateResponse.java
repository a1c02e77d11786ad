/*
 * Empty reply type bound to StateRequest; it declares no fields.
 */
package com.newland.me.command;

import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.ResponseEntity;

@ResponseEntity
public class StateResponse extends AbstractResponse {

}
