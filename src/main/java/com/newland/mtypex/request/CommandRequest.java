package com.newland.mtypex.request;

import com.newland.mtypex.protocol.SerializablePackage;

public abstract class CommandRequest implements SerializablePackage {
}
