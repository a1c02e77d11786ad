package cn.com.melrevik.communication.message;

/**
 * 报文的<code>TagEntry</code>对象
 */
public class TLVParse$TagEntry {
    final TLVParse parser;
    private byte[] tagBytes;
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
   public TLVParse$TagEntry(TLVParse parser, byte[] tagBytes, byte[] lengthBytes, byte[] value) {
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
