package com.veltedor.lib.ota.exception;

public class RemoteDfuException extends Exception {
	private final int errorCode;

	public RemoteDfuException(final String message, final int error) {
		super(message);
		errorCode = error;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	@Override
	public String getMessage() {
		// Unlike DfuException, the code is shown unchanged, with no bits masked.
		return super.getMessage() + " (error " + errorCode + ")";
	}
}
