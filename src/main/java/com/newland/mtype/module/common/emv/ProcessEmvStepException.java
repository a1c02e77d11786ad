package com.newland.mtype.module.common.emv;

public class ProcessEmvStepException extends RuntimeException {

    private final int code;

    public ProcessEmvStepException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
