package com.newland.me.impl;

import com.newland.mtypex.protocol.CommandHandler;

/** Handler of a PIN entry on the device keypad. */
public class PinInputImpl implements CommandHandler {
}
