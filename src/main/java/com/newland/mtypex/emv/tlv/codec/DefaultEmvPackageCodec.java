package com.newland.mtypex.emv.tlv.codec;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.mtype.module.common.emv.EmvTagRef;
import com.newland.mtype.tlv.TLVMsg;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtypex.emv.codec.EmvPackageCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * EMV packages as BER-TLV lists: every tag value the package holds, in the order it holds them.
 */
public class DefaultEmvPackageCodec implements EmvPackageCodec {

    private final Map<Integer, EmvTagRef> tagMap = new HashMap<Integer, EmvTagRef>();

    @Override
    public <T extends AbstractEmvPackage> T decode(byte[] data, Class<T> emvPackageClass, T emvPackage) {
        T pkg = emvPackage;
        if (pkg == null) {
            try {
                pkg = emvPackageClass.newInstance();
            } catch (Exception e) {
                throw new DeviceRTException(-104, "cannot create " + emvPackageClass.getName(), e);
            }
        }
        TLVPackage tlv = new TLVPackage();
        tlv.unpack(data);
        for (TLVMsg m : tlv.getItems()) {
            pkg.setValue(m.getTag(), m.getValue());
        }
        return pkg;
    }

    @Override
    public <T extends AbstractEmvPackage> byte[] encode(T emvPackage) {
        TLVPackage tlv = new TLVPackage();
        for (Map.Entry<Integer, byte[]> e : emvPackage.getValues().entrySet()) {
            tlv.append(e.getKey(), e.getValue());
        }
        return tlv.pack();
    }

    @Override
    public Map<Integer, EmvTagRef> getTagMap() {
        return tagMap;
    }
}
