package com.veltedor.lib.ota.exception;

public class DfuException extends Exception {
	private final int errorCode;

	public DfuException(final String message, final int error) {
		super(message);
		errorCode = error;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	@Override
	public String getMessage() {
		// Bit 0x4000 is cleared for display only; getErrorCode still returns the full value.
		return super.getMessage() + " (error " + (errorCode & ~0x4000) + ")";
	}
}
