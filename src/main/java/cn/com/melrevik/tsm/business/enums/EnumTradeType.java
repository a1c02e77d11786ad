package cn.com.melrevik.tsm.business.enums;

/**
 * 卡内交易记录的交易类型; TAG_xx 为卡片以该交易类型标识记录、未另行命名的交易
 */
public enum EnumTradeType {
    COMPOUND_CONSUME(1), CONSUME(3), TAG_14(4), TAG_20(5), RECHARGE(6), TAG_31(7), TAG_41(8), TAG_51(9), TAG_52(10), TAG_63(11), TAG_03(12), TAG_68(13), OTHER(14);

    private final int id;

    EnumTradeType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public static EnumTradeType fromValue(int value) {
        try {
            for (EnumTradeType item : values()) {
                if (item.id == value) {
                    return item;
                }
            }
        } catch (EnumLookupException e) {
        }
        return null;
    }
}
