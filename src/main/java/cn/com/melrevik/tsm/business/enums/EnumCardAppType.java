package cn.com.melrevik.tsm.business.enums;

/**
 * 卡应用类型
 */
public enum EnumCardAppType {
    STPC(1), SH_TOUR(2), EMPTY_AID_APP(3);

    private final int id;

    EnumCardAppType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public static EnumCardAppType fromValue(int value) {
        try {
            for (EnumCardAppType item : values()) {
                if (item.id == value) {
                    return item;
                }
            }
        } catch (EnumLookupException e) {
        }
        return null;
    }
}
