package cn.com.melrevik.util.socket;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 接收一帧数据: 先读长度头, 再读出该长度的数据
 */
public class ReceiveHandler {
    private static final ReceiveHandler instance = new ReceiveHandler();

    public static ReceiveHandler getInstance() {
        return instance;
    }

    /**
     * @param timeout 毫秒; 读取的超时由 socket 的 soTimeout 控制, 调用方以同一值设置
     */
    public byte[] receive(DataLengthHandle lengthHandle, int timeout, DataInputStream input) throws IOException {
        int length = lengthHandle.readLength(input);
        if (length < 0) {
            throw new IOException("invalid frame length " + length);
        }
        byte[] frame = new byte[length];
        input.readFully(frame);
        return frame;
    }
}
