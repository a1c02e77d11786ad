/*
 * Defines the two-byte platform response codes used by the business layer.
 */
package cn.com.melrevik.tsm.business.constants;

/**
 * 业务层常量
 */
public interface Constants
{
    /**
     * 平台响应码(2字节BCD): 成功; 继续执行平台下发的脚本(其报文号即为此码)
     */
    interface RespCodeonse4Platform
    {
        byte[] SUCCESS = {0x00, 0x00};
        byte[] CONTINUE = {(byte) 0x90, 0x00};
    }
}
