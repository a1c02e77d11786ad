package com.newland.mtype;

/**
 * The device did not answer a command in time.
 */
public class ProcessTimeoutException extends RuntimeException {

    public ProcessTimeoutException(String message) {
        super(message);
    }
}
