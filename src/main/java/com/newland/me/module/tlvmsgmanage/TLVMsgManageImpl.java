package com.newland.me.module.tlvmsgmanage;

import com.newland.me.a.tlv.PackedRequest;
import com.newland.me.a.tlv.TlvRequest;
import com.newland.me.a.tlv.TlvResponse;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.tlvmsgmanage.TLVMsgManage;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.DeviceProtocol;

/** Tagged data of the device: 1F 01 writes a TLV list, 1F 02 reads the listed tags. */
public class TLVMsgManageImpl extends AbstractModule implements TLVMsgManage {

    public TLVMsgManageImpl(DeviceProtocol protocol) {
        super(protocol);
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_TLVMSGMANAGE;
    }

    @Override
    public void setTLVMsg(byte[] tlv) {
        execute(new PackedRequest(tlv));
    }

    @Override
    public byte[] getTLVMsg(byte[] tags) {
        return ((TlvResponse) execute(new TlvRequest(tags))).getHealthData();
    }
}
