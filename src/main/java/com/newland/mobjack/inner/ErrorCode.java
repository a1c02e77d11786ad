/*
 * Error values passed to session callbacks. Fixed negative codes cover local audio, queue,
 * communication and timeout failures, and fromCode() turns a device status byte into an ErrorCode
 * whose text comes from a status table.
 */
package com.newland.mobjack.inner;

import java.util.HashMap;

public final class ErrorCode {
    public final static ErrorCode audioTrackInitError = new ErrorCode(-1, "AudioTrack初始化错误");
    public final static ErrorCode audioTrackError     = new ErrorCode(-2, "AudioTrack错误");
    public final static ErrorCode audioRecordInitError = new ErrorCode(-3, "AudioRecord初始化错误");
    public final static ErrorCode audioRecordError      = new ErrorCode(-4, "AudioRecord化错误");
    public final static ErrorCode queueOverflow = new ErrorCode(-5, "队列溢出");
    public final static ErrorCode responseTimeout = new ErrorCode(-6, "响应超时");
    public final static ErrorCode commError       = new ErrorCode(-7, "通讯错误");
    public final static ErrorCode timeout         = new ErrorCode(-8, "超时");
    
    public int code;
    public String message;

    public ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Keys are autoboxed Integers, so fromCode must widen the byte to int before lookup; a Byte
     * key would never match.
     */
    private final static HashMap messages = new HashMap();

    static {
        messages.put(0, "命令执行成功");
        messages.put(2, "命令CRC校验错误");
        messages.put(3, "命令参数错误");
        messages.put(4, "命令长度错误");
        messages.put(0x21, "卡数据解码错误");
        messages.put(0x31, "KSN/密钥尚未设置");
        messages.put(0x32, "KSN/密钥设置已达到允许的最大次数");
        messages.put(0x33, "内部密钥校验错误");
        messages.put(0x40, "手机认证失败");
        messages.put(0x41, "未进行双向认证");
    }

    /**
     * Returns a new instance on each call, so compare by code rather than identity. Bytes above
     * 0x7F sign-extend to negative keys and get the fallback text.
     */
    public static ErrorCode fromCode(byte code) {
        String message = (String) messages.get((int) code);
        if (message == null) {
            message = "Unkown error";
        }
        return new ErrorCode(code, message);
    }
}
