/*
 * Parameter validation error; the constructor passes its message to FM_Exception.
 */
package cn.com.melrevik.exception;

import cn.com.melrevik.FM_Exception;

/**
 * 基础传入参数校验异常
 * 
 * 
 */
public class InvalidParameterException extends FM_Exception {

	public InvalidParameterException(String msg) {
		super(msg);
	}

}
