package com.newland.mtypex.protocol;

/** Handles what the device reports while a handled command runs (such as keys pressed). */
public interface CommandHandler {
}
