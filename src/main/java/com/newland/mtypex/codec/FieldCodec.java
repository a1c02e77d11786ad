package com.newland.mtypex.codec;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;

/**
 * 域编解码接口。
 */
public interface FieldCodec {

    /**
     * 解析字段
     *
     * @param in
     *            输入
     * @param offset
     *            偏移
     * @param len
     *            数据长度
     * @return 解析出来的字段
     * @throws ParseException
     *             解析出错
     */
    public Object parse(byte[] in, int offset, int len) throws ParseException;

    /**
     * 格式化一个字段
     *
     * @param obj
     *            给定字段
     * @return 编码
     * @throws UnsupportedEncodingException
     *             字符编码不支持
     */
    public byte[] format(Object obj) throws UnsupportedEncodingException;

}
