/*
 * Base checked exception that carries an optional detail string alongside the message. Detail
 * starts empty, and only the two-string constructor sets it. Subclasses can also assign detail
 * through the protected field.
 */
package com.fenvetix.library.exception;

/**
 * 异常基类
 *
 */
public class BaseException extends Exception {
    protected String detail = "";

    public final String getDetail() {
        return detail;
    }

    public BaseException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * The first argument becomes detail and the second becomes the exception message.
     */
    public BaseException(String detail, String detailMessage) {
        super(detailMessage);
        this.detail = detail;
    }

    public BaseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
