package com.newland.mtypex.protocol;

import com.newland.mtypex.codec.FieldCodec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field on the wire, in index order: fixedLen bytes (padded as given), or, without fixedLen, a
 * two-byte BCD length and at most maxLen bytes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InstructionField {
    String name() default "";

    int index();

    int maxLen();

    int fixedLen() default 0;

    Class<? extends FieldCodec> codec();

    char padding() default '\0';

    PaddingDirection paddingDirection() default PaddingDirection.RIGHT;
}
