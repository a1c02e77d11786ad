package com.newland.me.command;

import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.ResponseEntity;

/**
 * Reply to ResetRequest; it has no fields.
 */
@ResponseEntity
public class ResetResponse extends AbstractResponse {

}
