/*
 * Splits a byte array into tag-length-value entries. Each entry is one tag byte and one length
 * byte followed by that many value bytes, and a length byte of 255 means a two-byte length
 * follows. parse reads the entries in order from a stream over the array. It returns them as
 * TagEntry objects holding the tag, the length bytes and the value. Message.parseTags consumes the
 * list and turns each entry into a tag through the handler.
 */
package cn.com.melrevik.communication.message;

import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_Long;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析一个数据流，遵循TLV规则，获取其中<code>TagEntry</code>
 * 
 */
public class TLVParse {
  
  /**
   * 创建此类的实例
   * 
   * @return 返回<code>TLVParse</code>的实例；创建失败时返回null
   */
  public static TLVParse create() {
    // Returns null only when the constructor throws MessageRuntimeException.
    TLVParse tlvParse = null;
    try {
      tlvParse = new TLVParse();
    }
    catch (MessageRuntimeException e) {
      return null;
    }
    return tlvParse;
  }
  
  /**
   * 将data解析为TagEntry列表
   * 
   * @param data
   *            原始数据
   * @return 返回一组TagEntry对象
   */
  public final List<TagEntry> parse(byte[] data)
			throws FMCommunicationMessageException {
    // Input shorter than two bytes is rejected, since even one entry needs a tag byte and a length
    // byte.
    List<TagEntry> list = new ArrayList<TagEntry>();
    if ((null == data) || (2 > data.length)) { throw new FMCommunicationMessageException(
       FM_Long.xorDecodeLong("", 2)); }
    
    ByteArrayInputStream in = new ByteArrayInputStream(data);
    // Reused for every extended length. Tag, length and value arrays are fresh per entry, so no
    // two TagEntry objects share a buffer.
    byte[] tmpLength = new byte[2];
    
    while (true) {
      byte[] tag = new byte[1];
      try {
        // Parsing stops when the tag read finds end of stream. It also stops when the length read
        // returns -1, which drops a tag byte that has no length after it.
        if (-1 != in.read(tag)) {
          int lengthVal = in.read();
          if (0 <= lengthVal) {
            // A zero length adds no TagEntry, and reading simply continues with the next tag byte.
            if (0 != lengthVal) {
              byte[] length;
              // Example: bytes 10 FF 01 02 give tag 0x10, and the length array becomes 00 01 02
              // before FM_Bytes.bytesToInt converts it.
              if (255 == lengthVal) {
                // 特殊长度FF |长度高字节| 长度低字节
                length = new byte[3];
                int readCount = in.read(tmpLength);
                length[0] = 0;
                length[1] = tmpLength[0];
                length[2] = tmpLength[1];
                lengthVal = FM_Bytes.bytesToInt(length);
                // If nothing followed the FF byte, the unfinished entry is discarded and the
                // entries parsed so far are returned.
                if (-1 == readCount) {
                  return list;
                }
              }
              else {
                length = new byte[] { (byte) lengthVal };
              }
              // A value shorter than its declared length is not detected. The read copies only the
              // bytes left, and the rest of the array stays zero.
              byte[] value = new byte[lengthVal];
              in.read(value);
              list.add(new TagEntry(this, tag, length, value));
            }
            continue;
          }
        }
      }
      catch (IOException e) {
        // 读取异常时返回已解析的部分
      }
      // Reached at end of stream or after an IOException, and returns the entries completed so
      // far.
      return list;
    }
  }
  

  /**
   * 报文的<code>TagEntry</code>对象
   */
  public static class TagEntry {
      final TLVParse parser;
      private byte[] tagBytes;
      /**
       * Holds either the single length byte or, in the extended form, three bytes starting with 0.
       * The FF escape byte itself is not kept.
       */
      private byte[] lengthBytes;
      private byte[] value;

     /**
      * new TagEntry对象
      * 
      * @param parser
      *            创建此对象的TLVParse
      * @param tagBytes
      *            Tag字节值
      * @param lengthBytes
      *            Length字节值
      * @param value
      *            Value字节值
      */
     public TagEntry(TLVParse parser, byte[] tagBytes, byte[] lengthBytes, byte[] value) {
        this.parser = parser;
        this.tagBytes = tagBytes;
        this.lengthBytes = lengthBytes;
        this.value = value;
      }
    
      /**
       * 获取tag的字节数组值
       * 
       * @return 返回byte数组
       */
      public final byte[] getTagBytes() {
        return this.tagBytes;
      }
    
      /**
       * 获取数据值
       * 
       * @return 返回byte数组
       */
      public final byte[] getValue() {
        return this.value;
      }
    
    }
}
