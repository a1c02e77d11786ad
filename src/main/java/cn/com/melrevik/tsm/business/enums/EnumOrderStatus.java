package cn.com.melrevik.tsm.business.enums;

/**
 * 订单状态
 */
public enum EnumOrderStatus {
    SUCCESS(3), UNFINISHED(4), FAILED(5), CANCELLED(6);

    private final int id;

    EnumOrderStatus(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public static EnumOrderStatus fromValue(int value) {
        try {
            for (EnumOrderStatus item : values()) {
                if (item.id == value) {
                    return item;
                }
            }
        } catch (EnumLookupException e) {
        }
        return null;
    }
}
