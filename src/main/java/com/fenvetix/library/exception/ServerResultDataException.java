/*
 * Checked exception for bad server result data; it passes detail and message straight to
 * BaseException.
 */
package com.fenvetix.library.exception;

/**
 * 服务端返回数据异常
 *
 */
public class ServerResultDataException extends BaseException {

    public ServerResultDataException(String detail, String detailMessage) {
        super(detail, detailMessage);
    }

}
