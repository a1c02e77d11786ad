/*
 * Reply to TlvSetRequest that declares no fields of its own.
 */
package com.newland.me.tlv;

import com.newland.mtypex.protocol.CommandResponse;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class TlvSetResponse extends CommandResponse {
    public TlvSetResponse() {
    }
}
