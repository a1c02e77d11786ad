package com.newland.mtypex.protocol.descriptor;

import com.newland.mtypex.codec.FieldCodec;
import com.newland.mtypex.protocol.PaddingDirection;

import java.lang.reflect.Field;

/**
 * One annotated field of a package: its place, lengths, codec and padding, read from whichever of
 * the field annotations it carries.
 */
public class ItemDescriptor {

    private final Field field;
    private final int index;
    private final int fixedLength;
    private final int maxLength;
    private final Class<? extends FieldCodec> codecClass;
    private final char padding;
    private final PaddingDirection paddingDirection;

    ItemDescriptor(Field field, int index, int fixedLength, int maxLength,
                   Class<? extends FieldCodec> codecClass, char padding, PaddingDirection paddingDirection) {
        this.field = field;
        this.index = index;
        this.fixedLength = fixedLength;
        this.maxLength = maxLength;
        this.codecClass = codecClass;
        this.padding = padding;
        this.paddingDirection = paddingDirection;
        field.setAccessible(true);
    }

    /** The descriptor of an annotated field, or null for a field without a field annotation. */
    static ItemDescriptor of(Field f) {
        com.newland.mtypex.protocol.InstructionField a = f.getAnnotation(com.newland.mtypex.protocol.InstructionField.class);
        if (a != null) {
            return new ItemDescriptor(f, a.index(), a.fixedLen(), a.maxLen(), a.codec(), a.padding(), a.paddingDirection());
        }
        com.newland.mtypex.protocol.ProtocolField p = f.getAnnotation(com.newland.mtypex.protocol.ProtocolField.class);
        if (p != null) {
            return new ItemDescriptor(f, p.index(), p.fixedLen(), p.maxLen(), p.codec(), '\0', PaddingDirection.RIGHT);
        }
        com.newland.mtypex.instruction.InstructionField i = f.getAnnotation(com.newland.mtypex.instruction.InstructionField.class);
        if (i != null) {
            int fixed = i.fixLen();
            if (fixed == 0 && i.minLength() > 0 && i.minLength() == i.maxLength()) {
                fixed = i.minLength();
            }
            int max = i.maxLen() > 0 ? i.maxLen() : i.maxLength();
            Class<? extends FieldCodec> codec = i.serializer() != FieldCodec.class ? i.serializer() : i.codec();
            return new ItemDescriptor(f, i.index(), fixed, max, codec, '\0', PaddingDirection.RIGHT);
        }
        return null;
    }

    public Field getField() {
        return field;
    }

    public int getIndex() {
        return index;
    }

    /** Length on the wire of a fixed-length field; 0 for a variable one. */
    public int getFixedLength() {
        return fixedLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public Class<? extends FieldCodec> getCodecClass() {
        return codecClass;
    }

    public char getPadding() {
        return padding;
    }

    public PaddingDirection getPaddingDirection() {
        return paddingDirection;
    }
}
