package cn.com.melrevik.tsm.business.enums;

/**
 * 终端操作类型
 */
public enum EnumTerminalOpType {
    BASIC(1);

    private final int id;

    EnumTerminalOpType(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public static EnumTerminalOpType fromValue(int value) {
        try {
            for (EnumTerminalOpType item : values()) {
                if (item.id == value) {
                    return item;
                }
            }
        } catch (EnumLookupException e) {
        }
        return null;
    }
}
