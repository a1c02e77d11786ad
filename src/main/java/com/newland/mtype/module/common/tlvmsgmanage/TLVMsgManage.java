package com.newland.mtype.module.common.tlvmsgmanage;

import com.newland.mtype.Module;

/** Reads and writes the device's tagged data. */
public interface TLVMsgManage extends Module {

    /** Writes the tags of a TLV list. */
    void setTLVMsg(byte[] tlv);

    /** Reads the tags listed (two bytes each) and returns them as a TLV list. */
    byte[] getTLVMsg(byte[] tags);
}
