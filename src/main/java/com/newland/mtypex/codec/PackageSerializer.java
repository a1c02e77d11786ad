/*
 * Converts between reflectively built package objects and a flat byte layout, one item at a time
 * in the order the descriptor lists them. Fixed-length items take exactly their declared width.
 * Variable-length items are preceded by a two-byte BCD length. serialize and deserialize must
 * therefore walk the same descriptor order for bytes to round-trip. The inherited encodeItem and
 * decodeItem convert each item.
 */
package com.newland.mtypex.codec;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.protocol.AbstractPackageSerializer;
import com.newland.mtypex.protocol.OpenSessionRequest;
import com.newland.mtypex.protocol.SerializablePackage;
import com.newland.mtypex.protocol.descriptor.ItemDescriptor;
import com.newland.mtypex.protocol.descriptor.PackageDescriptor;
import com.newland.mtypex.protocol.descriptor.PackageTypeDescriptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PackageSerializer extends AbstractPackageSerializer {
    /**
     * Two bytes hold four BCD digits of length.
     */
    private static final int LENGTH_PREFIX_BYTES = 2;
    /**
     * Largest length four BCD digits can express.
     */
    private static final int MAX_LEN = 9999;

    private DeviceLogger logger = DeviceLoggerFactory
            .getLogger(PackageSerializer.class);

    @Override
    protected OpenSessionRequest deserialize(PackageTypeDescriptor descripter, byte[] data) {
        try {
            // Needs a no-argument constructor on the package class; each decoded item is then set
            // into a field of this instance.
            Object newInstance = descripter.getPackageClass().newInstance();
            InputStream instream = new ByteArrayInputStream(data);
            for (ItemDescriptor itemDescripter : descripter.getItemDescriptors()) {
                byte[] value;
                if (itemDescripter.getFixedLength() > 0) {
                    value = new byte[itemDescripter.getFixedLength()];
                } else {
                    // variable-length items carry a 2-byte BCD length prefix
                    byte[] lenBuffer = new byte[LENGTH_PREFIX_BYTES];
                    // A single read on a ByteArrayInputStream comes back short only when the data
                    // has run out, so a short count means the buffer is truncated.
                    if (instream.read(lenBuffer) != LENGTH_PREFIX_BYTES) {
                        throw new IOException("package data too short for length prefix");
                    }
                    // Reads four BCD digits, e.g. prefix bytes 0x01 0x23 give an item length of
                    // 123.
                    value = new byte[ISOUtils.bcdToInt(lenBuffer, 0, LENGTH_PREFIX_BYTES*2, true)];
                }
                // A zero-length item skips the read and is decoded from an empty array.
                if (value.length > 0 && instream.read(value) != value.length) {
                    throw new IOException("package data too short for item");
                }
                Object item = decodeItem(itemDescripter, value);
                logger.debug("try to set "
                        + (item == null ? "null" : item.getClass().getName())
                        + " into "
                        + (newInstance == null ? "null" : newInstance.getClass().getName())
                        + "'s "
                        + (itemDescripter == null ? "null" : itemDescripter.getField().getName())
                        + "!");
                itemDescripter.getField().set(newInstance, item);
            }
            return (OpenSessionRequest) newInstance;

        } catch (Throwable e) {
            // Any failure, including reflection errors and a failed OpenSessionRequest cast,
            // leaves as the original throwable, not wrapped.
            throw sneakyThrow(e);
        }
    }

    @Override
    protected byte[] serialize(PackageDescriptor descripter,
                               SerializablePackage source)
            throws IOException, IllegalAccessException {
        OutputStream out = new ByteArrayOutputStream();
        for (ItemDescriptor itemDescripter : descripter.getItemDescriptors()) {
            if (itemDescripter.getFixedLength() > 0) {
                // Fixed-length items are written exactly as encoded, with no prefix and no length
                // check.
                out.write(encodeItem(source, itemDescripter));
            } else {
                byte[] bytes = encodeItem(source, itemDescripter);
                // An item of 10000 bytes fails here even if getMaxLength allows more, because the
                // prefix cannot express it.
                if (bytes.length > itemDescripter.getMaxLength()
                        || bytes.length > MAX_LEN) {
                    throw new DeviceRTException(-105, "LEN OUT OF RANGE!"
                            + bytes.length);
                }
                // variable-length items are written with a 2-byte BCD length prefix
                out.write(ISOUtils.intToBCD(bytes.length, LENGTH_PREFIX_BYTES*2, true));
                out.write(bytes);
            }
        }
        return ((ByteArrayOutputStream) out).toByteArray();
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the original throwable propagates; the
        // RuntimeException return type only lets callers write throw for flow analysis.
        throw (T) thrown;
    }

}
