package com.veltedor.lib.ota.exception;

/**
 * Message text is fixed at construction; connectionState is appended only when the message is
 * read.
 */
public class DeviceDisconnectedException extends Exception {
	private final int connectionState;

	public DeviceDisconnectedException(final String message, final int connectionState) {
		super(message);
		this.connectionState = connectionState;
	}

	/**
	 * Appends the connection state, so every log line shows it.
	 */
	@Override
	public String getMessage() {
		return super.getMessage() + " (connection state: " + connectionState + ")";
	}
}
