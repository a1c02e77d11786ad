/*
 * Contract for an APDU channel. An implementation builds a request, consumes responses and reports
 * its completion and sent state. It also reports its type from the nested enum.
 */
package cn.com.melrevik.script;

import cn.com.melrevik.script.exception.FMScriptHandleException;

public interface ApduHandler {

    public ApduHandlerType getType();

    public void reset();

    public boolean buildRequest(byte[] apdu);

    public boolean isComplete();

    public boolean isSent();

    public byte[] handleResponse(byte[] response) throws FMScriptHandleException;

    /**
     * 指令通道类型: 经过滤的、外部设备、CPU卡、Mifare Ultralight卡
     */
    enum ApduHandlerType {
        FILTERED, EXTERNAL, CPU, MIFARE_ULTRALIGHT
    }
}
