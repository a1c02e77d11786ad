package cn.com.melrevik.communication.message.enumerate;

/**
 * 报文定义中Tag的值类型: C 复合(内含TLV), B 字节, I 整数, S ASCII, N BCD数字串, U UTF-8, H 十六进制串, G GBK
 */
public enum ETagType {
    C, B, I, S, N, U, H, G
}
