/*
 * Manages the power-key voice wake-up setting and the prompts that promote it. The wake-up mode is
 * a single string in secure system settings, "power" or "none", read and written by the enable,
 * disable and query helpers. The prompts keep their own state in app preferences: a use counter
 * for the tips card, two confirm flags, and a JSON record for the recommendation card.
 * checkIfNeedShowAiKeyCard runs the side-effect-free checks first and consults that record last,
 * because a yes from the record also counts a showing. The record allows at most three showings,
 * on days 1, 4 and 9 after its begin date, and stops once the user taps the card; any record that
 * cannot be read is replaced by a fresh one dated today.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.SystemPropertiesFwk;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体键相关的工具类
 *
 */
public class PowerKeyUtils {
    /**
     * Intent action that the settings app must handle for isSupportAiKey to report support.
     */
    public static final String ACTION_WAKEUP = "com.hihonor.magicvoice.action.ACTION_WAKEUP";
    public static final String PACKAGE_NAME_SETTINGS = "com.android.settings";
    public static final String FROM_POWER_KEY_PAGE = "from_power_key_page";
    public static final String KEY_SKIP_GUIDE_PAGE = "skip_guide_page";
    /**
     * Secure settings key for the press type; the code here writes "power" to turn long-press
     * wake-up on and "none" to turn it off.
     */
    public static final String SYSTEM_AI_KEY_CONFIG_PRESS_TYPE = "invoke_hivoice_keypress_type";
    public static final String TAG = PowerKeyUtils.class.getSimpleName();
    /**
     * App preference keys, in order: the tips-card confirm flag, the JSON recommendation record,
     * the tips use counter and the recommend-dialog confirm flag.
     */
    private static final String KEY_TIPS_CARD_CONFIRM = "power_key_tips_card_confirm";
    private static final String AI_KEY_RECOMMEND_RECORD = "ai_key_recommend_record";
    private static final String POWER_KEY_USE_COUNT_RECORD = "power_key_use_count";
    private static final String POWER_KEY_RECOMMEND_DIALOG_CONFIRM = "power_key_recommend_dialog_confirm";
    private static final String ACTIVITY_SETTINGS_WAKEUP =
            "com.android.settings.hivoice.activity.WakeUpKeyStrokeActivity";
    /**
     * Upper bound on counter values for which the tips card shows; updatePowerKeyUseTimes stops
     * the counter one above it, at 7.
     */
    private static final int POWER_KEY_TIPS_CARD_MAX_SHOW_COUNT = 6;
    /**
     * Field names inside the JSON recommendation record. Dates in it are formatted with
     * DATE_FORMAT_STR in the US locale, so they format and parse the same whatever the device
     * language.
     */
    private static final String RECORD_KEY_LAST_SHOW_DATE = "lastShowDate";
    private static final String RECORD_KEY_SHOW_TIMES = "showTimes";
    private static final String RECORD_KEY_BEGIN_DATE = "beginDate";
    private static final String RECORD_KEY_USER_CLICK = "isUserClick";
    private static final String DATE_FORMAT_STR = "yyyy-MM-dd";

    private PowerKeyUtils() {
    }

    /**
     * 启动实体键开启页面
     */
    public static void startPowerKeyRecommendActivity() {
        MvLog.debug(TAG, "startPowerKeyRecommendActivity");
        Context context = IAssistantConfig.getInstance().getAppContext();
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setClassName(context, "com.hihonor.magicvoice.voiceui.guide.powerkey.PowerKeyRecommendActivity");
        // The start comes from the application context rather than an activity, and Android
        // rejects such a start unless FLAG_ACTIVITY_NEW_TASK is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 开启长按小艺
     */
    public static void enablePowerKeyWakeUp() {
        // Same write as setAiKeyEnableType(true), but the result of the write is dropped.
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set(SYSTEM_AI_KEY_CONFIG_PRESS_TYPE,
                "power");
    }

    /**
     * 关闭长按小艺
     */
    public static void disablePowerKeyWakeUp() {
        PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set(SYSTEM_AI_KEY_CONFIG_PRESS_TYPE,
                "none");
    }

    /**
     * 获取长按小艺状态 power：长按 none：关闭
     *
     * @return
     */
    public static String getAiKeyEnableType() {
        String type = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getString(SYSTEM_AI_KEY_CONFIG_PRESS_TYPE);
        MvLog.debug(TAG, "type = " + type);
        // Null and empty both come back as "", so callers can compare without a null check; any
        // other stored value is returned unchanged.
        return TextUtils.isEmpty(type) ? "" : type;
    }

    /**
     * 设置实体键开启和关闭状态
     * @param isChecked
     * @return
     */
    public static boolean setAiKeyEnableType(boolean isChecked) {
        MvLog.debug(TAG, "setAiKeyEnableType isChecked= " + isChecked);
        // Returns what the settings write reports, so the caller can tell whether the change was
        // stored.
        return PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set(SYSTEM_AI_KEY_CONFIG_PRESS_TYPE,
                isChecked ? "power" : "none");
    }

    /**
     * 长按小艺是否开启
     *
     * @return
     */
    public static boolean isPowerKeyWakeUpEnable() {
        // Only the exact value "power" counts as enabled; "none", "" or any other value means off.
        return TextUtils.equals(getAiKeyEnableType(), "power");
    }

    /**
     * 是否使用长按
     *
     * @return
     */
    public static boolean isPowerKeyUsedByUser() {
        // Reads a separate secure setting; only the value 1 means used, and a missing entry reads
        // as 0.
        return PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt("power_invoke_hivoice_used", 0) == 1;
    }

    /**
     * 点击小艺卡片记录，后续不再弹出
     */
    public static void updateRecommendCardClickRecord() {
        MvLog.debug(TAG, "updateAiKeyOnClickByUser");
        // If the stored record cannot be parsed as JSON, it is reset to defaults and this click is
        // not kept, so the card can appear again under the fresh schedule.
        String value = getAiKeyRecommendRecord();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(value);
            jsonObject.put(RECORD_KEY_USER_CLICK, true);
        } catch (JSONException e) {
            MvLog.error(TAG, "updateAiKeyOnClickByUser, JSONException ");
            resetDefaultAiKeyRecommendRecord();
            return;
        }
        // With isUserClick true, checkRecommendRecord turns down every later showing.
        setAiKeyRecommendRecord(jsonObject.toString());
    }

    /**
     * 是否支持实体小艺配置
     * @return
     */
    public static boolean isSupportAiKey() {
        MvLog.debug(TAG, "isSupportAiKey");
        if (!VaUtils.hasActionInSpecialActivity(ACTION_WAKEUP, PACKAGE_NAME_SETTINGS)) {
            MvLog.info(TAG, "Setting is not support ai key");
            return false;
        }
        // Both conditions must hold: the settings app must handle the wake-up action, and the
        // system property, which counts as true when unset, must not be false.
        return SystemPropertiesFwk.getBoolean("ro.config.hw_power_voice_key", true);
    }

    /**
     * 小艺推荐
     * @return
     */
    public static boolean checkIfNeedShowAiKeyCard() {
        MvLog.debug(TAG, "checkIfNeedShowAiKeyCard.");
        if (!isSupportAiKey()) {
            MvLog.debug(TAG, "is not support Ai Key.");
            return false;
        }
        if (isPowerKeyWakeUpEnable()) {
            MvLog.debug(TAG, "Power Key WakeUp Enable.");
            return false;
        }
        if (isPowerKeyUsedByUser()) {
            MvLog.debug(TAG, "Power Key Used By User.");
            return false;
        }
        // This check runs last because approving also bumps showTimes and stamps today's date.
        // Running it before the other checks would use up showings that are never displayed.
        if (!isShowAiKeyRecommendCardByRecord()) {
            return false;
        }
        MvLog.debug(TAG, "addAiKeyCard");
        return true;
    }

    public static boolean isShowPowerKeyTipsCard() {
        final int count = getPowerKeyUseCount();
        // Counter 0 gives false, 1 through 6 give true, and 7 gives false.
        return count > 0
                && count <= POWER_KEY_TIPS_CARD_MAX_SHOW_COUNT;
    }

    /**
     * 更新记录
     */
    public static void updatePowerKeyUseTimes() {
        // Trace: at 6 the count is not above 6, so 7 is stored; at 7 the method returns early, so
        // the stored value never goes past 7.
        final int count = getPowerKeyUseCount();
        if (count > POWER_KEY_TIPS_CARD_MAX_SHOW_COUNT) {
            return;
        }
        final int nextCount = count + 1;
        setPowerKeyUseCount(nextCount);
    }

    /**
     * 获取之前已经使用的次数
     *
     * @return
     */
    public static int getPowerKeyUseCount() {
        return PlatformAppMgr.Storage.APP_SP.getInt(POWER_KEY_USE_COUNT_RECORD, 0);
    }

    /**
     * True until confirmRecommendDialog stores true; clearRecommendDialogConfirm makes the dialog
     * eligible again.
     */
    public static boolean isNeedShowRecommendDialog() {
        return !PlatformAppMgr.Storage.APP_SP.getBoolean(POWER_KEY_RECOMMEND_DIALOG_CONFIRM,
                false);
    }

    public static void confirmRecommendDialog() {
        PlatformAppMgr.Storage.APP_SP.set(POWER_KEY_RECOMMEND_DIALOG_CONFIRM,
                true);
    }

    public static void clearRecommendDialogConfirm() {
        PlatformAppMgr.Storage.APP_SP.set(POWER_KEY_RECOMMEND_DIALOG_CONFIRM,
                false);
    }

    public static boolean isConfirmTipsInformation() {
        // False until confirmTipsInformation has stored true.
        return PlatformAppMgr.Storage.APP_SP.getBoolean(KEY_TIPS_CARD_CONFIRM,
                false);
    }

    public static void confirmTipsInformation() {
        PlatformAppMgr.Storage.APP_SP.set(KEY_TIPS_CARD_CONFIRM,
                true);
    }

    private static void setPowerKeyUseCount(int count) {
        MvLog.debug(TAG, "setPowerKeyUseCount ");
        PlatformAppMgr.Storage.APP_SP.set(POWER_KEY_USE_COUNT_RECORD, count);
    }

    /**
     * 小艺推荐规则校验
     */
    private static boolean checkRecommendRecord(String value) {
        int showTimes;
        String beginDateStr;
        String lastShowDate;
        boolean isUserClick;
        try {
            // Missing fields fall back to defaults. Only text that is not a JSON object makes this
            // method reset the record.
            JSONObject jsonObject = new JSONObject(value);
            isUserClick = jsonObject.optBoolean(RECORD_KEY_USER_CLICK, false);
            showTimes = jsonObject.optInt(RECORD_KEY_SHOW_TIMES, 0);
            beginDateStr = jsonObject.optString(RECORD_KEY_BEGIN_DATE, "");
            lastShowDate = jsonObject.optString(RECORD_KEY_LAST_SHOW_DATE, "");

        } catch (JSONException e) {
            MvLog.error(TAG, "checkRecommendRecord, JSONException ");
            resetDefaultAiKeyRecommendRecord();
            return false;
        }
        if (isUserClick) {
            MvLog.debug(TAG, "checkRecommendRecord, user click already");
            return false;
        }
        // ShowDayEnum has three entries, so at most three showings are allowed; showTimes advances
        // only through updateAiKeyRecommendRecord after an approval.
        if (showTimes >= ShowDayEnum.values().length) {
            MvLog.debug(TAG, "checkRecommendRecord, show 3 times already");
            return false;
        }
        Date today = new Date();
        Date beginDate;
        try {
            // An empty or malformed begin date throws ParseException, and the reset that follows
            // restarts the schedule from today.
            beginDate = new SimpleDateFormat(DATE_FORMAT_STR, Locale.US).parse(beginDateStr);
        } catch (ParseException e) {
            MvLog.error(TAG, "checkRecommendRecord, SimpleDateFormat.parse");
            resetDefaultAiKeyRecommendRecord();
            return false;
        }
        // Whole days elapsed since midnight of the begin date, with the remainder truncated. For
        // example, 30 hours and 47 hours after that midnight both give 1.
        int dayInterval = (int) ((today.getTime() - beginDate.getTime()) / (24 * 60 * 60 * 1000));
        // The card may show only on day 1, 4 or 9. A missed day is not made up later, so fewer
        // than three showings can happen in total.
        if (ShowDayEnum.contains(dayInterval)) {
            // A matching lastShowDate means the card was already shown today, so it is not shown
            // again on the same allowed day.
            if (TextUtils.equals(new SimpleDateFormat(DATE_FORMAT_STR, Locale.US).format(today),
                    lastShowDate)) {
                MvLog.debug(TAG, "checkRecommendRecord, today the card has been shown.");
                return false;
            }
            return true;
        }
        MvLog.debug(TAG, "checkRecommendRecord, do not need to display card today.");
        return false;
    }

    private static void updateAiKeyRecommendRecord(String value) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(value);
            // For example, showTimes 1 becomes 2, and lastShowDate becomes today's date.
            int showTimes = jsonObject.optInt(RECORD_KEY_SHOW_TIMES, 0);
            showTimes++;
            jsonObject.put(RECORD_KEY_LAST_SHOW_DATE, new SimpleDateFormat(DATE_FORMAT_STR,
                    Locale.US).format(new Date()));
            jsonObject.put(RECORD_KEY_SHOW_TIMES, showTimes);
        } catch (JSONException e) {
            MvLog.error(TAG, "checkRecommendRecord, JSONException ");
            resetDefaultAiKeyRecommendRecord();
            return;
        }
        setAiKeyRecommendRecord(jsonObject.toString());
    }

    public static boolean isShowAiKeyRecommendCardByRecord() {
        MvLog.debug(TAG, "isShowAiKeyRecommendCardByRecord");
        String value = getAiKeyRecommendRecord();
        // On the first call there is no record yet, so the record is created dated today and the
        // card is not shown; this starts the day count.
        if (TextUtils.isEmpty(value)) {
            MvLog.error(TAG, "isShowAiKeyRecommendCardByRecord, value == null");
            resetDefaultAiKeyRecommendRecord();
            return false;
        }
        if (checkRecommendRecord(value)) {
            updateAiKeyRecommendRecord(value);
            return true;
        }
        return false;
    }

    /**
     * 初始化状态记录
     */
    public static void resetDefaultAiKeyRecommendRecord() {
        MvLog.debug(TAG, "resetDefaultAiKeyRecommendRecord");
        Date today = new Date();
        String todayStr = new SimpleDateFormat(DATE_FORMAT_STR, Locale.US).format(today);
        JSONObject jsonObject = new JSONObject();
        try {
            // isUserClick is stored as the string "false"; optBoolean in checkRecommendRecord
            // reads that string as false. lastShowDate is also today, so nothing shows on the
            // reset day (interval 0 is not an allowed day either).
            jsonObject.put(RECORD_KEY_USER_CLICK, "false");
            jsonObject.put(RECORD_KEY_SHOW_TIMES, 0);
            jsonObject.put(RECORD_KEY_BEGIN_DATE, todayStr);
            jsonObject.put(RECORD_KEY_LAST_SHOW_DATE, todayStr);
        } catch (JSONException e) {
            MvLog.error(TAG, "resetDefaultAiKeyRecommendRecord, JSONException");
        }
        String jsonObjectStr = jsonObject.toString();
        MvLog.debug(TAG, "resetDefaultAiKeyRecommendRecord, initValue = " + jsonObjectStr);
        setAiKeyRecommendRecord(jsonObjectStr);
    }

    private static String getAiKeyRecommendRecord() {
        return PlatformAppMgr.Storage.APP_SP.getString(AI_KEY_RECOMMEND_RECORD);
    }

    private static void setAiKeyRecommendRecord(String value) {
        MvLog.debug(TAG, "setAiKeyRecommendRecord");
        PlatformAppMgr.Storage.APP_SP.set(AI_KEY_RECOMMEND_RECORD, value);
    }

    /**
     * 规则有效天数
     */
    private enum ShowDayEnum {
        /**
         * Allowed day intervals since the begin date. The number of entries also caps the total
         * number of showings.
         */
        SHOW_DAY_1(1),
        SHOW_DAY_2(4),
        SHOW_DAY_3(9);

        private int showDay;

        ShowDayEnum(int showDay) {
            this.showDay = showDay;
        }

        public int getShowDay() {
            return showDay;
        }

        /**
         * Linear scan over the three entries; true only on an exact match of the interval.
         */
        public static boolean contains(int day) {
            for (ShowDayEnum showDayEnum : ShowDayEnum.values()) {
                if (showDayEnum.getShowDay() == day) {
                    return true;
                }
            }
            return false;
        }
    }
}
