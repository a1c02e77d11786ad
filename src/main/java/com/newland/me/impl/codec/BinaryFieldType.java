package com.newland.me.impl.codec;

/** Same codec as {@link com.newland.me.cmd.codec.BinaryFieldType}. */
public class BinaryFieldType extends com.newland.me.cmd.codec.BinaryFieldType {
}
