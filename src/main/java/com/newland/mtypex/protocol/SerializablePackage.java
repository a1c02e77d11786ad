package com.newland.mtypex.protocol;

/** A request or response whose annotated fields the package serializer reads and writes. */
public interface SerializablePackage {
}
