/*
 * Empty reply entity for IccOpenRequest; no fields are decoded.
 */
package com.newland.me.a.icc;

import com.newland.mtypex.protocol.AbstractResponse;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class IccOpenResponse extends AbstractResponse {

}
