package com.newland.mtypex.protocol;

import com.newland.mtype.DeviceRTException;
import com.newland.mtypex.codec.FieldCodec;
import com.newland.mtypex.protocol.descriptor.ItemDescriptor;
import com.newland.mtypex.protocol.descriptor.PackageDescriptor;
import com.newland.mtypex.protocol.descriptor.PackageTypeDescriptor;

import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns requests into the bytes of their fields and replies into response objects; a subclass
 * lays the fields out.
 */
public abstract class AbstractPackageSerializer {

    private static final Map<Class<?>, FieldCodec> CODECS = new ConcurrentHashMap<Class<?>, FieldCodec>();

    protected abstract byte[] serialize(PackageDescriptor descripter, SerializablePackage source)
            throws IOException, IllegalAccessException;

    protected abstract OpenSessionRequest deserialize(PackageTypeDescriptor descripter, byte[] data);

    public byte[] pack(PackageDescriptor descriptor, SerializablePackage request) {
        try {
            return serialize(descriptor, request);
        } catch (IOException e) {
            throw new DeviceRTException(-105, "failed to encode " + request.getClass().getName(), e);
        } catch (IllegalAccessException e) {
            throw new DeviceRTException(-105, "failed to encode " + request.getClass().getName(), e);
        }
    }

    public OpenSessionRequest unpack(Class<?> responseClass, byte[] data) {
        return deserialize(PackageTypeDescriptor.of(responseClass), data);
    }

    /**
     * The field's bytes from its codec; a fixed-length field is padded to its length (numbers on
     * the left with zero bytes, others as the field says) and a longer number keeps its low bytes.
     */
    protected byte[] encodeItem(SerializablePackage source, ItemDescriptor item)
            throws IllegalAccessException, IOException {
        Object value = item.getField().get(source);
        byte[] bytes = codec(item).format(value);
        int fixed = item.getFixedLength();
        if (fixed <= 0 || bytes.length == fixed) {
            return bytes;
        }
        boolean number = value instanceof Number;
        if (bytes.length > fixed) {
            if (!number) {
                throw new DeviceRTException(-105, "LEN OUT OF RANGE!" + item.getField().getName() + ":" + bytes.length);
            }
            return Arrays.copyOfRange(bytes, bytes.length - fixed, bytes.length);
        }
        byte[] out = new byte[fixed];
        byte pad = number ? 0 : (byte) item.getPadding();
        Arrays.fill(out, pad);
        boolean left = number || item.getPaddingDirection() == PaddingDirection.LEFT;
        System.arraycopy(bytes, 0, out, left ? fixed - bytes.length : 0, bytes.length);
        return out;
    }

    protected Object decodeItem(ItemDescriptor item, byte[] value) throws ParseException {
        return codec(item).parse(value, 0, value.length);
    }

    private static FieldCodec codec(ItemDescriptor item) {
        Class<? extends FieldCodec> c = item.getCodecClass();
        FieldCodec codec = CODECS.get(c);
        if (codec == null) {
            try {
                codec = c.newInstance();
            } catch (Exception e) {
                throw new DeviceRTException(-104, "cannot create codec " + c.getName(), e);
            }
            CODECS.put(c, codec);
        }
        return codec;
    }
}
