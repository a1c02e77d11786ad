package cn.com.melrevik.util;

public class UtilException extends RuntimeException {

	
}
