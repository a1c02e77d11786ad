package com.newland.mtypex.instruction;

import com.newland.mtypex.protocol.OpenSessionRequest;

public abstract class AbstractResponse implements OpenSessionRequest {
}
