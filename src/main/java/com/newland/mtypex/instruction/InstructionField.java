package com.newland.mtypex.instruction;

import com.newland.mtypex.codec.FieldCodec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field on the wire, in index order. Written either as name / maxLen / fixLen / serializer, or
 * as description / maxLength / minLength / codec (minLength equal to maxLength: fixed length).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InstructionField {
    String name() default "";

    int index();

    int maxLen() default 0;

    int fixLen() default 0;

    Class<? extends FieldCodec> serializer() default FieldCodec.class;

    String description() default "";

    int maxLength() default 0;

    int minLength() default 0;

    Class<? extends FieldCodec> codec() default FieldCodec.class;
}
