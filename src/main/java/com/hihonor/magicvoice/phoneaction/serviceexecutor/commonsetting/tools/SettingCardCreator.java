/*
 * Builds a display card payload for a single settings switch row. One list entry holds the title
 * and an on/off state, and the builder binds card view ids to those map keys. The header also gets
 * a "more" link whose data is a small JSON object.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.tools;

import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;

/**
 * 生成设置开关卡片
 */
public class SettingCardCreator {
    public static final String MORE_SETTING = "withSettings";

    public static final String SWITCH = "switch";

    private static final String ICON_IMG = "icon_settings";

    private static final String TITLE_ID = "CommonSetting";

    private static final String TITLE = "title";

    private static final String STATE_ON = "on";

    private static final String STATE_OFF = "off";

    private static final int SWITCH_SIZE = 2;

    public static DisplayCardPayload createSwitchCard(String title, boolean isOpen) {
        // Sized for exactly the two entries put below: the title and the switch state.
        ArrayMap<String, String> titleMap = new ArrayMap<>(SWITCH_SIZE);
        titleMap.put(TITLE, title);
        // The switchbutton attribute is bound to this key, so the row reads "on" when isOpen is
        // true and "off" otherwise.
        titleMap.put(SWITCH, isOpen ? STATE_ON : STATE_OFF);
        JsonObject jsonObject = new JsonObject();
        // Serializes to {"withSettings":"more_items"} and is passed as the data of the header's
        // card_title_more entry.
        jsonObject.addProperty(MORE_SETTING, "more_items");
        return DisplayCardBuilder.builder()
                .addDataMapper("card_title_more", jsonObject.toString())
                .addAttrMapper("card_title_more", "more_items")
                .setTemplateName("SwitchListCard")
                .setCardTitle("设置")
                .setCardTitleId(TITLE_ID)
                .setCardTitleImg("package:com.android.settings")
                .addDataMapper(TITLE, title)
                .addAttrMapper("textView2", TITLE)
                .addAttrMapper("switchbutton", SWITCH)
                .addAttrMapper("textView4", MORE_SETTING)
                .addListData(titleMap)
                .setIsNeedShowIndex(false)
                .build();
    }
}
