package cn.com.melrevik.communication.core;

public class OpenSessionResponseException extends RuntimeException
{
}
