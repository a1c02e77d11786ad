package com.newland.me.module.security;

import com.newland.me.command.AppDataRequest;
import com.newland.me.command.DeviceInfoRequest;
import com.newland.me.command.ModeRequest;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceProtocol;

/**
 * Security module: device information (F1 01), the balance-enquiry AID list as application data
 * (1D 36) and the OTA mode switch (1D 33).
 */
public class SecurityModuleImpl extends AbstractModule implements SecurityModule {

    public SecurityModuleImpl(DeviceProtocol protocol) {
        super(protocol);
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_SECURITY;
    }

    @Override
    public GetDeviceInfo getDeviceInfo() {
        return (GetDeviceInfo) execute(new DeviceInfoRequest());
    }

    @Override
    public void flushBalance(byte[] aids) {
        execute(new AppDataRequest(aids));
    }

    @Override
    public void changeOTAMode(byte mode) {
        execute(new ModeRequest(mode));
    }
}
