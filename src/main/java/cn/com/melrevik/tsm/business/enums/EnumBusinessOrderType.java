package cn.com.melrevik.tsm.business.enums;

/**
 * 业务订单类型
 */
public enum EnumBusinessOrderType {
    RECHARGE(1);

    private final int id;

    EnumBusinessOrderType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public static EnumBusinessOrderType fromValue(int value) {
        try {
            for (EnumBusinessOrderType item : values()) {
                if (item.id == value) {
                    return item;
                }
            }
        } catch (EnumLookupException e) {
        }
        return null;
    }
}
