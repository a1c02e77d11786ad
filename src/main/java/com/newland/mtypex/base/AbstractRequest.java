package com.newland.mtypex.base;

import com.newland.mtypex.protocol.SerializablePackage;

public abstract class AbstractRequest implements SerializablePackage {
}
