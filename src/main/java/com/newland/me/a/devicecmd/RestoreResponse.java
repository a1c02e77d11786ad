/*
 * Empty reply entity for RestoreRequest; no fields are decoded.
 */
package com.newland.me.a.devicecmd;

import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class RestoreResponse extends AbstractResponse {

}
