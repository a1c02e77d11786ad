package cn.com.melrevik.tsm.business.enums;

/**
 * 充值方式
 */
public enum EnumRechargeMode {
    DEFAULT(14);

    private final int id;

    EnumRechargeMode(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public static EnumRechargeMode fromValue(int value) {
        try {
            for (EnumRechargeMode item : values()) {
                if (item.id == value) {
                    return item;
                }
            }
        } catch (EnumLookupException e) {
        }
        return null;
    }
}
