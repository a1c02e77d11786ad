/*
 * Declares conversion of AbstractEmvPackage subtypes to and from byte arrays; decode takes both
 * the target class and an instance, and getTagMap returns EmvTagRef entries keyed by Integer.
 */
package com.newland.mtypex.emv.codec;

import com.newland.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.mtype.module.common.emv.EmvTagRef;

import java.util.Map;

public interface EmvPackageCodec {

    public <T extends AbstractEmvPackage> T decode(byte[] data,
                                                   Class<T> emvPackageClass, T emvPackage);

    public <T extends AbstractEmvPackage> byte[] encode(T emvPackage);

    public Map<Integer, EmvTagRef> getTagMap();
}
