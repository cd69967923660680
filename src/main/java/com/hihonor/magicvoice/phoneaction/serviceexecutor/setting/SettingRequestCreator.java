/*
 * Turns a parsed voice setting intent into a SettingDisplayResult whose request string carries
 * either the raw settings parameters or a JSON request body describing one settings action. For
 * other intents the intent name is split into a setting type and an action. Slot values are read
 * as the first JSON object of each slot's value array, and from them a value keyword and a 0–100
 * percent are derived. Relative intents add to or subtract from the current stream volume or
 * screen brightness, read through VolumeUtil and ScreenUtil, before the result is clamped. Every
 * member is static, and the only shared state is two lookup tables filled once in the static
 * block.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting;

import android.media.AudioManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.payload.setting.Setting;
import com.hihonor.magicvoice.phoneaction.payload.setting.Slot;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.request.SettingAction;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.request.SettingRequestBody;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.request.SettingSlot;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.response.SettingDisplayResult;
import com.hihonor.magicvoice.phonebase.service.SoundConstant;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.phonebase.util.VolumeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create the content of the card
 *
 */
public class SettingRequestCreator {
    private static final String TAG = SettingRequestCreator.class.getSimpleName();
    /**
     * Full intent names: the part after the dot becomes the action and the part before it the
     * fallback setting type, while the up and down names select relative value keywords.
     */
    private static final String INTENT_NAME_JUMP_VOLUME = "Volume.jump";
    private static final String INTENT_NAME_TURN_DOWN_VOLUME = "Volume.down";
    private static final String INTENT_NAME_TURN_UP_VOLUME = "Volume.up";

    private static final String INTENT_NAME_JUMP_LUMINANCE = "BrightnessChange.jump";
    private static final String INTENT_NAME_CHECK_LUMINANCE = "Luminance.check";
    private static final String INTENT_NAME_TURN_DOWN_LUMINANCE = "BrightnessChange.down";
    private static final String INTENT_NAME_TURN_UP_LUMINANCE = "BrightnessChange.up";
    /**
     * Slot names looked up by getSlotByName; percent, number, fraction and level can each supply
     * the numeric target.
     */
    private static final String SLOT_TYPE_TYPE = "type";
    private static final String SLOT_TYPE_NUMBER = "number";
    private static final String SLOT_TYPE_PERCENT = "percent";
    private static final String SLOT_TYPE_FRACTION = "fraction";
    /**
     * Marks the target as an absolute percentage taken from the percent parameter;
     * adjustValueParam turns it into minimum or maximum at 0 and 100.
     */
    private static final String VALUE_TYPE_TOTALPERCENT = "totalPercent";
    private static final String SLOT_TYPE_LEVEL = "level";

    private static final int VOLUME_TYPE_CAPACITY = 5;
    /**
     * Maps the type slot's normalValue to the setting type sent in the request, e.g. Ringtone
     * becomes RingtoneVolume; unmatched values fall back to the intent name's prefix.
     */
    private static final Map<String, String> VOLUME_TYPE_MAP = new HashMap<>(VOLUME_TYPE_CAPACITY);
    /**
     * Maps the same type names to the audio stream whose current level is read for relative volume
     * changes.
     */
    private static final Map<String, Integer> STEAM_TYPES = new HashMap<>(VOLUME_TYPE_CAPACITY);
    /**
     * Bounds that every computed percent is clamped to before it is turned into a string.
     */
    private static final int MIN = 0;
    private static final int MAX = 100;

    /**
     * Compared with the second part of the intent name; up and down always become modify.
     */
    private static final String ACTION_TYPE_JUMP = "jump";

    private static final String ACTION_TYPE_UP = "up";

    private static final String ACTION_TYPE_DOWN = "down";

    private static final String ACTION_TYPE_MODIFY = "modify";

    static {
        STEAM_TYPES.put("Media", AudioManager.STREAM_MUSIC);
        STEAM_TYPES.put("Ringtone", AudioManager.STREAM_RING);
        STEAM_TYPES.put("Alarms", AudioManager.STREAM_ALARM);
        STEAM_TYPES.put("Calls", AudioManager.STREAM_VOICE_CALL);
        STEAM_TYPES.put("Hivoice", SoundConstant.STREAM_TTS);
        VOLUME_TYPE_MAP.put("Media", "MusicVolume");
        VOLUME_TYPE_MAP.put("Ringtone", "RingtoneVolume");
        VOLUME_TYPE_MAP.put("Alarms", "AlarmVolume");
        VOLUME_TYPE_MAP.put("Calls", "CallVolume");
        VOLUME_TYPE_MAP.put("Hivoice", "TtsVolume");
    }

    /**
     * Only static helpers, so the class is not meant to be instantiated.
     */
    private SettingRequestCreator() {

    }

    /**
     * Build Display Result
     *
     * @param setting intent参数对象
     * @return DisplayResult
     */
    public static Optional<SettingDisplayResult> buildDisplayResult(Setting setting) {
        String requestParams;
        // Intents under the noDisturb prefix skip slot parsing and pass their settings parameters
        // through as text.
        if (setting.getIntentName().startsWith("noDisturb.")) {
            requestParams = setting.getSettingsParams().toString();
        } else {
            SettingRequestBody requestBody = new SettingRequestBody();
            // The body carries exactly one action, wrapping the slot built from the intent name
            // and slots.
            requestBody.getNlpResults().getActionList().add(new SettingAction(buildSlots(setting)));
            requestParams = GsonUtils.toJson(requestBody);
        }
        // An empty request string gives no result at all, so callers get Optional.empty rather
        // than a card with no content.
        if (TextUtils.isEmpty(requestParams)) {
            MvLog.warn(TAG, "null requestParams");
            return Optional.empty();
        }
        SettingDisplayResult settingDisplayResult = new SettingDisplayResult();
        settingDisplayResult.setAsrResultXml(requestParams);
        // Response texts are added after the request string; a setting without responses leaves
        // the map empty.
        buildResponseTextMap(setting, settingDisplayResult);
        return Optional.of(settingDisplayResult);
    }

    /**
     * Copies each response's return code and TTS text into the result; a null setting or null
     * response list adds nothing.
     */
    private static void buildResponseTextMap(Setting setting, SettingDisplayResult settingDisplayResult) {
        Optional.ofNullable(setting)
                .map(Setting::getResponses)
                .ifPresent(responses -> responses.forEach(response -> settingDisplayResult
                        .addRetCodeAndResponseText(response.getReturnCode(), response.getTtsText())));
    }

    /**
     * Assembles the request slot from type, action, value keyword and percent, returning null when
     * the intent name is empty or has no part after a dot. Example: Volume.up with type slot Media
     * and percent 0.2, while music is at 50%, gives MusicVolume, modify, totalPercent, 70.
     */
    private static SettingSlot buildSlots(Setting setting) {
        String intentName = setting.getIntentName();
        if (TextUtils.isEmpty(intentName)) {
            MvLog.error(TAG, "null intentName");
            return null;
        }
        // Splits on literal dots, so Volume.up gives Volume as the fallback type and up as the
        // action.
        String[] strSlot = intentName.split("\\.");
        if (strSlot == null || strSlot.length <= 1) {
            MvLog.error(TAG, "null strSlots");
            return null;
        }
        String voiceTypeNormalValue = getFirstValueInSlot(setting, SLOT_TYPE_TYPE, "normalValue");
        String settingType = VOLUME_TYPE_MAP.getOrDefault(voiceTypeNormalValue, strSlot[0]);
        String valueParam = buildValueParameter(intentName, setting);
        String percentValueParam = buildPercentValueParameter(setting);
        // Must run after the percent is known, since a clamped 0 or 100 turns totalPercent into
        // minimum or maximum.
        valueParam = adjustValueParam(valueParam, percentValueParam);
        String actionParam = buildActionParameter(strSlot[1], valueParam, percentValueParam);
        return new SettingSlot(settingType, actionParam, valueParam, percentValueParam);
    }

    /**
     * Only totalPercent is rewritten; any other keyword, including an empty one, is returned
     * unchanged. Example: Volume.down by 0.8 from 50% computes -30, which is clamped to 0, so the
     * value becomes minimum.
     */
    private static String adjustValueParam(String valueParam, String percentValueParam) {
        if (!VALUE_TYPE_TOTALPERCENT.equals(valueParam)) {
            MvLog.info(TAG, "not totalPercent");
            return valueParam;
        }
        if ("0".equals(percentValueParam)) {
            return "minimum";
        }
        if ("100".equals(percentValueParam)) {
            return "maximum";
        }
        MvLog.info(TAG, "normal percentValueParam");
        return valueParam;
    }

    /**
     * Any action other than up or down is kept only when both the value keyword and the percent
     * are empty, e.g. a jump whose extremeValue is neither max nor min and that has no numeric
     * slot; otherwise it also becomes modify.
     */
    private static String buildActionParameter(String intentActionType, String valueParam, String percentValueParam) {
        if (ACTION_TYPE_UP.equals(intentActionType) || ACTION_TYPE_DOWN.equals(intentActionType)) {
            return ACTION_TYPE_MODIFY;
        }
        if (TextUtils.isEmpty(valueParam) && TextUtils.isEmpty(percentValueParam)) {
            return intentActionType;
        }
        return ACTION_TYPE_MODIFY;
    }

    /**
     * Derives the value keyword: same, maximum, minimum, larger, smaller, totalPercent, or an
     * empty string for any other intent.
     */
    private static String buildValueParameter(String intentName, Setting setting) {
        if (INTENT_NAME_JUMP_VOLUME.equals(intentName) || INTENT_NAME_JUMP_LUMINANCE.equals(intentName)) {
            // Jump intents first check an extremeValue slot, matching max and min
            // case-insensitively in long and short form.
            String extremeValue = getFirstValueInSlot(setting, "extremeValue", "normalValue");
            // With no extremeValue, a numeric slot makes this an absolute jump; without one the
            // value stays the same.
            if (TextUtils.isEmpty(extremeValue)) {
                if (isPercentOrNumberValueExist(setting)) {
                    return VALUE_TYPE_TOTALPERCENT;
                }
                return "same";
            }
            if ("Maximum".equalsIgnoreCase(extremeValue) || "max".equalsIgnoreCase(extremeValue)) {
                return "maximum";
            }
            if ("Minimum".equalsIgnoreCase(extremeValue) || "min".equalsIgnoreCase(extremeValue)) {
                return "minimum";
            }
        }
        // A jump whose extremeValue is neither max nor min falls through these checks and ends
        // with an empty keyword.
        if (INTENT_NAME_CHECK_LUMINANCE.equals(intentName)) {
            return "same";
        }
        // Relative intents with a numeric slot are sent as an absolute totalPercent, because
        // calculateRealPercentNum has already offset the percent from the current level.
        if (isModifiedLargerIntent(intentName)) {
            if (isPercentOrNumberValueExist(setting)) {
                return VALUE_TYPE_TOTALPERCENT;
            }
            return "larger";
        }
        if (isModifiedSmallerIntent(intentName)) {
            if (isPercentOrNumberValueExist(setting)) {
                return VALUE_TYPE_TOTALPERCENT;
            }
            return "smaller";
        }
        return "";
    }

    /**
     * Checks the numeric slots in the fixed order percent, number, level, fraction and uses only
     * the first one present; with none, the percent is empty.
     */
    private static String buildPercentValueParameter(Setting setting) {
        MvLog.info(TAG, "enter buildPercentValueParameter");
        String percentValueStr;
        if (isValueExist(setting, SLOT_TYPE_PERCENT)) {
            // percent
            percentValueStr = buildPercentValueNumStr(setting, SLOT_TYPE_PERCENT);
        } else if (isValueExist(setting, SLOT_TYPE_NUMBER)) {
            // number
            percentValueStr = buildNumberValueNumStr(setting);
        } else if (isValueExist(setting, SLOT_TYPE_LEVEL)) {
            // A level is read like a percent, so its number is scaled by 100.
            percentValueStr = buildPercentValueNumStr(setting, SLOT_TYPE_LEVEL);
        } else if (isValueExist(setting, SLOT_TYPE_FRACTION)) {
            // fraction
            percentValueStr = buildFractionValueNumStr(setting);
        } else {
            // other
            percentValueStr = "";
        }
        return percentValueStr;
    }

    /**
     * Reads the slot's number as a fraction of one, scales it to a whole percent, offsets it for
     * up and down intents and clamps it to 0–100. Example: 0.5 gives 50, and the cast truncates,
     * so 0.257 gives 25. A value that fails to parse counts as 0.
     */
    private static String buildPercentValueNumStr(Setting setting, String slotName) {
        MvLog.info(TAG, "enter buildPercentValueNumStr");
        String percentValueStr = getFirstValueInSlot(setting, slotName, SLOT_TYPE_NUMBER);
        MvLog.debug(TAG, "slotName:" + slotName + "percentValueStr:" + percentValueStr);
        if (TextUtils.isEmpty(percentValueStr)) {
            MvLog.error(TAG, "percentValueStr is empty!");
            return "";
        }
        MvLog.info(TAG, percentValueStr);
        // calculate percent value
        float percentValue = 0;
        try {
            percentValue = Float.parseFloat(percentValueStr);
        } catch (NumberFormatException e) {
            MvLog.error(TAG, "Failed to parse float");
        }

        int percentNum = (int) (percentValue * 100);
        MvLog.info(TAG, "calculateRealPercentNum percentNum:" + percentNum);
        percentNum = calculateRealPercentNum(setting, percentNum);
        MvLog.info(TAG, "calculateRealPercentNum: " + percentNum);
        return String.valueOf(Math.min(Math.max(percentNum, MIN), MAX));
    }

    /**
     * The number slot is already a percent, so there is no scaling: 30 gives 30, or 80 for an up
     * intent while the current level is 50. Decimals are truncated and an unparsable value counts
     * as 0.
     */
    private static String buildNumberValueNumStr(Setting setting) {
        MvLog.info(TAG, "enter buildNumberValueNumStr");
        String numberValueStr = getFirstValueInSlot(setting, SLOT_TYPE_NUMBER, SLOT_TYPE_NUMBER);
        if (TextUtils.isEmpty(numberValueStr)) {
            return "";
        }
        MvLog.info(TAG, numberValueStr);
        // calculate number value
        int numberValue = 0;
        try {
            numberValue = (int) Float.parseFloat(numberValueStr);
        } catch (NumberFormatException e) {
            MvLog.error(TAG, "parse int failed: " + numberValueStr);
        }
        return String.valueOf(Math.min(Math.max(calculateRealPercentNum(setting, numberValue), MIN), MAX));
    }

    /**
     * Fraction slots go through the same scaling as percent, so 0.5 gives 50 before the up/down
     * offset and the clamp.
     */
    private static String buildFractionValueNumStr(Setting setting) {
        MvLog.info(TAG, "enter buildFractionValueNumStr");
        String fractionValueStr = getFirstValueInSlot(setting, SLOT_TYPE_FRACTION, SLOT_TYPE_NUMBER);
        if (TextUtils.isEmpty(fractionValueStr)) {
            return "";
        }
        MvLog.info(TAG, fractionValueStr);
        float fractionValue = 0;
        try {
            fractionValue = Float.parseFloat(fractionValueStr);
        } catch (NumberFormatException e) {
            MvLog.error(TAG, "Failed to parse float");
        }
        int percentNum = (int) (fractionValue * 100);
        percentNum = calculateRealPercentNum(setting, percentNum);
        MvLog.info(TAG, String.valueOf(percentNum));
        return String.valueOf(Math.min(Math.max(percentNum, MIN), MAX));
    }

    /**
     * True when any slot that can supply a number is present, even if its value later turns out
     * empty or unparsable.
     */
    private static boolean isPercentOrNumberValueExist(Setting setting) {
        return isValueExist(setting, SLOT_TYPE_PERCENT) ||
                isValueExist(setting, SLOT_TYPE_NUMBER) ||
                isValueExist(setting, SLOT_TYPE_FRACTION) || isValueExist(setting, SLOT_TYPE_LEVEL);
    }

    private static boolean isValueExist(Setting setting, String slotName) {
        return getSlotByName(setting, slotName).isPresent();
    }

    /**
     * Exact-name checks used only to choose the value keyword; the offset itself is chosen by
     * substring in calculateRealPercentNum.
     */
    private static boolean isModifiedLargerIntent(String intentName) {
        return INTENT_NAME_TURN_UP_LUMINANCE.equals(intentName) || INTENT_NAME_TURN_UP_VOLUME.equals(intentName);
    }

    private static boolean isModifiedSmallerIntent(String intentName) {
        return INTENT_NAME_TURN_DOWN_LUMINANCE.equals(intentName) || INTENT_NAME_TURN_DOWN_VOLUME.equals(intentName);
    }

    /**
     * Reads key from the first element of the slot's value, which is expected to be a JSON array
     * of objects. Slashes are replaced by %2F before parsing, so a returned string that had a
     * slash carries %2F instead. A missing slot, parse failure, empty array or absent key yields
     * an empty string.
     */
    private static String getFirstValueInSlot(Setting setting, String slotName, String key) {
        return getSlotByName(setting, slotName)
                .map(Slot::getValue)
                .map(valueObject -> {
                    try {
                        // Gson turns the array's object elements into maps, which are serialised
                        // again so org.json can read a single key.
                        return new Gson().fromJson(formatJsonString(valueObject.toString()),
                            ArrayList.class);
                    } catch (JsonParseException e) {
                        MvLog.error(TAG, "JsonParseException occurred in getFirstValueInSlot");
                        // Returning null from map empties the Optional, so the caller gets the
                        // empty-string default.
                        return null;
                    }
                })
                .filter(valueArray -> !valueArray.isEmpty())
                .map(valueArray -> valueArray.get(0))
                .map(GsonUtils::toJson)
                .map(formatValue -> {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(formatValue);
                    } catch (JSONException e) {
                        MvLog.error(TAG, "JSONException occurred in getFirstValueInSlot");
                    }
                    // A null here also empties the Optional and leads to the empty-string result.
                    return jsonObject;
                })
                .map(formatValue -> formatValue.optString(key))
                .orElse("");
    }

    private static String formatJsonString(String sourceJson) {
        if (sourceJson.contains("/")) {
            MvLog.info(TAG, "formatJsonString :" + sourceJson);
            return sourceJson.replaceAll("/", "%2F");
        }
        return sourceJson;
    }

    /**
     * Returns the first slot whose name matches exactly, ignoring later slots with the same name;
     * a null or empty slot list gives empty.
     */
    private static Optional<Slot> getSlotByName(Setting setting, String name) {
        List<Slot> slots = setting.getSlots();
        if (slots == null || slots.isEmpty()) {
            return Optional.empty();
        }
        for (Slot slot : slots) {
            if (TextUtils.equals(name, slot.getName())) {
                return Optional.of(slot);
            }
        }
        return Optional.empty();
    }

    /**
     * Turns a requested amount into an absolute percent by substring match on the intent name. A
     * name containing up adds the current level, one containing down subtracts the amount from it,
     * and any other amount is returned as is. Results can fall outside 0–100, so callers clamp
     * them.
     */
    private static int calculateRealPercentNum(Setting setting, int percentNum) {
        if (setting.getIntentName().contains("up")) {
            int currentPercentNum = getCurrentPercentNum(setting);
            MvLog.info(TAG, "LargerIntent calculate currentPercentNum: " + currentPercentNum);
            percentNum = percentNum + currentPercentNum;
        } else if (setting.getIntentName().contains("down")) {
            int currentPercentNum = getCurrentPercentNum(setting);
            MvLog.info(TAG, "SmallerIntent calculate currentPercentNum: " + currentPercentNum);
            percentNum = currentPercentNum - percentNum;
        } else {
            MvLog.info(TAG, "not larger or smaller intent");
        }
        return percentNum;
    }

    /**
     * Current level in percent: the volume of the chosen stream for names containing Volume,
     * screen brightness for BrightnessChange, and 0 for any other name.
     */
    private static int getCurrentPercentNum(Setting setting) {
        String intentName = setting.getIntentName();
        if (intentName.contains("Volume")) {
            return getCurrentVolumePercentNum(setting);
        } else if (intentName.contains("BrightnessChange")) {
            return ScreenUtil.getCurrentBrightnessPercentNum();
        } else {
            return 0;
        }
    }

    /**
     * The type slot picks the stream; an empty or unknown type reads the music stream.
     */
    private static int getCurrentVolumePercentNum(Setting setting) {
        String voiceTypeNormalValue = getFirstValueInSlot(setting, SLOT_TYPE_TYPE, "normalValue");
        int streamType = AudioManager.STREAM_MUSIC;
        if (!TextUtils.isEmpty(voiceTypeNormalValue)) {
            streamType = STEAM_TYPES.getOrDefault(voiceTypeNormalValue, AudioManager.STREAM_MUSIC);
        }
        int currentVolume = VolumeUtil.getStreamVolume(streamType);
        int maxVolume = VolumeUtil.getStreamMaxVolume(streamType);
        MvLog.debug(TAG, "streamType:" + streamType + " currentVolume:" + currentVolume + " maxVolume:" + maxVolume);
        return calculatePercentNum(currentVolume, maxVolume);
    }

    /**
     * Rounds to the nearest whole percent, e.g. 7 of 15 gives 47. A zero current or max volume
     * gives 0, which also avoids dividing by zero.
     */
    private static int calculatePercentNum(int currentVolume, int maxVolume) {
        if (currentVolume > 0 && maxVolume > 0) {
            return Math.round((currentVolume * 1.0f / maxVolume) * 100.0f);
        }
        return 0;
    }
}
