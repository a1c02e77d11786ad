package com.newland.mtypex.protocol;

public abstract class CommandResponse implements OpenSessionRequest {
}
