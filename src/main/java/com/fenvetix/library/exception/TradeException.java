/*
 * Checked exception for a trade failure. It carries a code and keeps the message in its own field
 * as well, while detail stays empty.
 */
package com.fenvetix.library.exception;

/**
 * 交易异常
 *
 */
public class TradeException extends BaseException {
    private String code = "";
    protected String message = "";

    public final String getCode() {
        return code;
    }

    public TradeException(String code, String detailMessage) {
        super(detailMessage);
        this.message = detailMessage;
        this.code = code;
    }

}
