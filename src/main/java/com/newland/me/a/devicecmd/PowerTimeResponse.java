/*
 * Reply to PowerTimeRequest with no declared fields, so only what CommandResponse holds is
 * decoded.
 */
package com.newland.me.a.devicecmd;

import com.newland.mtypex.protocol.CommandResponse;
import com.newland.mtypex.protocol.ResponseEntity;

@ResponseEntity
public class PowerTimeResponse extends CommandResponse {


    public PowerTimeResponse() {
    }


}
