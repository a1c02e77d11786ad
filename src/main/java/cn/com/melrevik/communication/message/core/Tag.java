/*
 * Represents one TLV element whose tag byte is looked up in a MessageHandler to get its
 * TagDefinition, which fixes the value type and maximum length. A Tag is filled in one of two
 * ways. Decoding goes through parseFrom, which reads the header and hands the value to
 * parseTagValue; for C type that builds child Tags recursively from the nested TLV entries.
 * Building goes through the setters indexOfName, indexOfTagBytes, lengthOfChild and childIndexOf.
 * Decoding sets locked, after which every setter throws. getValue re-encodes the element,
 * rebuilding a C value from its children first; decoding reports problems as negative codes,
 * setters by throwing FMCommunicationMessageException.
 */
package cn.com.melrevik.communication.message.core;

import cn.com.melrevik.FM_Exception;
import cn.com.melrevik.communication.message.ITag;
import cn.com.melrevik.communication.message.TLVParse;
import cn.com.melrevik.communication.message.TLVParse.TagEntry;
import cn.com.melrevik.communication.message.enumerate.ETagType;
import cn.com.melrevik.communication.message.exception.FMCommunicationMessageException;
import cn.com.melrevik.communication.message.tagvalue.HandlerFactory;
import cn.com.melrevik.communication.message.tagvalue.StringValueHandler;
import cn.com.melrevik.util.BCCUtil;
import cn.com.melrevik.util.CRCUtil;
import cn.com.melrevik.util.FM_Bytes;
import cn.com.melrevik.util.FM_CN;
import cn.com.melrevik.util.FM_Int;
import cn.com.melrevik.util.FM_Long;
import cn.com.melrevik.util.FM_Shorts;
import cn.com.melrevik.util.FM_Utils;
import cn.com.melrevik.util.Util4Java;
import cn.com.melrevik.util.log.FMLog;
import cn.com.melrevik.util.log.LogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述Tag信息
 */
public class Tag implements ITag {
    /**
     * Every logging call below checks this for null before use.
     */
    private FMLog logger = LogFactory.getInstance().getLog();
    /**
     * Passed as the source label to every logger.error call; it holds Message's class name, not
     * Tag's.
     */
    private final String className = Message.class.getName();
    /**
     * Filled by parseTagValue for C type or by childIndexOf, in order of arrival; getValue
     * concatenates the children in this order.
     */
    private List<ITag> children = new ArrayList<ITag>();
    /**
     * Null until a parse or setter copies it from the definition; the getters compare against it
     * to decide what data means.
     */
    private ETagType type;
    private boolean locked = false;// 是否锁定，锁定之后不允许再设置值或子节点信息
    private MessageHandler handler;// 与此Tag建立关系的处理器
    private TagDefinition definition;// Tag定义，如果处理器没有定义，则此属性为NULL
    private byte tag;// Tag ID
    /**
     * Value bytes only, without tag or length; for C type getValue overwrites it with the
     * concatenated child encodings.
     */
    private byte[] data;

    /**
     * 根据Tag ID定义Tag对象
     *
     * @param handler
     * @param tagId
     */
    Tag(final MessageHandler handler, final byte tagId) {
        this.handler = handler;
        tag = tagId;
        definition = this.handler.getTagDefine(tagId);
    }

    /**
     * 构建一个没有Tag值的Tag,如果采用此方法一定要用初始化方法设置为一个Tag
     *
     * @param handler
     */
    Tag(final MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final byte getTagId() {
        return tag;
    }

    /**
     * 通过TAG ID和Tag的值初始化为一个具有实际含义的TAG对象，并且会进行合法度校验
     */
    public final int parseTagValue(final byte tagId, final byte[] value) throws FMCommunicationMessageException {
        // Locking comes before any check, so even a parse that returns -2 leaves the tag unusable
        // for the setters.
        this.tag = tagId;
        this.locked = true;
        this.definition = this.handler.getTagDefine(tagId);
        if (this.definition == null) {
            if (this.logger != null)
                this.logger.error(this.className, String.format(Util4Java.xorDecodeUtil4Java("", 2, 82), tagId));
            return -2;
        }
        this.type = this.definition.getType();
        // A null value throws NullPointerException here; a maxLength of 0 means no upper limit.
        int step1_length = value.length;
        if ((this.definition.getMaxLength() != 0) && (step1_length > this.definition.getMaxLength())) {
            if (this.logger != null)
                this.logger.error(this.className, String.format(FM_Bytes.xorDecodeFmBytes("", 5, 77), tagId));
            return -2;
        }
        this.data = value;
        // 如果Tag类型为C类型，即是可以拆解的，则构建子节点信息
        if (ETagType.C == this.type) {
            // Each sub-entry is parsed with the first byte of its tag bytes; entries whose tag is
            // undefined or whose value fails isConstructed are dropped without error, and the
            // definition's child list is not consulted here.
            List<TagEntry> subEntryList = TLVParse.create().parse(this.data);
            for (TagEntry subEntry : subEntryList) {
                Tag subTag = new Tag(this.handler);
                subTag.parseTagValue(subEntry.getTagBytes()[0], subEntry.getValue());
                if (subTag.isConstructed()) {
                    this.children.add(subTag);
                }
            }
        }
        return 0;
    }

    /**
     * 为C类型的Tag增加子Tag
     *
     * @param childTag
     * @return 0
     * @throws FMCommunicationMessageException 子Tag为空、已锁定、没有定义、不是C类型，或者子Tag不在定义的子Tag列表中
     */
    @Override
    public final int childIndexOf(final ITag childTag) throws FMCommunicationMessageException {
        if (childTag == null) {
            throw new FMCommunicationMessageException(String.format(FM_CN.xorDecodeWithShift("", 1), tag));
        }
        if (locked) {
            throw new FMCommunicationMessageException(String.format(CRCUtil.reverseXorString(5, ""), tag));
        }
        if (this.definition == null) {
            throw new FMCommunicationMessageException(
                    String.format(FM_Exception.decodeString(5, 97, ""), tag));
        }
        this.type = definition.getType();
        if (this.type != ETagType.C) {
            throw new FMCommunicationMessageException(String.format(BCCUtil.xorDecodeString("", 5, 45),
                    tag));
        }
        // When the definition lists no sub-definitions the loop never sets isValid, so every child
        // is rejected.
        TagSubDefinition[] subTagDefinition = this.definition.getChildren();
        boolean isValid = false;
        for (TagSubDefinition sub : subTagDefinition) {
            if (sub.getTag() == childTag.getTagId()) {
                isValid = true;
                break;
            }
        }
        if (!isValid) {
            throw new FMCommunicationMessageException(String.format(
                    BCCUtil.xorDecodeString("", 3, 15), childTag.getTagId()));
        }
        this.children.add(childTag);
        return 0;
    }

    /**
     * 通过字符串设置值
     *
     * @param name
     * @return
     * @throws FMCommunicationMessageException
     */
    @Override
    public final int indexOfName(final String name) throws FMCommunicationMessageException {
        if (locked) {
            throw new FMCommunicationMessageException(String.format(
                    FM_Utils.xorDecodeUtils(5, 104, ""), tag));
        }
        if (this.definition == null) {
            throw new FMCommunicationMessageException(
                    String.format(Util4Java.xorDecodeUtil4Java("", 1, 66), tag));
        }
        // 判断合法性
        this.type = this.definition.getType();
        // This local variable hides the handler field for the rest of the method.
        StringValueHandler handler = HandlerFactory.getInstance().getHandler(type);
        if (handler == null) {
            throw new FMCommunicationMessageException(
                    String.format(CRCUtil.reverseXorString(3, ""), tag));
        }
        this.data = handler.stringToBytes(name);
        return 0;
    }

    /**
     * 为B类型Tag设置值
     *
     * @param value
     * @return
     * @throws FMCommunicationMessageException
     */
    @Override
    public final int indexOfTagBytes(byte[] value) throws FMCommunicationMessageException {
        if (locked) {
            throw new FMCommunicationMessageException(String.format(CRCUtil.reverseXorString(3, ""), tag));
        }
        if (this.definition == null) {
            throw new FMCommunicationMessageException(
                    String.format(FM_Utils.xorDecodeUtils(2, 123, ""), tag));
        }
        // 判断合法性
        this.type = this.definition.getType();
        if (this.type != ETagType.B) {
            throw new FMCommunicationMessageException(
                    String.format(FM_Utils.xorDecodeUtils(5, 110, ""), tag));
        }
        if ((this.definition.getMaxLength() != 0) && (value.length > this.definition.getMaxLength())) {
            throw new FMCommunicationMessageException(String.format(
                    Util4Java.xorDecodeUtil4Java("", 2, 40), tag));
        }
        this.data = value;
        return 0;
    }

    @Override
    public final ITag getChild(int index) throws FMCommunicationMessageException {
        if ((index < 0) || (index >= children.size())) {
            throw new FMCommunicationMessageException(
                    String.format(FM_Long.xorDecodeLong("", 5), tag));
        }
        return this.children.get(index);
    }

    /**
     * 设置int类型的值
     *
     * @param value
     * @return
     * @throws FMCommunicationMessageException
     */
    @Override
    public final int lengthOfChild(final int value) throws FMCommunicationMessageException {
        try {
            if (locked) {
                throw new FMCommunicationMessageException(
                        String.format(Util4Java.xorDecodeUtil4Java("", 4, 103), tag));
            }
            if (this.definition == null) {
                throw new FMCommunicationMessageException(
                        String.format(FM_Long.xorDecodeLong("", 4), tag));
            }
            // 判断合法性
            this.type = this.definition.getType();
            if (this.type != ETagType.I) {
                throw new FMCommunicationMessageException(
                        String.format(FM_Utils.xorDecodeUtils(5, 81, ""), tag));
            }
            this.data = FM_Bytes.intToBytes(value, definition.getMaxLength());
            return 0;
        } catch (TagEncodingException ex) {
            return 0;
        }
    }

    /**
     * 字节数组解析出TAG信息
     *
     * @param tlvBytes 字节数组
     */
    public final int parseFrom(final byte[] tlvBytes) {
        int result = 0;
        try {
            this.locked = true;
            int length;
            if ((tlvBytes == null) || (tlvBytes.length < 2)) {
                return -1;// 至少需要T和L两个字节
            }
            this.tag = tlvBytes[0];
            this.definition = this.handler.getTagDefine(this.tag);
            if (this.definition == null) {
                return -2;
            }
            this.type = this.definition.getType();
            // Masking with 0xff turns a signed byte into 0..255, so a length byte of 0x80 reads as
            // 128, not -128.
            length = tlvBytes[1] & 0xff;// 转成int类型
            // Only startV's length is used afterwards, as the header size: 2 for the short form, 4
            // when the length byte is 0xFF.
            byte[] startV = new byte[2];
            if (length == 255) {
                // 长度标识为0xFF时，取后两个字节为新的length，单位为UINT16
                if (tlvBytes.length < 4) {
                    return -1;
                }
                startV[0] = tlvBytes[2];
                startV[1] = tlvBytes[3];
                // In the extended form the value starts at offset 4, after the two length bytes
                // read here.
                length = FM_Bytes.bytesToInt(startV);
                startV = new byte[4];
            } else {
                startV = new byte[2];
            }
            // Bytes beyond header plus length are ignored, so a buffer holding several elements
            // decodes only the first.
            if (tlvBytes.length < (startV.length + length)) {
                return -1;
            }
            if ((this.definition.getMaxLength() != 0)
                    && (length > this.definition.getMaxLength())) {
                return -2;
            }

            if ((length + startV.length) > tlvBytes.length) {
                // 如果不足则报错
                if (this.logger != null)
                    this.logger.error(this.className, new StringBuilder(
                            FM_Shorts.xorDecodeShorts(1, 2, ""))
                            .append(tlvBytes.length)
                            .append(FM_CN.xorDecodeWithShift("", 2))
                            .append(String.format(Util4Java.xorDecodeUtil4Java("", 4, 117),
                                    length)).append(FM_Int.xorDecodeInt(5, ""))
                            .append(tlvBytes.length).append(FM_Int.xorDecodeInt(4, "")).toString());
                return -3;
            }
            // 与parseTagValue相同：设置值，C类型时构建子节点信息
            result = parseTagValue(this.tag, Arrays.copyOfRange(tlvBytes, startV.length,
                    (length + startV.length)));
        } catch (TagEncodingException ex) {

        } catch (FMCommunicationMessageException ex) {
            // Reached when parseTagValue or the nested TLV parsing throws.
            return -3;// C类型的值不是TLV数据
        }
        return result;
    }

    @Override
    public final byte[] getValue() throws FMCommunicationMessageException {
        try {
            // C类型的值由子节点构建，构建之后再检查长度
            if (ETagType.C == type) {
                // Rebuilding on every call keeps the C value in step with children added since the
                // last parse.
                data = new byte[0];
                for (ITag subTag : this.children) {
                    byte[] subBytes = subTag.getValue();
                    data = FM_Bytes.concatTwoArrays(this.data, subBytes);
                }
            }
            // isConstructed already rejects null data when maxLength is non-zero, so the null
            // check below matters only for unlimited tags.
            if (!isConstructed()) {
                if (this.logger != null)
                    this.logger.error(this.className, String.format(FM_Long.xorDecodeLong("", 3),
                            this.tag));
                throw new FMCommunicationMessageException(
                        String.format(FM_Shorts.xorDecodeShorts(4, 90, ""), tag));
            }
            if (this.data == null) {
                if (this.logger != null)
                    this.logger.error(this.className, String.format(
                            FM_Exception.decodeString(3, 38, ""), tag));
                throw new FMCommunicationMessageException(
                        String.format(FM_Exception.decodeString(4, 77, ""), tag));
            }
            int data_length = data.length;
            int encode_length, rsl;
            byte[] tlvHead = new byte[4];
            tlvHead[0] = tag;
            // 255 itself takes the extended form because 0xFF in the single length byte is the
            // extended-length marker that parseFrom checks for.
            if (data_length >= 0xff) {
                tlvHead[1] = (byte) 0xff;
                encode_length = (byte) 3;// 标识长度信息需要的字节个数
                // 大于等于255的情况，用后两个字节表示长度，UNIT是uint16
                byte[] ka = FM_Bytes.intToBytes(data_length, 2);
                tlvHead[2] = ka[0];
                tlvHead[3] = ka[1];
            } else {
                tlvHead[1] = (byte) data_length;
                encode_length = (byte) 1;// 标识长度信息需要的字节个数
            }
            // Total size is value plus length bytes plus one tag byte: 3 value bytes give 3+1+1 =
            // 5 with the value at offset 2; 300 give 300+3+1 = 304 with the value at offset 4.
            rsl = data_length + encode_length + 1;
            byte[] tlv = new byte[rsl];
            // Copies the first rsl - data_length header bytes, which is 2 or 4.
            for (int ui8_index = 0; ui8_index < rsl - data_length; ui8_index++) {
                tlv[ui8_index] = tlvHead[ui8_index];
            }
            int xc = rsl - data_length;
            for (int ui8_index = 0; ui8_index < data_length; ui8_index++) {
                tlv[ui8_index + xc] = data[ui8_index];
            }
            return tlv;
        } catch (TagEncodingException ex) {
            return null;
        }
    }

    @Override
    public final int getLength() {
        try {
            return ETagType.I == type ? FM_Bytes.bytesToInt(data) : -1;
        } catch (TagEncodingException ex) {
            return 0;
        }
    }

    @Override
    public final String getName() {
        try {
            StringValueHandler handler = HandlerFactory.getInstance().getHandler(type);
            return handler == null ? null : handler.bytesToString(data);
        } catch (TagEncodingException ex) {
            return null;
        }
    }

    @Override
    public final byte[] getBytes() {
        try {
            return ETagType.B == type ? data : null;
        } catch (TagEncodingException ex) {
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if ((obj != null) && (obj instanceof Tag)) {
            try {
                Tag tag = (Tag) obj;
                if (this.tag == tag.tag) {
                    result = true;
                }
            } catch (TagEncodingException ex) {
            }
        }
        return result;
    }

    @Override
    public final int getTagLength() {
        try {
            return children.size();
        } catch (TagEncodingException ex) {
            return 0;
        }
    }

    @Override
    public final ITag[] getChildren() {
        try {
            ITag[] result = new ITag[0];
            return this.children.toArray(result);
        } catch (TagEncodingException ex) {
            return null;
        }
    }

    /**
     * 检查Tag是否有定义，并且值的长度是否合法
     *
     * @return
     */
    @Override
    public final boolean isConstructed() {
        boolean result = false;
        if (this.definition == null) {
            if (this.logger != null)
                this.logger.error(this.className, String.format(CRCUtil.reverseXorString(2, ""), tag));
            return result;

        }
        if (this.definition.getMaxLength() != 0) {
            if ((this.data == null) || (this.data.length <= 0)) {
                if (this.logger != null)
                    this.logger.error(this.className, String.format(FM_Int.xorDecodeInt(3, ""),
                            tag));
                return result;
            }
            if (this.data.length > this.definition.getMaxLength()) {
                if (this.logger != null)
                    this.logger.error(this.className, String.format(FM_Int.xorDecodeInt(2, ""),
                            tag));
                return result;
            }
        }
        result = true;
        return result;
    }

}
