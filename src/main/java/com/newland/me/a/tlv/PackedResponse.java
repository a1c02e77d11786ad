/*
 * Empty reply entity for PackedRequest; no fields are decoded.
 */
package com.newland.me.a.tlv;

import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class PackedResponse extends AbstractResponse {

}
