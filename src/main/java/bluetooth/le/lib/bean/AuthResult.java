/*
 * Holds a SIM authentication error code and its response payload bytes.
 */
package bluetooth.le.lib.bean;

/**
 * sim卡鉴权结果
 */

public class AuthResult {
    public int code;
    public byte[] bytes;
}
