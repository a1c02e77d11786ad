package com.newland.me;

import com.newland.me.module.cardreader.CardReaderModule;
import com.newland.me.module.devicemanager.DeviceManagerImpl;
import com.newland.me.module.emv.level2.EmvLevel2Module;
import com.newland.me.module.iccard.IcCardModuleImpl;
import com.newland.me.module.security.SecurityModuleImpl;
import com.newland.me.module.tlvmsgmanage.TLVMsgManageImpl;
import com.newland.mtype.Device;
import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;

import java.util.EnumMap;
import java.util.Map;

/**
 * A connected ME-series device and its modules, all speaking through one protocol.
 */
class MEDevice implements Device {

    static final String EMV_LEVEL2 = "EMV_LEVEL2";

    private final BleDeviceProtocol protocol;
    private final Map<ModuleType, Module> modules = new EnumMap<ModuleType, Module>(ModuleType.class);
    private final EmvLevel2Module emvModule;

    MEDevice(BleDeviceProtocol protocol) {
        this.protocol = protocol;
        modules.put(ModuleType.COMMON_DEVICEMANAGER, new DeviceManagerImpl(protocol));
        modules.put(ModuleType.COMMON_ICCARD, new IcCardModuleImpl(protocol));
        modules.put(ModuleType.COMMON_SECURITY, new SecurityModuleImpl(protocol));
        TLVMsgManageImpl tlv = new TLVMsgManageImpl(protocol);
        modules.put(ModuleType.COMMON_TLVMSGMANAGE, tlv);
        modules.put(ModuleType.COMMON_CARDREADER, new CardReaderModule());
        emvModule = new EmvLevel2Module(this, tlv);
    }

    @Override
    public boolean isAlive() {
        return protocol.isOpen();
    }

    @Override
    public void cancelCurrentExecute() {
        protocol.cancel();
    }

    @Override
    public void destroy() {
        protocol.close();
    }

    @Override
    public Module getStandardModule(ModuleType type) {
        return modules.get(type);
    }

    @Override
    public Module getExModule(String name) {
        return EMV_LEVEL2.equals(name) ? emvModule : null;
    }
}
