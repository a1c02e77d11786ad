package com.newland.mtypex.protocol;

import com.newland.mtypex.codec.FieldCodec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A field on the wire, as {@link InstructionField} without padding. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ProtocolField {
    String name() default "";

    int index();

    int maxLen();

    int fixedLen() default 0;

    Class<? extends FieldCodec> codec();
}
