package cn.com.melrevik.communication.message.core;

public class MessageStateException extends RuntimeException {
}
