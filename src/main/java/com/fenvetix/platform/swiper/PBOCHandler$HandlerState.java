/*
 * Steps of the card transaction handled by PBOCHandler, each with a fixed code from 0 to 3.
 */
package com.fenvetix.platform.swiper;

public enum PBOCHandler$HandlerState {
    StepNone(0),
    RequestOnLine(1),
    SecondInssuance(2),
    StepFinish(3);
    
    private int code;

    public final int getCode() {
        return this.code;
    }

    private PBOCHandler$HandlerState(int code) {
        this.code = code;
    }
}
