/*
 * Lists the transports discovery can use, each paired with a string that toString returns and
 * fromString maps back to the constant.
 */
package com.hihonor.hwddmp.discover;

public enum ExchangeMedium {
    AUTO("auto"),
    BLE("ble"),
    COAP("coap"),
    USB("usb"),
    MAGICLINK_AP("magiclink_ap"),
    MAGICLINK_COAP("magiclink_coap"),
    BT("bt"),
    MAGICLINK_BLE("magiclink_BLE");

    private String mValue;

    ExchangeMedium(String value) {
        mValue = value;
    }

    /**
     * 传入一个String字符串，将此转换为ExchangeMedium类型
     *
     * @param str 字符串值
     * @return 对应的ExchangeMedium，无匹配时为null
     */
    public static ExchangeMedium fromString(String str) {
        for (ExchangeMedium type : ExchangeMedium.values()) {
            // Matching is exact and case-sensitive, so "BLE" gives null, and a null input also
            // gives null.
            if (type.toString().equals(str)) {
                return type;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
