package cn.com.melrevik.tsm.business.enums;

/**
 * 订单类别: 交易订单、业务订单、支付订单
 */
public enum EnumOrderType {
    TRADE(1), BUSINESS(2), PAYMENT(3);

    private final int id;

    EnumOrderType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public static EnumOrderType fromValue(int value) {
        try {
            for (EnumOrderType item : values()) {
                if (item.id == value) {
                    return item;
                }
            }
        } catch (EnumLookupException e) {
        }
        return null;
    }
}
