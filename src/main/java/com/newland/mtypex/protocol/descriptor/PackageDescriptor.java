package com.newland.mtypex.protocol.descriptor;

import com.newland.mtype.DeviceRTException;
import com.newland.mtypex.instruction.InstructionCode;
import com.newland.mtypex.protocol.Command;
import com.newland.mtypex.protocol.CommandEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A request class: its two-byte command code and response class, from whichever of the command
 * annotations it carries, and its fields.
 */
public class PackageDescriptor {

    private static final Map<Class<?>, PackageDescriptor> CACHE = new ConcurrentHashMap<Class<?>, PackageDescriptor>();

    private final byte[] code;
    private final Class<?> responseClass;
    private final PackageTypeDescriptor type;

    private PackageDescriptor(Class<?> requestClass) {
        CommandEntity a = requestClass.getAnnotation(CommandEntity.class);
        Command b = requestClass.getAnnotation(Command.class);
        com.newland.mtypex.instruction.CommandEntity c = requestClass.getAnnotation(com.newland.mtypex.instruction.CommandEntity.class);
        InstructionCode d = requestClass.getAnnotation(InstructionCode.class);
        if (a != null) {
            code = a.cmd();
            responseClass = a.responseClass();
        } else if (b != null) {
            code = b.code();
            responseClass = b.response();
        } else if (c != null) {
            code = c.code();
            responseClass = c.response();
        } else if (d != null) {
            code = d.code();
            responseClass = d.responseClass();
        } else {
            throw new DeviceRTException(-104, "no command annotation on " + requestClass.getName());
        }
        type = PackageTypeDescriptor.of(requestClass);
    }

    public static PackageDescriptor of(Class<?> requestClass) {
        PackageDescriptor d = CACHE.get(requestClass);
        if (d == null) {
            d = new PackageDescriptor(requestClass);
            CACHE.put(requestClass, d);
        }
        return d;
    }

    public byte[] getCode() {
        return code.clone();
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public List<ItemDescriptor> getItemDescriptors() {
        return type.getItemDescriptors();
    }
}
