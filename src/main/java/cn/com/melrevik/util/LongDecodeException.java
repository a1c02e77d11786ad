package cn.com.melrevik.util;

public class LongDecodeException extends RuntimeException {

}
