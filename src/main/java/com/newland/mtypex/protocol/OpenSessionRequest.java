package com.newland.mtypex.protocol;

/** A package built from the device's reply (the base type of every response). */
public interface OpenSessionRequest extends SerializablePackage {
}
