/*
 * Builds the request for command code 0x1D 0x40, answered by FileUploadResponse, which sends one
 * piece of a file. The piece travels with the file's name, type, total size and the offset of that
 * piece. The constructor converts the caller's string and ints into the byte forms the annotated
 * fields hold, and the index values fix the order in which the fields are written.
 */
package com.newland.me.a.devicecmd;

import com.newland.me.impl.codec.BinaryFieldType;
import com.newland.me.impl.codec.FileTypeCodec;
import com.newland.mtype.module.common.manage.FileType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.protocol.Command;
import com.newland.mtypex.protocol.ProtocolField;
import com.newland.mtypex.request.CommandRequest;

import java.io.UnsupportedEncodingException;

/**
 * 文件上传请求
 */
@Command(code = {0x1D, 0x40}, response = FileUploadResponse.class)
public class FileUploadRequest extends CommandRequest {


    // Holds the GBK bytes of the name, up to 50 bytes. A Chinese character takes 2 bytes in GBK,
    // so a name of 25 such characters already fills the field.
    @ProtocolField(name = "文件名", index = 0, maxLen = 50, codec = BinaryFieldType.class)
    private byte[] fileName;

    @ProtocolField(name = "文件类型", index = 1, maxLen = 1, fixedLen = 1, codec = FileTypeCodec.class)
    private FileType fileType;

    @ProtocolField(name = "文件大小", index = 2, maxLen = 4, fixedLen = 4, codec = BinaryFieldType.class)
    private byte[] fileLen;

    @ProtocolField(name = "内容偏移值", index = 3, maxLen = 4, fixedLen = 4, codec = BinaryFieldType.class)
    private byte[] contentOffset;


    // Each request carries at most 256 bytes of file content, so a 1000-byte file needs at least
    // four requests.
    @ProtocolField(name = "文件内容数据", index = 4, maxLen = 256, codec = BinaryFieldType.class)
    private byte[] data;

    /**
     * 文件上传请求
     * @param fileName
     * 		文件名
     * @param fileType
     * 		文件类型
     * @param fileLen
     * 		文件总长度
     * @param contentOffset
     * 		内容偏移值
     * @param data
     * 		文件内容数据
     * @throws UnsupportedEncodingException
     * 		编码异常
     */
    public FileUploadRequest(String fileName, FileType fileType,int fileLen, int contentOffset, byte[] data) throws UnsupportedEncodingException {

        // getBytes("gbk") throws UnsupportedEncodingException if the runtime lacks that charset,
        // and the constructor passes the exception on. A null fileName fails here with
        // NullPointerException.
        this.fileName = fileName.getBytes("gbk");
        this.fileType=fileType;
        // Total size and offset become arrays of length 4 to suit the fixedLen of 4 on their
        // fields.
        this.fileLen= ISOUtils.intToBytes(fileLen, 4, true);
        this.contentOffset = ISOUtils.intToBytes(contentOffset, 4, true);
        this.data=data;
    }

}
