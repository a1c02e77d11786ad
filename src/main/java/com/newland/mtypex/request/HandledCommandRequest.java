package com.newland.mtypex.request;

import com.newland.mtypex.protocol.CommandHandler;

/** A request whose run is followed by a handler of what the device reports meanwhile. */
public abstract class HandledCommandRequest extends CommandRequest {

    public abstract CommandHandler createHandler();
}
