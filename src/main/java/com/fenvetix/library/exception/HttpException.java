/*
 * Checked exception for a failed HTTP request that carries the status code, detail and cause. It
 * assigns the protected detail field itself because the BaseException constructor that takes a
 * cause leaves detail empty.
 */
package com.fenvetix.library.exception;

/**
 * HTTP异常，用于封装http请求的异常 包含http状态码和异常的详细信息
 *
 */
public class HttpException extends BaseException {
    private int statusCode;

    public final int getStatusCode() {
        return statusCode;
    }

    public HttpException(int statusCode, String detail, String message,
            Throwable throwable) {
        super(message, throwable);
        this.detail = detail;
        this.statusCode = statusCode;
    }

}
