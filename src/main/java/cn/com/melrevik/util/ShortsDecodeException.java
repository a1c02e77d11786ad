package cn.com.melrevik.util;

public class ShortsDecodeException extends RuntimeException {

}
