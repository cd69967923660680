/*
 * Fills a DisplayCardBuilder with template name, card title, attribute-to-data mappings and list
 * rows for four settings cards: a switch card, a seek-bar card, a do-not-disturb card and a
 * conversation switch card. The first three methods write into a builder the caller passes in and
 * call build() without using its return. The conversation method starts its own builder and
 * returns what build() produces. Attribute mappers tie template view ids to data keys, while data
 * mappers or row maps supply the values under those keys. Text resources come from a voice context
 * captured at construction.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.response.SettingDisplayResult;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SettingsCardCreator
 */
public class SettingsCardCreator {
    /**
     * Data key of the more-settings entry
     */
    public static final String MORE_SETTING = "withSettings";

    /**
     * The row key "switch" carries the switch state as the strings "on" or "off", never as a
     * boolean.
     */
    private static final String SWITCH = "switch";
    /**
     * Row key used only by createSwitchCard to say whether the switch can be toggled, again as
     * "on" or "off".
     */
    private static final String SWITCH_ENABLE = "switch_enable";
    private static final String CHECKED = "checked";
    private static final String STATE_ON = "on";
    private static final String STATE_OFF = "off";
    private static final String ICON_IMG = "icon_settings";
    private static final String TITLE = "title";
    private static final String TAG = SettingsCardCreator.class.getSimpleName();
    /**
     * Initial capacity of the row maps. createSwitchCard fills three keys and
     * createConversationCard fills two.
     */
    private static final int SWITCH_SIZE = 3;
    private static final int NO_DISTURB_SIZE = 3;
    /**
     * Every string resource lookup in this class goes through this context, so it must be non-null
     * before any create method runs.
     */
    private Context mContext;

    public SettingsCardCreator() {
        mContext = IAssistantConfig.getInstance().getVoiceContext();
    }

    /**
     * SwitchCard
     *
     * @param displayCardBuilder displayCardBuilder
     * @param displayResult      displayResult
     */
    public void createSwitchCard(DisplayCardBuilder displayCardBuilder, final SettingDisplayResult displayResult) {
        // optString and optBoolean fall back to their defaults when a key is missing, but a null
        // view-type object would throw at the first lookup.
        JSONObject jsonObject = displayResult.getViewTypeObject();
        Map<String, String> map = new HashMap<>(SWITCH_SIZE);
        map.put(TITLE, jsonObject.optString(TITLE, mContext.getString(R.string.setting_title)));
        // Example: {"checked":true} gives "on", and a missing "checked" key gives "off".
        map.put(SWITCH, jsonObject.optBoolean(CHECKED, false) ? STATE_ON : STATE_OFF);
        String responseCode = displayResult.getTtsResponseCode();
        // The response code "open_ap_data" forces the switch on whatever "checked" held,
        // overwriting the previous put under the same key.
        if (TextUtils.equals(responseCode, "open_ap_data")) {
            map.put(SWITCH, STATE_ON);
        }
        // "enabled" drives both the row's enable flag and, further down, whether the more-settings
        // text appears. False or missing yields "off" and an empty label.
        map.put(SWITCH_ENABLE, jsonObject.optBoolean("enabled", false) ? STATE_ON : STATE_OFF);
        // The title is stored both in the row and as card data. textView2 reads TITLE,
        // switchbutton reads SWITCH and textView4 reads MORE_SETTING.
        displayCardBuilder.setTemplateName("SwitchListCard")
            .setCardTitle(mContext.getString(R.string.setting_title))
            .setCardTitleId("switchsetting")
            .setCardTitleImg("package:com.android.settings")
            .addDataMapper(MORE_SETTING,
                jsonObject.optBoolean("enabled", false)
                    ? mContext.getString(R.string.more_setting) : "")
            .addDataMapper(TITLE, jsonObject.optString(TITLE, mContext.getString(R.string.setting_title)))
            .addAttrMapper("textView2", TITLE)
            .addAttrMapper("switchbutton", SWITCH)
            .addAttrMapper("textView4", MORE_SETTING)
            .addListData(map)
            .setIsNeedShowIndex(false)
            .build();
    }

    /**
     * add SeekBarCard
     *
     * @param cardBuilder cardBuilder
     * @param jsonObject  jsonObject
     */
    public void createSeekBarCard(DisplayCardBuilder cardBuilder, final JSONObject jsonObject) {
        // Every value is copied from the JSON as a string, and missing keys become empty strings.
        // JSON "currentProgress" goes to data key curValue, which the curProgress attribute reads.
        // The label shows only when "withSettings" is true.
        cardBuilder.setTemplateName("SeekBarCard")
            .setCardTitle(mContext.getString(R.string.setting_title))
            .setCardTitleId("seekbarsetting")
            .setCardTitleImg("package:com.android.settings")
            .addAttrMapper("textView1", "target")
            .addAttrMapper("textView2", MORE_SETTING)
            .addAttrMapper("img1", "start")
            .addAttrMapper("img2", "end")
            .addAttrMapper("maxProgress", "maxValue")
            .addAttrMapper("curProgress", "curValue")
            .addAttrMapper("minProgress", "minValue")
            .addDataMapper(MORE_SETTING,
                jsonObject.optBoolean(MORE_SETTING) ? mContext.getString(R.string.more_setting) : "")
            .addDataMapper("target", jsonObject.optString(TITLE))
            .addDataMapper("start", jsonObject.optString("startIcon"))
            .addDataMapper("end", jsonObject.optString("endIcon"))
            .addDataMapper("maxValue", jsonObject.optString("maxProgress"))
            .addDataMapper("curValue", jsonObject.optString("currentProgress"))
            .addDataMapper("minValue", jsonObject.optString("minProgress"))
            .setIsNeedShowIndex(false)
            .build();
    }

    /**
     * createNoDisturbCard
     *
     * @param cardBuilder cardBuilder
     * @param jsonObject  jsonObject
     */
    public void createNoDisturbCard(DisplayCardBuilder cardBuilder, final JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>(NO_DISTURB_SIZE);
        map.put(TITLE, jsonObject.optString(TITLE, mContext.getString(R.string.no_disturb)));
        map.put(SWITCH, jsonObject.optBoolean(CHECKED, false) ? STATE_ON : STATE_OFF);
        // Bound before the branch so that both layouts show the switch.
        cardBuilder.addAttrMapper("switchbutton", SWITCH);
        // With an empty or missing "time", the title goes to textView2 with a more-settings link
        // in textView4. Otherwise the title moves to textView1, textView2 shows the time slot,
        // textView3 shows the repeat cycle, and no link is shown.
        if (TextUtils.isEmpty(jsonObject.optString("time"))) {
            cardBuilder.addAttrMapper("textView2", TITLE)
                .addAttrMapper("textView4", MORE_SETTING)
                .addDataMapper(MORE_SETTING, mContext.getString(R.string.more_setting));
        } else {
            // These two keys bring the row to four entries; the capacity passed to HashMap is only
            // an initial size.
            map.put("cycle", jsonObject.optString("repeat", ""));
            map.put("timeslot", jsonObject.optString("time", ""));
            cardBuilder.addAttrMapper("textView1", TITLE);
            cardBuilder.addAttrMapper("textView2", "timeslot")
                .addAttrMapper("textView3", "cycle");
        }
        // Template, title and row data are set after the branch, so the mappers added above
        // accumulate on the same builder before build().
        cardBuilder.setTemplateName("SwitchListCard")
            .setCardTitle(mContext.getString(R.string.setting_title))
            .setCardTitleId("switchsetting")
            .setCardTitleImg("package:com.android.settings")
            .addListData(map)
            .setIsNeedShowIndex(false)
            .build();
    }

    /**
     * 会话开关 卡片创建
     *
     * @param title   标题
     * @param checked 开关状态
     * @return DisplayCardPayload
     */
    public DisplayCardPayload createConversationCard(String title, boolean checked) {
        // The row holds only the title and the switch state. The card data also tags target
        // "conversation", which the other switch cards do not set.
        ArrayMap<String, String> listData = new ArrayMap<>(SWITCH_SIZE);
        listData.put(TITLE, title);
        listData.put(SWITCH, checked ? STATE_ON : STATE_OFF);
        JsonObject jsonObject = new JsonObject();
        // Starts a fresh builder instead of taking one from the caller and returns the payload
        // that build() produces.
        return DisplayCardBuilder.builder()
            .setTemplateName("SwitchListCard")
            .setCardTitle(mContext.getString(R.string.setting_title))
            .setCardTitleId("switchsetting")
            .setCardTitleImg("package:com.android.settings")
            .addDataMapper(TITLE, title)
            .addDataMapper("target", "conversation")
            .addAttrMapper("textView2", TITLE)
            .addAttrMapper("switchbutton", SWITCH)
            .addListData(listData)
            .setIsNeedShowIndex(false)
            .build();
    }
}
