package cn.com.melrevik.util.socket;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 帧长度头的读写: 每帧数据前的长度头由实现类定义
 */
public interface DataLengthHandle {

    /** 从流中读出下一帧的长度 */
    int readLength(DataInputStream input) throws IOException;

    /** 生成长度为 length 的帧的长度头 */
    byte[] encodeLength(int length);

    /** 发送时使用的长度头, 同 encodeLength */
    default byte[] getLengthBytes(int length) {
        return encodeLength(length);
    }
}
