/*
 * Decoded device-information reply: twelve annotated fields hold serial numbers, versions, states,
 * the key serial number, and product and manufacturer identifiers, and the getters hand them back
 * as stored. Most fields have a fixed length; the profile version and the manufacturer-defined
 * block are variable, up to 32 bytes each. The product ID is the one value converted on read: it
 * is kept as two raw bytes and parsed on demand by the codec held in DeviceInfoRequest.
 */
package com.newland.me.command;

import com.newland.me.protocol.codec.BinaryFieldType;
import com.newland.me.protocol.codec.DeviceStateCodec;
import com.newland.me.protocol.codec.FixedStringCodec;
import com.newland.me.protocol.codec.ManufacturerIdCodec;
import com.newland.me.protocol.codec.PersonalizationStateCodec;
import com.newland.me.protocol.codec.StringCodec;
import com.newland.mtype.DeviceState;
import com.newland.mtype.module.common.manage.ManufacturerId;
import com.newland.mtype.module.common.manage.PersonalizationState;
import com.newland.mtype.module.common.manage.ProductID;
import com.newland.mtypex.instruction.AbstractResponse;
import com.newland.mtypex.instruction.InstructionField;
import com.newland.mtypex.instruction.ResponseEntity;

@ResponseEntity
public class DeviceInfoResponse extends AbstractResponse {
    @InstructionField(name = "设备硬件编号", index = 0, maxLen = 12, fixLen = 12, serializer = FixedStringCodec.class)
    private String sn;
    /**
     * Written second in the source but given index 11, after every other field; the annotation's
     * index, not the source order, records its position.
     */
    @InstructionField(name = "配置文件版本", index = 11, maxLen = 32, serializer = BinaryFieldType.class)
    private byte[] profileVersion;

    @InstructionField(name = "设备个人化状态", index = 1, maxLen = 1, fixLen = 1, serializer = PersonalizationStateCodec.class)
    private PersonalizationState personalizationState;
    @InstructionField(name = "应用版本", index = 2, maxLen = 16, fixLen = 16, serializer = FixedStringCodec.class)
    private String appVersion;
    @InstructionField(name = "设备状态", index = 4, maxLen = 1, fixLen = 1, serializer = DeviceStateCodec.class)
    private DeviceState deviceState;
    @InstructionField(name = "生产配置", index = 3, maxLen = 10, fixLen = 10, serializer = BinaryFieldType.class)
    private byte[] prodAllocation;
    @InstructionField(name = "固件版本", index = 5, maxLen = 16, fixLen = 16, serializer = FixedStringCodec.class)
    private String firmwareVersion;
    /**
     * The key serial number uses StringCodec rather than FixedStringCodec, with a fixed length of
     * 8.
     */
    @InstructionField(name = "密钥序列号（KSN）", index = 6, maxLen = 8, fixLen = 8, serializer = StringCodec.class)
    private String ksn;
    /**
     * Kept as raw bytes so getProductID can decode it later and getProductIdBytes can return it
     * untouched.
     */
    @InstructionField(name = "产品ID", index = 7, maxLen = 2, fixLen = 2, serializer = BinaryFieldType.class)
    private byte[] productId;

    @InstructionField(name = "厂商ID", index = 8, maxLen = 2, fixLen = 2, serializer = ManufacturerIdCodec.class)
    private ManufacturerId manufacturerId;
    @InstructionField(name = "示例生产SN号", index = 9, maxLen = 14, fixLen = 14, serializer = FixedStringCodec.class)
    private String fenvetixSn;
    @InstructionField(name = "厂商自定义信息", index = 10, maxLen = 32, serializer = BinaryFieldType.class)
    private byte[] manufacturerUserDefined;

    public String getSn() {
        return sn;
    }
	  /**
	   * The only setter in this class; it replaces the profile version by reference.
	   */
	  public void setProfileVersion(byte[] profileVersion) {
	        this.profileVersion = profileVersion;
	    }

	  public byte[] getProfileVersion() {
	        return profileVersion;
	    }

    public PersonalizationState getPersonalizationState() {
        return personalizationState;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public DeviceState getDeviceState() {
        return deviceState;
    }

    public byte[] getProdAllocation() {
        return prodAllocation;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getKsn() {
        return ksn;
    }


    /**
     * Decodes the two stored bytes through the shared ProductIdCodec, reading from offset 0 with
     * length 2.
     */
    public ProductID getProductID() {
        // A reply that never filled the field gives ProductID.UNKNOWN rather than null.
        if (productId == null)
            return ProductID.UNKNOWN;
        // Any exception from parse, including a failed cast, lands in the catch, so callers must
        // handle both UNKNOWN and null.
        try {
            return (ProductID) DeviceInfoRequest.productIdSerializer
                    .parse(productId, 0, 2);
        } catch (Exception e) {
            // undecodable id bytes yield null
            return null;
        }
    }

    public byte[] getProductIdBytes() {
        return productId;
    }

    public ManufacturerId getManufacturerId() {
        return manufacturerId;
    }

    /**
     * Returns the 14-byte field at index 9 under a getter name different from the field's.
     */
    public String getCustomerSn() {
        return fenvetixSn;
    }

    public byte[] getManufacturerUserDefined() {
        return manufacturerUserDefined;
    }
}
