package cn.com.melrevik.tsm.business.enums;

/**
 * 终端与卡片之间的通道: 接触、非接触
 */
public enum EnumCardIoType {
    CONTACT(1), CONTACTLESS(2);

    private final int id;

    EnumCardIoType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public static EnumCardIoType fromValue(int value) {
        try {
            for (EnumCardIoType item : values()) {
                if (item.id == value) {
                    return item;
                }
            }
        } catch (EnumLookupException e) {
        }
        return null;
    }
}
