/*
 * Receives settings-related voice actions, which are routed by their @Action name and namespace,
 * and either answers them here or hands them to a setting service chosen per intent.
 * processSettings is the main entry. In vision mode it turns brightness and volume intents into
 * requests for VoiceVisibleManager; otherwise it answers volume and brightness queries itself or
 * asks SettingAdapter for a SettingInterface, which it keeps in settingImpl. Later card click,
 * pause, resume and jump actions go to that stored service until a destroy action or clear
 * releases it. ActionResponse results, whether returned at once or delivered later through
 * SettingListener, pass through parseResponse, while the other actions predict volume overflow for
 * the dialog context or launch system manager pages.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.setting.HarassPayload;
import com.hihonor.magicvoice.phoneaction.payload.setting.Setting;
import com.hihonor.magicvoice.phoneaction.payload.setting.Slot;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.response.ActionResponse;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.service.SettingAdapter;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.service.SettingInterface;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.view.SettingSeekBarCardPayload;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.view.SettingSwitchCardPayload;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.bluetooth.BluetoothDeviceManager;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.service.SoundConstant;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.BluetoothUtil;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.ScreenUtil;
import com.hihonor.magicvoice.phonebase.util.VolumeUtil;
import com.hihonor.magicvoice.visibleoperate.VoiceVisibleManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统相关动作分发，以及一些公共的闭环动作在这里处理
 *
 */
public class SettingsActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = SettingsActionGroup.class.getSimpleName();

    /**
     * Dialog result that checkVolume reports when the stream volume or its maximum cannot be read.
     */
    public static final String DIALOG_RESULT_ABNORMAL_ACQUISITION_CURRENT_VOLUME = "5";

    private static final int STEAM_TYPE_CAPACITY = 5;
    /**
     * Maps slot type values to Android audio stream ids. Lookups in checkVolume and checkVolUp
     * fall back to STREAM_MUSIC for any key not listed, and keys must match case exactly.
     */
    private static final Map<String, Integer> STEAM_TYPES = new HashMap<>(STEAM_TYPE_CAPACITY);
    /**
     * Initial capacity of the set of harassment intent names built in executeJumpHarassRule.
     */
    private static final int DEFAULT_SIZE = 3;
    private static final int DEFAULT_PERCENT = 100;
    /**
     * Number of volume steps that one "up" command is assumed to add when processVolOverResult
     * predicts the resulting level.
     */
    private static final int DEFAULT_VOL_STEP = 2;

    /**
     * Service created by the last processSettings call that reached SettingAdapter. Card, jump,
     * pause and resume actions delegate to it; while it is null they return 0 instead.
     */
    private SettingInterface settingImpl;

    static {
        STEAM_TYPES.put("Media", AudioManager.STREAM_MUSIC);
        STEAM_TYPES.put("Ringtone", AudioManager.STREAM_RING);
        STEAM_TYPES.put("Alarms", AudioManager.STREAM_ALARM);
        STEAM_TYPES.put("Calls", AudioManager.STREAM_VOICE_CALL);
        STEAM_TYPES.put("Hivoice", SoundConstant.STREAM_TTS);
    }

    @Override
    public void clear() {
        super.clear();
        MvLog.info(TAG, "clear");
        // Releasing here drops the stored setting service, so a cleared group forwards no further
        // card events to it.
        releaseSettingService();
    }

    /**
     * 系统相关操作处理入口
     *
     * @return 处理结果
     */
    @Action(name = "Action", nameSpace = "Settings")
    public int processSettings(Setting setting) {
        MvLog.info(TAG, "enter processSettings");
        // A missing payload is reported and ends the action with 0 before any mode check.
        if (setting == null) {
            CommonOperationReport.setDialogResult("2");
            return 0;
        }
        MvLog.info(TAG, "processSettings: " + setting.getIntentName());

        // 表情界面下交给VoiceVisibleManager执行动作
        if (VoiceSession.isVisionMode()) {
            JsonObject request = new JsonObject();
            JsonObject params = new JsonObject();
            String intentName = setting.getIntentName();

            if ("BrightnessChange.up".equals(intentName)) {
                MvLog.debug(TAG, "调高亮度");
                params.addProperty("action", "brightnessUp");
                addParamsForSettings(setting, params);
            } else if ("BrightnessChange.down".equals(intentName)) {
                MvLog.debug(TAG, "调低亮度");
                params.addProperty("action", "brightnessDown");
                addParamsForSettings(setting, params);
            } else if ("BrightnessChange.jump".equals(intentName)) {
                // A jump with slots carries a target value, so the slot values are forwarded; a
                // jump without slots becomes a plain jump action.
                if (setting.getSlots() != null && !setting.getSlots().isEmpty()) {
                    MvLog.debug(TAG, "调整亮度");
                    params.addProperty("action", "brightnessSetting");
                    addParamsForSettings(setting, params);
                } else {
                    params.addProperty("action", "brightnessJump");
                }
            } else if ("Volume.up".equals(intentName)) {
                MvLog.debug(TAG, "调高音量");
                params.addProperty("action", "volumeUp");
                addParamsForSettings(setting, params);
            } else if ("Volume.down".equals(intentName)) {
                MvLog.debug(TAG, "调低音量");
                params.addProperty("action", "volumeDown");
                addParamsForSettings(setting, params);
            } else if ("Volume.jump".equals(intentName)) {
                if (setting.getSlots() != null && !setting.getSlots().isEmpty()) {
                    // An extreme value of Minimum or min is sent as a mute action with no slot
                    // values; any other slot set becomes a volume setting with its values.
                    if (isVolumeMinimumSetting(setting)) {
                        MvLog.debug(TAG, "静音音量");
                        params.addProperty("action", "volumeQuiet");
                    } else {
                        MvLog.debug(TAG, "调整音量");
                        params.addProperty("action", "volumeSetting");
                        addParamsForSettings(setting, params);
                    }
                } else {
                    MvLog.debug(TAG, "设置音量");
                    params.addProperty("action", "volumeJump");
                }
            } else {
                MvLog.warn(TAG, intentName + " not supported in voice control");
            }
            request.add("params", params);
            VoiceVisibleManager.getInstance().execute(request);
            return 0;
        }

        // Outside vision mode the volume is unmuted first, and the dialog result is preset here;
        // the query handlers below may overwrite it on failure.
        VolumeUtil.setUnMute();
        CommonOperationReport.setDialogResult("1");

        // The two query intents are answered here without a setting service and return 1.
        if (setting.getIntentName() != null && setting.getIntentName().equals("Volume.check")) {
            checkVolume(setting);
            return 1;
        } else if (setting.getIntentName() != null && setting.getIntentName().equals("Luminance.check")) {
            checkLuminance(setting);
            return 1;
        }

        // The adapter picks a service by intent name. A present service is stored even when it
        // declines the payload, so later card actions still reach it. An absent service or a
        // declined payload returns 0.
        Optional<SettingInterface> optionalSetting = SettingAdapter.createSettingService(
            this, setting.getIntentName());
        if (optionalSetting.isPresent()) {
            SettingInterface settingInterface = optionalSetting.get();
            settingImpl = settingInterface;
            if (settingInterface.isHandleAble(setting)) {
                // init runs before the callback is set and before processSetting. The immediate
                // response is parsed here, and later responses arrive through SettingListener.
                settingInterface.init(setting);
                settingInterface.setCallback(new SettingListener(this));
                MvLog.info(TAG, "before processSettings");
                return parseResponse(settingInterface.processSetting(setting));
            }
        }
        return 0;
    }

    /**
     * Returns the source cast to targetCls. It is empty when the class is null or the source is
     * not an instance of it, which includes a null source.
     */
    private static <T, S> Optional<T> getTarget(S source, Class<T> targetCls) {
        return targetCls == null || !targetCls.isInstance(source)
            ? Optional.empty()
            : Optional.ofNullable(targetCls.cast(source));
    }

    /**
     * True when the first normalValue of the extremeValue slot equals "Minimum" or "min", ignoring
     * case. A missing slot gives "" and a failed lookup gives null, and both count as false.
     */
    private boolean isVolumeMinimumSetting(Setting setting) {
        String value = getFirstValueInSlot(setting, "extremeValue", "normalValue");
        return !TextUtils.isEmpty(value)
            && ("Minimum".equalsIgnoreCase(value) || "min".equalsIgnoreCase(value));
    }

    /**
     * Reads key from the first element of the named slot's list value by serializing that element
     * with GsonUtils and parsing it again as a JSONObject; for example, [{"number":"30"}] with key
     * "number" gives "30". It returns "" when the slot, its value or the element is null, or when
     * the text is not a JSON object. It returns null when the value is not an ArrayList or the
     * list is empty, because those cases throw inside the chain and are caught below.
     */
    private String getFirstValueInSlot(Setting setting, String name, String key) {
        try {
            return getSlotByName(setting, name)
                .map(Slot::getValue)
                .map(object -> getTarget(object, ArrayList.class))
                .map(Optional::get)
                .map(data -> data.get(0))
                .map(GsonUtils::toJson)
                .map(data -> {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(data);
                    } catch (JSONException e) {
                        MvLog.error(TAG, "JSONException occurred in getFirstValueInSlot");
                        // A parse failure maps to null, which Optional.map turns into empty, so
                        // the result falls through to "".
                        jsonObject = null;
                    }
                    return jsonObject;
                })
                .map(jsonObject -> jsonObject.optString(key))
                .orElse("");
        } catch (Exception e) {
            MvLog.error(TAG, "Exception occurred in getFirstValueInSlot");
            return null;
        }
    }

    /**
     * Copies each present slot into params under the slot's own name. Percent, number and fraction
     * take their "number" field, and extremeValue takes its "normalValue" field. A slot that
     * exists but yields nothing still adds a property, holding either "" or a JSON null.
     */
    private void addParamsForSettings(Setting setting, JsonObject params) {
        if (isValueExist(setting, "percent")) {
            MvLog.debug(TAG, "add percent");
            params.addProperty("percent", getFirstValueInSlot(setting, "percent", "number"));
        }
        if (isValueExist(setting, "number")) {
            MvLog.debug(TAG, "add number");
            params.addProperty("number", getFirstValueInSlot(setting, "number", "number"));
        }
        if (isValueExist(setting, "fraction")) {
            MvLog.debug(TAG, "add fraction");
            params.addProperty("fraction", getFirstValueInSlot(setting, "fraction", "number"));
        }
        if (isValueExist(setting, "extremeValue")) {
            MvLog.debug(TAG, "add extremeValue");
            params.addProperty(
                "extremeValue", getFirstValueInSlot(setting, "extremeValue", "normalValue"));
        }
    }

    private boolean isValueExist(Setting setting, String name) {
        return getSlotByName(setting, name).isPresent();
    }

    /**
     * Returns the first slot whose name matches exactly, so later duplicates are ignored. A null
     * or empty slot list gives empty.
     */
    private Optional<Slot> getSlotByName(Setting setting, String name) {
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
     * 结果处理
     *
     * @param response 响应参数
     * @return 返回类型
     */
    public int parseResponse(ActionResponse response) {
        // 对于表情界面，不执行打断的当前action
        if (VoiceSession.isVisionMode()) {
            // In vision mode this returns 0 without speaking, displaying or showing any card from
            // the response.
            return 0;
        }

        // The steps run in order: mark the business as interruptible, speak, show text, then show
        // the card. Only a true interrupt flag is applied; false leaves the current setting as it
        // was.
        if (response.isSupportInterrupt()) {
            setBusinessSupportInterrupt(true);
        }
        if (!TextUtils.isEmpty(response.getTtsString())) {
            sendTextToSpeak(response.getTtsString());
        }
        if (!TextUtils.isEmpty(response.getDisplayText())) {
            sendRobotContentToUi(response.getDisplayText());
        }
        if (response.getUiPayload() != null) {
            MvLog.info(TAG, "before sendCardMsgToUi");
            sendCardMsgToUi(UiMessageType.CARD_DISPLAY, response.getUiPayload());
        }
        // The service's own engine operation becomes the return value of the action.
        return response.getEngineOperation();
    }

    private void checkVolume(Setting setting) {
        // The type slot selects the stream; a missing or unknown type reads the media stream.
        String volumeType = getFirstValueInSlot(setting, "type", "normalValue");
        // 1、查询当前的音量类型
        int streamType = AudioManager.STREAM_MUSIC;
        if (!TextUtils.isEmpty(volumeType)) {
            streamType = STEAM_TYPES.getOrDefault(volumeType, AudioManager.STREAM_MUSIC).intValue();
        }
        // 2、查询当前的音量
        int currentVolume = VolumeUtil.getStreamVolume(streamType);
        // 3、查询最大音量
        int maxVolume = VolumeUtil.getStreamMaxVolume(streamType);
        Context context = IAssistantConfig.getInstance().getAppContext();
        MvLog.debug(TAG, "streamType:" + streamType + " currentVolume:" + currentVolume + " maxVolume:" + maxVolume);
        // A negative current value or a non-positive maximum is reported as abnormal, which also
        // keeps the division below from dividing by zero.
        if (currentVolume < 0 || maxVolume <= 0) {
            CommonOperationReport.setDialogResult(DIALOG_RESULT_ABNORMAL_ACQUISITION_CURRENT_VOLUME);
            sendRobotContentToUi(context.getString(R.string.abnormal_acquisition_current_volume));
            sendTextToSpeak(context.getString(R.string.abnormal_acquisition_current_volume));
            return;
        }
        // The level is rounded to a whole percentage; for example, 7 of 15 gives 0.4667 and then
        // 47.
        float volInt = (float) currentVolume / (float) maxVolume;
        int percentVolume = Math.round(volInt * 100);
        String result =
            String.format(Locale.ENGLISH, context.getString(R.string.current_volume), percentVolume);
        sendRobotContentToUi(result);
        sendTextToSpeak(result);
    }

    private void checkLuminance(Setting setting) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // -1 marks a failed read: it stays -1 when the system brightness setting cannot be read,
        // and then the abnormal message is sent instead of a value.
        int brightness = -1;
        float brightnessBar = -1.0f;
        try {
            brightness =
                Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            MvLog.info(TAG, "checkLuminance currentBrightness:" + brightness);
            // ScreenUtil converts the raw brightness into a seek bar fraction, which is then
            // rounded to a percentage; for example, 0.5 gives 50.
            brightnessBar = ScreenUtil.convertBrightnessToSeekBarPercentage(brightness);
            MvLog.info(TAG, "checkLuminance compute bight:" + brightnessBar);
        } catch (Exception e) {
            CommonOperationReport.setDialogResult("6");
            Log.i(TAG, "Luminance get error" + e.getMessage());
        }
        if (brightness != -1) {
            int percentBrightness = Math.round(brightnessBar * 100);
            String result =
                String.format(
                    Locale.ENGLISH, context.getString(R.string.current_brightness), percentBrightness);
            sendRobotContentToUi(result);
            sendTextToSpeak(result);
        } else {
            sendRobotContentToUi(context.getString(R.string.abnormal_acquisition_current_brightness));
            sendTextToSpeak(context.getString(R.string.abnormal_acquisition_current_brightness));
        }
    }

    /**
     * 查询调高后的音量是否达到上限
     *
     * @param payload 请求参数
     */
    @Action(name = "CheckVolOverMax", nameSpace = "Settings")
    public int checkVolOverMax(Setting payload) {
        // Unlike in processSettings, unmuting here happens before the vision-mode check, so it
        // also applies in vision mode.
        VolumeUtil.setUnMute();

        // 如果在表情界面，不执行打断的当前action
        if (VoiceSession.isVisionMode()) {
            return 0;
        }

        CommonOperationReport.setDialogResult("1");
        // The check only runs with a wired headset or a wear device connected. Without one, and
        // also for a null payload or a "down" command, false is sent and 0 is returned.
        if (!BluetoothUtil.isWiredHeadset() && !BluetoothDeviceManager.getInstance().hasWearDevice()) {
            MvLog.info(TAG, "not need check");
            sendCheckVolResultToDm(false);
            return 0;
        }
        if (payload == null) {
            MvLog.info(TAG, "payload is null");
            sendCheckVolResultToDm(false);
            return 0;
        }

        MvLog.debug(TAG, "getVol is:" + payload.getVol());
        if (TextUtils.equals(payload.getVol(), "down")) {
            sendCheckVolResultToDm(false);
            return 0;
        }
        // 动作词为调大声/调高 再走后面的逻辑
        MvLog.info(TAG, "type is :" + payload.getType());
        // 查询当前音量
        final boolean result = checkVolUp(
            payload.getType(), payload.getMaxVol(),
            payload.getVol());
        // A predicted overflow is reported as true and returns 2; every other outcome reports
        // false and returns 0.
        if (result) {
            sendCheckVolResultToDm(true);
            return 2;
        } else {
            sendCheckVolResultToDm(false);
            return 0;
        }
    }

    /**
     * Compares the predicted or requested level with maxVol for the stream picked by volType. The
     * result starts false and stays false when the audio service is unavailable, the stream is
     * already at its maximum, or a number fails to parse. AtomicBoolean lets the lambda set it.
     */
    private boolean checkVolUp(String volType, String maxVol,
        String vol) {
        AtomicBoolean result = new AtomicBoolean(false);
        IaUtils.getTargetInstance(IAssistantConfig.getInstance().getAppContext()
                .getSystemService(Context.AUDIO_SERVICE), AudioManager.class)
            .ifPresent(audioManager -> {
                int mCurTypeVol = STEAM_TYPES.getOrDefault(volType, AudioManager.STREAM_MUSIC);
                int currentSteamVol = audioManager.getStreamVolume(mCurTypeVol);
                int maxSteamVol = audioManager.getStreamMaxVolume(mCurTypeVol);
                MvLog.info(TAG, "currentSteamVol:" + currentSteamVol + ", maxSteamVol:" + maxSteamVol);
                // 若现在已经是最大音量的话，不做处理
                if (currentSteamVol == maxSteamVol) {
                    return;
                }
                // SETTING.VOL：值取为up,在dt操作为音量基础上+2格;down表示降低音量,比如调小点
                if (TextUtils.equals(vol, "up")) {
                    // For "up", the current steps plus the default step are compared with maxVol
                    // taken as a percentage of the stream maximum.
                    result.set(processVolOverResult(currentSteamVol, maxVol, maxSteamVol));
                } else {
                    // Any other vol is read as a requested level and compared with maxVol
                    // directly; for example, vol "90" and maxVol "80" give true, while text that
                    // is not a number leaves false.
                    try {
                        // type为"number" :音量百分数.比如调到20
                        int maxVolAfterConvert = Integer.parseInt(maxVol);
                        int volAfterConvert = Integer.parseInt(vol);
                        if (volAfterConvert >= maxVolAfterConvert) {
                            result.set(true);
                        }
                    } catch (NumberFormatException e) {
                        MvLog.error(TAG, "maxVol or currentVol format exception");
                    }
                }
            });

        return result.get();
    }

    private boolean processVolOverResult(int currentSteamVol, String maxVol, int maxSteamVol) {
        int maxVolAfterConvert;
        try {
            // maxVol is a percentage turned into volume steps with integer division; for example,
            // "80" on a 15-step stream gives 12, and at 10 steps the step of 2 reaches 12, so the
            // result is true. A maxVol that is not a number returns false.
            maxVolAfterConvert = Integer.parseInt(maxVol) * maxSteamVol / 100;
        } catch (NumberFormatException e) {
            MvLog.error(TAG, "maxVol or currentVol format exception");
            return false;
        }

        int tempCurrentVol = currentSteamVol + DEFAULT_VOL_STEP;
        MvLog.debug(TAG,
            "tempCurrentVol:" + tempCurrentVol + ", tempMaxVol:" + maxVolAfterConvert);
        return tempCurrentVol >= maxVolAfterConvert;
    }

    private void sendCheckVolResultToDm(boolean result) {
        MvLog.info(TAG, "sendCheckVolToDm:" + result);
        JsonObject object = new JsonObject();
        object.addProperty("result", result);
        // Publishes the outcome as voice context under System and SettingVolOverMax, so that the
        // dialog side can read it.
        PlatformAppMgr.SDK.updateVoiceContext(
            DialogContextUtil.buildVoiceContext("System", "SettingVolOverMax", object));
    }

    /**
     * 跳转系统设置页面
     *
     * @return 处理结果
     */
    @Action(name = "SettingJump", nameSpace = "Interaction")
    public int processJumpSetting(Payload payload) {
        // With a stored service, its jump result is returned directly and no dialog result is set
        // here.
        if (settingImpl != null) {
            return settingImpl.jumpSetting();
        }
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * 处理开关卡片的交互点击事件
     *
     * @param payload 业务反馈的数据结构
     * @return 引擎操作值
     */
    @Action(name = "SwitchListCard_switchsetting", nameSpace = "UiOperator")
    public int handleSwitchCard(SettingSwitchCardPayload payload) {
        if (payload == null) {
            CommonOperationReport.setDialogResult("2");
            return 0;
        }

        CommonOperationReport.setDialogResult("1");
        MvLog.info(TAG, "handleSwitchCardEvent: " + payload.getSwitchType());
        // Card clicks reach the service only while one is held; after a destroy action or clear
        // they return 0.
        if (settingImpl != null) {
            return settingImpl.handleSwitchCard(payload);
        }
        return 0;
    }

    /**
     * 卡片销毁
     *
     * @param payload 业务反馈的数据结构
     * @return 引擎操作值
     */
    @Action(
            name = "SwitchListCard_switchsetting_DESTROY",
            nameSpace = "UiOperator")
    public int handleSwitchCardDestroy(Payload payload) {
        MvLog.info(TAG, "destroy switch card");
        // Destroying the card releases the service, after which card events are no longer
        // forwarded.
        releaseSettingService();
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * 处理设置中进度条的点击事件
     *
     * @param payload 业务反馈的数据结构
     * @return 引擎操作值
     */
    @Action(name = "SeekBarCard_seekbarsetting", nameSpace = "UiOperator")
    public int handleSeekBarCard(SettingSeekBarCardPayload payload) {
        if (payload == null) {
            CommonOperationReport.setDialogResult("2");
            return 0;
        }
        MvLog.info(TAG, "handleSeekBarCardEvent: " + payload.getClickResult());
        CommonOperationReport.setDialogResult("1");
        if (settingImpl != null) {
            return settingImpl.handleSeekBarCard(payload);
        }
        return 0;
    }

    /**
     * seekbar 销毁卡片 释放资源
     *
     * @param payload 业务反馈的数据结构
     * @return 引擎操作值
     */
    @Action(name = "SeekBarCard_seekbarsetting_DESTROY", nameSpace = "UiOperator")
    public int handleSeekBarCardDestroy(Payload payload) {
        MvLog.info(TAG, "destroy seekbar card");
        releaseSettingService();
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    // 释放当前的设置服务
    private void releaseSettingService() {
        // Releases before clearing the field, and only once: a second call sees null and does
        // nothing.
        if (settingImpl != null) {
            settingImpl.release();
            settingImpl = null;
        }
    }


    /**
     * 跳转电池优化
     *
     * @param payload 业务反馈的数据结构
     */
    @Action(name = "DeviceOptimize-power", nameSpace = "System")
    public int executeJumpPower(Payload payload) {
        MvLog.debug(TAG, "executeJumpPower called");
        // Opens the power manager page in a new, cleared task by explicit action and package. The
        // exit type is set before launching, and both success and a missing activity return 3;
        // only the dialog result differs.
        Intent tent = new Intent();
        try {
            CommonOperationReport.setExitType("1");
            tent.setAction("hihonor.intent.action.POWER_MANAGER");
            tent.setPackage("com.hihonor.systemmanager");
            tent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            IAssistantConfig.getInstance().getAppContext().startActivity(tent);
        } catch (ActivityNotFoundException e) {
            CommonOperationReport.setDialogResult("6");
            MvLog.error(TAG, "executeJumpPower fail");
            return 3;
        }

        CommonOperationReport.setDialogResult("1");
        return 3;
    }

    /**
     * 跳转内存优化
     *
     * @param payload 业务反馈的数据结构
     */
    @Action(name = "DeviceOptimize-memory", nameSpace = "System")
    public int executeJumpMemory(Payload payload) {
        MvLog.debug(TAG, "executeJumpMemory called");
        // Same launch pattern as the power page, using the phone manager action.
        Intent tent = new Intent();
        try {
            CommonOperationReport.setExitType("1");
            tent.setAction("hihonor.intent.action.PHONE_MANAGER");
            tent.setPackage("com.hihonor.systemmanager");
            tent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            IAssistantConfig.getInstance().getAppContext().startActivity(tent);
        } catch (ActivityNotFoundException e) {
            CommonOperationReport.setDialogResult("6");
            MvLog.error(TAG, "executeJumpMemory appmarket not found");
            return 3;
        }

        CommonOperationReport.setDialogResult("1");
        return 3;
    }

    /**
     * 跳转骚扰拦截
     *
     * @param payload 业务反馈的数据结构
     */
    @Action(name = "HarassRule", nameSpace = "System")
    public int executeJumpHarassRule(HarassPayload payload) {
        MvLog.debug(TAG, "executeJumpMemory called");
        // Open, close and set share the rule settings page, while Check opens the harassment page.
        Set<String> setIntent = new HashSet<>(DEFAULT_SIZE);
        setIntent.add("Harass.Open");
        setIntent.add("Harass.Close");
        setIntent.add("Harass.Set");
        try {
            CommonOperationReport.setExitType("1");
            Intent tent = new Intent();
            if (setIntent.contains(payload.getIntentName())) {
                tent.setAction("hihonor.intent.action.HSM_HARASS_RULE_SETTING");
            } else if ("Harass.Check".equals(payload.getIntentName())) {
                tent.setAction("hihonor.intent.action.HSM_HARASSMENT");
            } else {
                MvLog.error(TAG, "unknown error");
            }
            tent.setPackage("com.hihonor.systemmanager");
            tent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            IAssistantConfig.getInstance().getAppContext().startActivity(tent);
        } catch (ActivityNotFoundException e) {
            CommonOperationReport.setDialogResult("6");
            MvLog.error(TAG, "harassRule not found");
            return 3;
        }

        CommonOperationReport.setDialogResult("1");
        return 3;
    }

    /**
     * 卡片唤醒，需要设置上报数据
     *
     * @param payload 业务反馈的数据结构
     */
    @Action(name = "SwitchListCard_switchsetting_RESUME", nameSpace = "UiOperator")
    public int processSettingSwitchCardResume(Payload payload) {
        MvLog.info(TAG, "switch card resume");
        CommonOperationReport.setDialogResult("1");
        // Pause and resume preset the dialog result, then return the service's value when one is
        // held.
        if (settingImpl != null) {
            return settingImpl.processSettingSwitchCardResume();
        }
        return 0;
    }

    /**
     * 卡片暂停，需要设置卡片暂停后的上报数据
     *
     * @param payload 业务反馈的数据结构
     */
    @Action(name = "SwitchListCard_switchsetting_PAUSE", nameSpace = "UiOperator")
    public int processSettingSwitchCardPause(Payload payload) {
        MvLog.info(TAG, "setting card pause");
        CommonOperationReport.setDialogResult("1");
        if (settingImpl != null) {
            return settingImpl.processSettingSwitchCardPause();
        }
        return 0;
    }

    /**
     * Delivers asynchronous service results to parseResponse. The weak reference keeps the
     * callback from holding the action group alive; once the group is collected, results are
     * dropped.
     */
    public static class SettingListener implements SettingInterface.SettingCallback {
        WeakReference<SettingsActionGroup> weakReference;

        public SettingListener(SettingsActionGroup actionGroup) {
            this.weakReference = new WeakReference<>(actionGroup);
        }

        @Override
        public void onResult(ActionResponse actionResponse) {
            MvLog.info(TAG, "onResult, before parseResponse");
            SettingsActionGroup actionGroup = this.weakReference.get();
            if (actionGroup != null) {
                actionGroup.parseResponse(actionResponse);
            }
        }
    }
}
