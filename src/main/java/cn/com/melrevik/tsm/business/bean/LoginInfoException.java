package cn.com.melrevik.tsm.business.bean;

public class LoginInfoException extends RuntimeException {
}
