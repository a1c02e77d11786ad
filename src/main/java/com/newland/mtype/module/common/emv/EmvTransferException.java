package com.newland.mtype.module.common.emv;

public class EmvTransferException extends RuntimeException {

    public EmvTransferException(String message) {
        super(message);
    }
}
