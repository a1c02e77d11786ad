package com.newland.mtypex.protocol;

public abstract class AbstractResponse implements OpenSessionRequest {
}
