/*
 * Declares the device-information command with no fields and holds one shared ProductIdCodec,
 * which DeviceInfoResponse uses to turn its two product-ID bytes into a ProductID.
 */
package com.newland.me.command;

import com.newland.me.module.security.GetDeviceInfo;
import com.newland.me.protocol.codec.ProductIdCodec;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtypex.base.AbstractRequest;
import com.newland.mtypex.instruction.CommandEntity;

/**
 * Command {-15, 1} with no fields; the reply is DeviceInfoResponse, read as GetDeviceInfo.
 */
@CommandEntity(code = { -15, 1 }, response = GetDeviceInfo.class)
public class DeviceInfoRequest extends AbstractRequest {
    private static DeviceLogger logger = DeviceLoggerFactory
            .getLogger(DeviceInfoRequest.class);

    // A single static instance reused by DeviceInfoResponse.getProductID, so no codec is created
    // per call.
    static final ProductIdCodec productIdSerializer = new ProductIdCodec();
}
