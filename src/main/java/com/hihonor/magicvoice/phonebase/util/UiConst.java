/*
 * Holds the string keys and values that cards use for their type, title images, text slots and the
 * reported callType field; the private constructor prevents instances.
 */
package com.hihonor.magicvoice.phonebase.util;

public class UiConst {
    // 卡片类型
    public static final String CARD_UNION_CODE = "card_union_code";

    // 卡片标题
    public static final String CARD_TITLE_MORE = "card_title_more";
    /**
     * Each of these title image values is CARD_TITLE_IMG_PREFIX followed by an app package name,
     * so stripping the prefix leaves the package name.
     */
    public static final String CARD_TITLE_IMG_PKG_CALL = "package:com.android.incallui";
    public static final String CARD_TITLE_IMG_PKG_MMS = "package:com.hihonor.mms";
    public static final String CARD_TITLE_IMG_PKG_SMARTHOME = "package:com.hihonor.magichome";
    public static final String CARD_TITLE_IMG_PKG_SETTING = "package:com.android.settings";
    public static final String CARD_TITLE_IMG_PKG_CONTACT = "package:com.hihonor.contacts";
    public static final String CARD_TITLE_IMG_PKG_CLOCK = "package:com.hihonor.deskclock";
    public static final String CARD_TITLE_IMG_PKG_WEATHER =
            "package:com.hihonor.android.totemweather";
    public static final String CARD_TITLE_IMG_PREFIX = "package:";

    /**
     * Plain icon names without the package prefix, unlike the values above.
     */
    public static final String CARD_TITLE_IMG_PHONE = "icon_phone";
    public static final String CARD_TITLE_IMG_CONTACT = "icon_contact";

    // 卡片内容
    public static final String CARD_TEXT_TAG = "textTag";
    /**
     * Numbered text slots of a card, textView1 through textView6.
     */
    public static final String CARD_TEXTVIEW1 = "textView1";
    public static final String CARD_TEXTVIEW2 = "textView2";
    public static final String CARD_TEXTVIEW3 = "textView3";
    public static final String CARD_TEXTVIEW4 = "textView4";
    public static final String CARD_TEXTVIEW5 = "textView5";
    public static final String CARD_TEXTVIEW6 = "textView6";

    // 上报时callType字段
    public static final String CALL_TYPE = "callType";

    private UiConst() {
    }
}
