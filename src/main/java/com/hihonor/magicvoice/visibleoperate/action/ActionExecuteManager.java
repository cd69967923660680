/*
 * Turns a recognized voice intent JSON into an on-screen action and a result message.
 * executeVisibleIntent checks the input and passes its "params" object to getExecuteResult. That
 * method maps the "action" string to an integer order type, sets the subDomain report parameter,
 * and routes to a click, media, scroll, brightness/volume or system handler. Media handlers come
 * from a static map of no-argument suppliers and read their arguments from the shared params
 * field, which is set just before the supplier runs. Many handlers end in getAndShowResult, which
 * posts a message to the directive window, reports an execution code and builds the result
 * message; an empty Optional falls back to code 201.
 */
package com.hihonor.magicvoice.visibleoperate.action;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.mmi.EventResult;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.MultiActionUtil;
import com.hihonor.magicvoice.visibleoperate.match.ContentMatchManager;
import com.hihonor.magicvoice.visibleoperate.match.MatchResultInfoManager;
import com.hihonor.magicvoice.visibleoperate.match.VoiceMatchUtil;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportParams;
import com.hihonor.magicvoice.visibleoperate.report.VisibleOperateReportUtil;
import com.hihonor.magicvoice.visibleoperate.ui.DirectiveWindowManager;
import com.hihonor.magicvoice.visibleoperate.utils.VisibleOperateUtils;
import com.hihonor.visibleoperate.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * Singleton; each dispatcher returns an Optional result message, and an empty one means the caller
 * should answer with code 201.
 */
public class ActionExecuteManager {
    private static final String TAG = "ActionExecuteManager";

    /**
     * Maps a media order type to its dispatcher. The constructor fills it with method references
     * bound to the singleton instance. isMediaControl routes an order type here only if it is a
     * key. The keys (10, 11, 17-25, 32-41, 43, 44) do not overlap the scroll or brightness/volume
     * codes, so the order of checks in getExecuteResult does not change the route.
     */
    private static final Map<Integer, Supplier<Optional<String>>> MEDIA_CONTROL_ACTION_MAP = new HashMap<>();

    /**
     * JSON keys read by generateValue, tried in the order number, percent, extremeValue, fraction.
     */
    private static final String PERCENT = "percent";
    private static final String NUMBER = "number";
    private static final String PERCENT_SIGN = "%";

    private static final String MAX = "max";
    private static final String MIN = "min";
    private static final String EXTREME_VALUE = "extremeValue";
    private static final String FRACTION = "fraction";
    private static final String SPEED = "speed";

    /**
     * Key for the seek length in fast forward and fast reverse; jumpVideoProgress reads the same
     * key as a literal.
     */
    private static final String DURATION = "duration";

    /**
     * Upper bound for brightness and volume values, and the factor that turns a 0-1 ratio into a
     * percentage.
     */
    private static final int NUMBER_HUNDRED = 100;

    // 参数信息
    private JsonObject params;

    /**
     * Application context taken from IAssistantConfig, used to load every localized message shown
     * to the user.
     */
    private Context context;

    /**
     * Runs once, through SingletonHolder, so the static map is filled a single time with
     * references to this instance.
     */
    private ActionExecuteManager() {
        initMediaControlActionMap();
        context = IAssistantConfig.getInstance().getAppContext();
    }

    private void initMediaControlActionMap() {
        MEDIA_CONTROL_ACTION_MAP.put(21, this::dispatchActionLike);
        MEDIA_CONTROL_ACTION_MAP.put(22, this::dispatchActionCollect);
        MEDIA_CONTROL_ACTION_MAP.put(23, this::dispatchActionFollow);
        MEDIA_CONTROL_ACTION_MAP.put(17, this::dispatchActionPlay);
        MEDIA_CONTROL_ACTION_MAP.put(19, this::dispatchActionReplay);
        MEDIA_CONTROL_ACTION_MAP.put(18, this::dispatchActionPause);
        MEDIA_CONTROL_ACTION_MAP.put(20,
                this::dispatchActionMediaSetSpeed);
        MEDIA_CONTROL_ACTION_MAP.put(10,
                this::dispatchActionFastForward);
        MEDIA_CONTROL_ACTION_MAP.put(11,
                this::dispatchActionFastReverse);
        MEDIA_CONTROL_ACTION_MAP.put(25, this::dispatchActionMediaPrevious);
        MEDIA_CONTROL_ACTION_MAP.put(24, this::dispatchActionMediaNext);
        MEDIA_CONTROL_ACTION_MAP.put(32, this::dispatchActionMediaCancelFollow);
        MEDIA_CONTROL_ACTION_MAP.put(33, this::dispatchActionMediaCancelLike);
        MEDIA_CONTROL_ACTION_MAP.put(41, this::dispatchActionMediaCancelCollect);
        MEDIA_CONTROL_ACTION_MAP.put(34,
                this::dispatchActionMediaSelectVideoEpisode);
        MEDIA_CONTROL_ACTION_MAP.put(35, this::jumpVideoProgress);
        MEDIA_CONTROL_ACTION_MAP.put(36,
                this::dispatchActionMediaIncreaseDefinition);
        MEDIA_CONTROL_ACTION_MAP.put(37,
                this::dispatchActionMediaReduceDefinition);
        MEDIA_CONTROL_ACTION_MAP.put(38,
                this::dispatchActionMediaSetDefinition);
        MEDIA_CONTROL_ACTION_MAP.put(39,
                this::dispatchActionMediaFullScreen);
        MEDIA_CONTROL_ACTION_MAP.put(40,
                this::dispatchActionMediaCloseFullScreen);
        MEDIA_CONTROL_ACTION_MAP.put(43,
                this::dispatchMediaIncreaseSpeed);
        MEDIA_CONTROL_ACTION_MAP.put(44,
                this::dispatchMediaReduceSpeed);
    }

    /**
     * Lazy, thread-safe creation: the JVM initializes SingletonHolder, and so builds the instance,
     * only on the first call.
     */
    public static ActionExecuteManager getInstance() {
        return ActionExecuteManager.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ActionExecuteManager INSTANCE = new ActionExecuteManager();
    }

    /**
     * 执行用户意图
     *
     * @param jsonObject 用户意图object
     * @return 执行结果
     */
    public String executeVisibleIntent(JsonObject jsonObject) {
        // A null object or one whose JSON text is empty is rejected with code 101 before any
        // report parameter is touched.
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
            MvLog.error(TAG, "jsonObject is null or empty");
            return setResultMsg(101);
        }
        // Gson returns null here when the "params" key is absent, which the next check turns into
        // code 101.
        JsonObject paramsJson = jsonObject.getAsJsonObject("params");
        if (paramsJson == null) {
            MvLog.error(TAG, "params is null");
            return setResultMsg(101);
        }

        // Stamps the execution time and removes the widget report fields before dispatch, so they
        // hold only what this command's path sets.
        VisibleOperateReportParams.setParam("actionExecuteTime", String.valueOf(System.currentTimeMillis()));
        VisibleOperateReportParams.remove("widgetType");
        VisibleOperateReportParams.remove("widgetData");
        // An empty result, from a missing action, an unknown order type or a handler that does
        // nothing, becomes code 201 below.
        Optional<String> executeResultMsg = getExecuteResult(paramsJson);
        if (executeResultMsg.isPresent()) {
            return executeResultMsg.get();
        }
        return setResultMsg(201);
    }

    private Optional<String> getExecuteResult(JsonObject paramsJson) {
        Optional<String> result = Optional.empty();
        // A missing "action" key and an empty action string both give an empty Optional, so the
        // caller answers with 201.
        if (paramsJson.get("action") == null) {
            MvLog.error(TAG, "action is null");
            return result;
        }

        String action = paramsJson.get("action").getAsString();
        if (TextUtils.isEmpty(action)) {
            MvLog.error(TAG, "action is null or empty");
            return result;
        }

        // The order type comes from MatchResultInfoManager; the branches below test it in
        // sequence, and each sets subDomain before calling its handler.
        int orderType = MatchResultInfoManager.getOrderType(action);
        // 点击操作
        if (orderType == 1) {
            MvLog.info(TAG, "orderType is click");
            VisibleOperateReportParams.setParam("subDomain", "3");
            return dispatchActionClick(paramsJson);
        }
        // 返回操作
        if (orderType == 2) {
            MvLog.info(TAG, "orderType is back");
            VisibleOperateReportParams.setParam("subDomain", "1");
            return dispatchActionBackPress();
        }
        // 回主页操作
        if (orderType == 3) {
            MvLog.info(TAG, "orderType is home");
            VisibleOperateReportParams.setParam("subDomain", "1");
            return dispatchHomeAction(paramsJson);
        }
        // 打开应用操作
        if (orderType == 12) {
            MvLog.info(TAG, "orderType is openApp");
            VisibleOperateReportParams.setParam("subDomain", "2");
            return dispatchOpenAppAction(paramsJson);
        }
        // 媒体播放操作
        if (isMediaControl(orderType)) {
            MvLog.info(TAG, "orderType is mediaControl");
            VisibleOperateReportParams.setParam("subDomain", "2");
            return dispatchMediaControlAction(orderType, paramsJson);
        }
        // 滚动操作
        if (isScrollAction(orderType)) {
            MvLog.info(TAG, "orderType is scroll");
            VisibleOperateReportParams.setParam("subDomain", "1");
            return dispatchScrollAction(orderType);
        }
        // 亮度和声音
        if (isBrightnessOrVolumeChange(orderType)) {
            MvLog.info(TAG, "orderType is BrightnessOrVolumeChange");
            VisibleOperateReportParams.setParam("subDomain", "0");
            return dispatchBrightnessAndVolumeAction(orderType, paramsJson);
        }
        // 截屏操作
        if (orderType == 31) {
            MvLog.info(TAG, "orderType is screen shot");
            VisibleOperateReportParams.setParam("subDomain", "1");
            return dispatchScreenShotAction();
        }
        if (orderType == 42) {
            MvLog.info(TAG, "orderType is screen lock");
            VisibleOperateReportParams.setParam("subDomain", "1");
            return dispatchScreenLockAction();
        }

        // Reached for any order type no branch claims; the caller turns the empty result into 201.
        return result;
    }

    /**
     * Logs and returns an empty Optional, so executeVisibleIntent answers with code 201 and no
     * execution result is reported here.
     */
    private Optional<String> dispatchScreenLockAction() {
        MvLog.info(TAG, "dispatchScreenLockAction");
        return Optional.empty();
    }

    /**
     * Looks for the spoken hotword among the nodes held by ContentMatchManager and taps the centre
     * of the matched bounds. With no match it reports code 7 and returns empty. The error text
     * passed on is empty, so a failed tap shows the generic not-supported text.
     */
    private Optional<String> dispatchActionClick(JsonObject paramsJson) {
        if (paramsJson.get("hotwords") == null) {
            MvLog.error(TAG, "hotwords is null");
            return Optional.empty();
        }

        Optional<Rect> matchResultRect = VoiceMatchUtil.matchHotwords(paramsJson.get("hotwords").getAsString(),
                ContentMatchManager.getInstance().getNodeInfoList());
        if (!matchResultRect.isPresent()) {
            MvLog.error(TAG, "matchResultRect is null");
            VisibleOperateReportUtil.reportSingleRoundCommandExecutionResult(7);
            return Optional.empty();
        }
        String actionName = paramsJson.get("hotwords").getAsString();
        Rect rect = matchResultRect.get();
        // The centre is the midpoint of the bounds; for example, a Rect(100, 200, 300, 400) gives
        // a tap at (200, 300). The hotword itself is shown as the success text.
        return getAndShowResult(MultiActionUtil.clickPoint(rect.centerX(), rect.centerY()), actionName, "");
    }

    private Optional<String> dispatchScreenShotAction() {
        MvLog.info(TAG, "dispatchScreenShotAction");
        return Optional.empty();
    }

    /**
     * Membership in the map decides the media route, so adding a map entry is enough to route a
     * new media order type.
     */
    private boolean isMediaControl(int orderType) {
        return MEDIA_CONTROL_ACTION_MAP.containsKey(orderType);
    }

    private Optional<String> dispatchOpenAppAction(JsonObject paramsJson) {
        MvLog.info(TAG, "dispatchOpenAppAction");
        return Optional.empty();
    }

    private Optional<String> dispatchHomeAction(JsonObject paramsJson) {
        MvLog.info(TAG, "dispatchHomeAction");
        return Optional.empty();
    }

    /**
     * params must be assigned before the supplier runs, because every media dispatcher reads it
     * instead of taking an argument. The null check only guards a direct call, since
     * getExecuteResult routes here only for keys of the map.
     */
    private Optional<String> dispatchMediaControlAction(int orderType, JsonObject paramsJson) {
        MvLog.debug(TAG, "dispatchMediaControlAction： orderType：" + orderType);
        this.params = paramsJson;
        Supplier<Optional<String>> mediaSupplier = MEDIA_CONTROL_ACTION_MAP.get(orderType);
        if (mediaSupplier != null) {
            return mediaSupplier.get();
        }
        return Optional.empty();
    }

    /**
     * The "definition" value is rewritten in two forms: one to show the user and one to send to
     * the player. A value ending in "p" keeps its text with every 'p' upper-cased (for example
     * "1080p" becomes "1080P") and is used for both. Any other value is converted by
     * VisibleOperateUtils. The empty check runs after this conversion, so an absent key still
     * reaches convertDefinition with "".
     */
    private Optional<String> dispatchActionMediaSetDefinition() {
        String definitionInDisplay = getValue(params, "definition");
        String definitionInCode;
        if (definitionInDisplay.endsWith("p")) {
            definitionInDisplay = definitionInDisplay.replace('p', 'P');
            definitionInCode = definitionInDisplay;
        } else {
            definitionInCode = VisibleOperateUtils.convertDefinition(definitionInDisplay);
        }
        MvLog.info(TAG, "definitionInDisplay: " + definitionInDisplay + ", definitionInCode : " + definitionInCode);

        // With no definition given, the user sees a hint on how to phrase the command, and nothing
        // is executed.
        if (TextUtils.isEmpty(definitionInDisplay)) {
            PlatformAppMgr.Tools.MAIN_HANDLER.post(() ->
                DirectiveWindowManager.getInstance().showAction(context.getString(R.string.try_to_say_set_definition_to_high)));
            return Optional.empty();
        }

        // A display value missing from DEFINITION_STRING_SET must be a key of
        // DEFINITION_STRING_MAP. If it is, it is replaced by the mapped label, which then appears
        // in the success text. Otherwise the user sees the failure text and nothing is executed.
        if (!VisibleOperateUtils.DEFINITION_STRING_SET.contains(definitionInDisplay)) {
            if (!VisibleOperateUtils.DEFINITION_STRING_MAP.containsKey(definitionInDisplay)) {
                PlatformAppMgr.Tools.MAIN_HANDLER.post(() ->
                    DirectiveWindowManager.getInstance().showAction(context.getString(R.string.set_definition_fail)));
                return Optional.empty();
            } else {
                definitionInDisplay = VisibleOperateUtils.DEFINITION_STRING_MAP.get(definitionInDisplay);
            }
        }

        return getAndShowResult(MultiActionUtil.mediaSetDefinition(definitionInCode),
                context.getString(R.string.set_definition_to, definitionInDisplay), context.getString(R.string.set_definition_fail));
    }

    private Optional<String> dispatchActionMediaReduceDefinition() {
        return getAndShowResult(MultiActionUtil.mediaReduceDefinition(),
                context.getString(R.string.reduce_definition),
                context.getString(R.string.definition_cannot_reduce));
    }

    private Optional<String> dispatchActionMediaIncreaseDefinition() {
        return getAndShowResult(MultiActionUtil.mediaIncreaseDefinition(),
                context.getString(R.string.increase_definition),
                context.getString(R.string.definition_cannot_increase));
    }

    /**
     * Like, collect and follow actions, and their cancel forms, only log and return empty, so each
     * yields code 201 without an execution report.
     */
    private Optional<String> dispatchActionMediaCancelCollect() {
        MvLog.info(TAG, "dispatchActionMediaCancelCollect");
        return Optional.empty();
    }

    private Optional<String> dispatchActionMediaCancelLike() {
        MvLog.info(TAG, "dispatchActionMediaCancelLike");
        return Optional.empty();
    }

    private Optional<String> dispatchActionMediaCancelFollow() {
        MvLog.info(TAG, "dispatchActionMediaCancelFollow");
        return Optional.empty();
    }

    private Optional<String> dispatchActionMediaFullScreen() {
        return getAndShowResult(MultiActionUtil.mediaFullScreen(), context.getString(R.string.full_screen), "");
    }

    private Optional<String> dispatchActionMediaCloseFullScreen() {
        return getAndShowResult(MultiActionUtil.mediaCloseFullScreen(), context.getString(R.string.exit_full_screen), "");
    }

    /**
     * An empty "sequence" shows an episode-selection hint in the not-supported style and returns
     * empty. The failure text reuses the success phrase wrapped in the not-supported template.
     */
    private Optional<String> dispatchActionMediaSelectVideoEpisode() {
        String sequence = getValue(params, "sequence");
        if(TextUtils.isEmpty(sequence)) {
            PlatformAppMgr.Tools.MAIN_HANDLER.post(() ->
                DirectiveWindowManager.getInstance().showNotSupport(context.getString(R.string.play_one_episode_des)));
            return Optional.empty();
        }

        return getAndShowResult(MultiActionUtil.mediaSelectVideoEpisode(sequence),
                context.getString(R.string.select_video_episode, sequence),
                context.getString(R.string.not_support_this_action,
                        context.getString(R.string.select_video_episode, sequence)));
    }

    /**
     * Without a "duration" value it returns empty at once, with no message and no report; the
     * duration string goes to the player unchanged.
     */
    private Optional<String> jumpVideoProgress() {
        String jumpTime = getValue(params, "duration");
        if(TextUtils.isEmpty(jumpTime)) {
            return Optional.empty();
        }

        return getAndShowResult(MultiActionUtil.mediaJumpVideoProgress(jumpTime),
                context.getString(R.string.jump_video_progress),
                context.getString(R.string.jump_video_progress_fail));
    }

    private Optional<String> dispatchActionMediaNext() {
        return getAndShowResult(MultiActionUtil.mediaNext(),
                context.getString(R.string.next),
                context.getString(R.string.not_support_this_action,
                        context.getString(R.string.next)));
    }

    private Optional<String> dispatchActionMediaPrevious() {
        return getAndShowResult(MultiActionUtil.mediaPrevious(),
                context.getString(R.string.previous),
                context.getString(R.string.not_support_this_action,
                        context.getString(R.string.previous)));
    }

    private Optional<String> dispatchActionFastReverse() {
        // With no "duration" key the seek defaults to "5"; the same value fills both the success
        // and failure texts.
        String back = params.get(DURATION) != null ? params.get(DURATION).getAsString() : "5";
        MvLog.debug(TAG, "fast reverse: " + back);

        return getAndShowResult(MultiActionUtil.mediaFastReverse(back),
                context.getString(R.string.fast_backward_second, back),
                context.getString(R.string.not_support_this_action,
                        context.getString(R.string.fast_backward_second, back)));
    }

    private Optional<String> dispatchActionFastForward() {
        String forward = params.get(DURATION) != null ? params.get(DURATION).getAsString() : "5";
        MvLog.debug(TAG, "fast forward: " + forward);

        return getAndShowResult(MultiActionUtil.mediaFastForward(forward),
                context.getString(R.string.fast_forward_second, forward),
                context.getString(R.string.not_support_this_action,
                        context.getString(R.string.fast_forward_second, forward)));
    }

    /**
     * The speed defaults to "2" when absent and is clamped to 0.5-4: "8" becomes "4" and "0.25"
     * becomes "0.5". A value inside the range keeps its original text, so "1.5" stays "1.5". An
     * unparsable value such as "abc" falls back to "1".
     */
    private Optional<String> dispatchActionMediaSetSpeed() {
        String speed = params.get(SPEED) != null ? params.get(SPEED).getAsString() : "2";
        try {
            float speedFloat = Float.parseFloat(speed);
            if (Float.compare(speedFloat, 4.0F) > 0) {
                speed = "4";
            } else if (Float.compare(speedFloat, 0.5F) < 0) {
                speed = "0.5";
            }
        } catch (NumberFormatException e) {
            MvLog.error(TAG, "speed change error");
            speed = "1";
        }

        MvLog.debug(TAG, "set speed: " + speed);

        return getAndShowResult(MultiActionUtil.mediaSetSpeed(speed),
                context.getString(R.string.multiple_speeds, speed),
                context.getString(R.string.set_speed_fail));
    }

    /**
     * Pause and replay pass an empty failure text, so a failure shows the generic not-supported
     * message.
     */
    private Optional<String> dispatchActionPause() {
        MvLog.debug(TAG, "pause");
        return getAndShowResult(MultiActionUtil.mediaPause(), context.getString(R.string.pause), "");
    }

    private Optional<String> dispatchActionReplay() {
        MvLog.debug(TAG, "replay");
        return getAndShowResult(MultiActionUtil.mediaReplay(), context.getString(R.string.replay), "");
    }

    private Optional<String> dispatchActionPlay() {
        MvLog.debug(TAG, "play");
        return getAndShowResult(MultiActionUtil.mediaPlay(), context.getString(R.string.play),
                context.getString(R.string.play_video_fail));
    }

    private Optional<String> dispatchActionFollow() {
        MvLog.info(TAG, "dispatchActionFollow");
        return Optional.empty();
    }

    private Optional<String> dispatchActionCollect() {
        MvLog.info(TAG, "dispatchActionCollect");
        return Optional.empty();
    }

    private Optional<String> dispatchActionLike() {
        MvLog.info(TAG, "dispatchActionLike");
        return Optional.empty();
    }

    /**
     * Does nothing; the context used by this class comes from IAssistantConfig in the constructor.
     */
    public void init(final Context context) {
    }

    /**
     * Covers the nine order types accepted by isBrightnessOrVolumeChange. Relative changes (13-16)
     * call the normal up/down helpers. Exact settings (26, 27) go through generateValue, and mute
     * (28) sets the volume to exactly "0". Types 29 and 30 only show a phrasing hint and report
     * code 5, and the default branch is not reached through getExecuteResult.
     */
    private Optional<String> dispatchBrightnessAndVolumeAction(int orderType, JsonObject params) {
        MvLog.info(TAG, "dispatchBrightnessAndVolumeAction " + MatchResultInfoManager.getOrderTypeValue(orderType)
                + ", params: " + params);
        switch (orderType) {
            case 13:
                return getAndShowResult(MultiActionUtil.brightnessUpOrDownNormal("up"),
                        context.getString(R.string.up_brightness), "");
            case 14:
                return getAndShowResult(MultiActionUtil.brightnessUpOrDownNormal("down"),
                        context.getString(R.string.down_brightness), "");
            case 15:
                return getAndShowResult(MultiActionUtil.volumeUpOrDownNormal("up"),
                        context.getString(R.string.up_volume), "");
            case 16:
                return getAndShowResult(MultiActionUtil.volumeUpOrDownNormal("down"),
                        context.getString(R.string.down_volume), "");
            case 26:
                return dealBrightnessSetting(params);
            case 27:
                return dealVolumeSetting(params);
            case 28:
                return getAndShowResult(MultiActionUtil.volumeUpOrDownToExactNum("0"),
                        context.getString(R.string.mute), "");
            case 29:
                PlatformAppMgr.Tools.MAIN_HANDLER.post(() ->
                        DirectiveWindowManager.getInstance().showAction(context.getString(R.string.say_brightness_up_down)));
                VisibleOperateReportUtil.reportSingleRoundCommandExecutionResult(5);
                return Optional.empty();
            case 30:
                PlatformAppMgr.Tools.MAIN_HANDLER.post(() ->
                        DirectiveWindowManager.getInstance().showAction(context.getString(R.string.say_volume_up_down)));
                VisibleOperateReportUtil.reportSingleRoundCommandExecutionResult(5);
                return Optional.empty();
            default:
                MvLog.warn(TAG, "unknown orderType:" + orderType);
                return Optional.empty();
        }
    }

    /**
     * Derives a 0-100 level as a string from the first key present. A number is clamped, so "150"
     * gives "100". A percent or fraction is a ratio times 100, truncated toward zero and clamped,
     * so "0.5" gives "50" and a fraction of "1.5" gives "100". An extremeValue of "max" or "min"
     * gives "100" or "0". Any other extreme value, no known key, a null object or a parse error
     * gives "", which the callers treat as a request to show a hint.
     */
    private String generateValue(JsonObject params) {
        if (params == null) {
            return "";
        }
        try {
            if (params.has(NUMBER)) {
                return String.valueOf(Math.max(0, Math.min(Integer.parseInt(getValue(params, NUMBER)), NUMBER_HUNDRED)));
            } else if (params.has(PERCENT)) {
                return String.valueOf(Math.max(0, Math.min((int) (Float.parseFloat(getValue(params, PERCENT)) * NUMBER_HUNDRED), NUMBER_HUNDRED)));
            } else if (params.has(EXTREME_VALUE)) {
                String extremeValue = getValue(params, EXTREME_VALUE);
                if (MAX.equals(extremeValue)) {
                    return "100";
                } else if (MIN.equals(extremeValue)) {
                    return "0";
                }
            } else if (params.has(FRACTION)) {
                // The fraction is clamped with explicit branches rather than min/max, with the
                // same result as the percent branch.
                int fraction = (int) (Float.parseFloat(getValue(params, FRACTION)) * NUMBER_HUNDRED);
                if (fraction > NUMBER_HUNDRED) {
                    return "100";
                } else if (fraction < 0) {
                    return "0";
                } else {
                    return String.valueOf(fraction);
                }
            }
        } catch (NumberFormatException e) {
            MvLog.error(TAG, "generateValue error!");
        }
        return "";
    }

    /**
     * An empty level shows the dimming suggestion without executing anything. Otherwise the level
     * is sent as an exact value and shown with a percent sign, so "50" is shown as "50%".
     */
    private Optional<String> dealBrightnessSetting(JsonObject params) {
        MvLog.info(TAG, "params: " + params);
        String valueInt = generateValue(params);

        if (TextUtils.isEmpty(valueInt)) {
            PlatformAppMgr.Tools.MAIN_HANDLER.post(() ->
                    DirectiveWindowManager.getInstance().showAction(context.getString(R.string.dimming_setting_suggestion)));
            return Optional.empty();
        } else {
            return getAndShowResult(MultiActionUtil.brightnessUpOrDownToExactNum(valueInt),
                    context.getString(R.string.brightness_adjusted, valueInt + PERCENT_SIGN), "");
        }
    }

    /**
     * Mirrors dealBrightnessSetting for volume: an empty level shows the volume suggestion, and
     * any other level is set exactly and shown with "%".
     */
    private Optional<String> dealVolumeSetting(JsonObject params) {
        MvLog.info(TAG, "params: " + params);
        String valueInt= generateValue(params);
        if (TextUtils.isEmpty(valueInt)) {
            PlatformAppMgr.Tools.MAIN_HANDLER.post(() ->
                    DirectiveWindowManager.getInstance().showAction(context.getString(R.string.volume_setting_suggestion)));
            return Optional.empty();
        } else {
            return getAndShowResult(MultiActionUtil.volumeUpOrDownToExactNum(valueInt),
                    context.getString(R.string.volume_adjusted, valueInt + PERCENT_SIGN), "");
        }
    }

    /**
     * A missing key gives "" instead of null; the callers depend on this and use TextUtils.isEmpty
     * to detect an absent value.
     */
    private String getValue(JsonObject jsonObject, String key) {
        if (jsonObject.has(key)) {
            return jsonObject.get(key).getAsString();
        }
        return "";
    }

    /**
     * Each of the four scroll order types picks a localized direction label. The method then logs
     * and returns an empty Optional, which executeVisibleIntent answers with code 201.
     */
    private Optional<String> dispatchScrollAction(int orderType) {
        MvLog.info(TAG, "VoiceControl : dispatchScrollAction enter");
        String actionName = "";
        switch (orderType) {
            case 4:
                actionName = context.getString(R.string.slide_left);
                break;
            case 5:
                actionName = context.getString(R.string.slide_right);
                break;
            case 6:
                actionName = context.getString(R.string.slide_up);
                break;
            case 7:
                actionName = context.getString(R.string.slide_down);
                break;
            default:
                break;
        }

        MvLog.info(TAG, "dispatchScrollAction");

        return Optional.empty();
    }

    private Optional<String> dispatchActionBackPress() {
        MvLog.info(TAG, "dispatchActionBackPress");
        return Optional.empty();
    }

    /**
     * Speed increase and decrease are answered with a not-supported message and report code 6. The
     * 201 message is returned directly, so executeVisibleIntent passes it through instead of
     * building its own.
     */
    private Optional<String> dispatchMediaIncreaseSpeed() {
        PlatformAppMgr.Tools.MAIN_HANDLER.post(() -> DirectiveWindowManager.getInstance()
                .showAction(context.getString(R.string.not_support_increase_video_speed)));
        VisibleOperateReportUtil.reportSingleRoundCommandExecutionResult(6);
        return Optional.of(setResultMsg(201));
    }

    private Optional<String> dispatchMediaReduceSpeed() {
        PlatformAppMgr.Tools.MAIN_HANDLER.post(() -> DirectiveWindowManager.getInstance()
                .showAction(context.getString(R.string.not_support_reduce_video_speed)));
        VisibleOperateReportUtil.reportSingleRoundCommandExecutionResult(6);
        return Optional.of(setResultMsg(201));
    }

    /**
     * Only a present EventResult whose code is 200 counts as success. Success posts the success
     * text, reports 0 and returns the code-0 message. Anything else, including an empty Optional
     * from the action helper, reports 3 and shows the error text, or the generic not-supported
     * text when that is empty, and returns the code-201 message. Window updates are posted to the
     * main handler because Android views must be changed on the main thread.
     */
    private Optional<String> getAndShowResult(Optional<EventResult> resultOptional, final String successText,
                                              String errorText) {
        if (resultOptional.isPresent() && resultOptional.get().getResultCode() == 200) {
            PlatformAppMgr.Tools.MAIN_HANDLER.post(() -> DirectiveWindowManager.getInstance().showAction(successText));
            VisibleOperateReportUtil.reportSingleRoundCommandExecutionResult(0);
            return Optional.of(setResultMsg(0));
        }

        VisibleOperateReportUtil.reportSingleRoundCommandExecutionResult(3);
        final String errorMsg = TextUtils.isEmpty(errorText) ?
                context.getString(R.string.not_supported_yet) : errorText;
        PlatformAppMgr.Tools.MAIN_HANDLER.post(() ->
                DirectiveWindowManager.getInstance().showNotSupport(errorMsg));
        return Optional.of(setResultMsg(201));
    }

    /**
     * Delegates to ExecuteResultUtil so every result message in this class is built the same way.
     */
    private static String setResultMsg(int resultCode) {
        return ExecuteResultUtil.setResultMsg(resultCode);
    }

    /**
     * Must list the same nine codes as the switch in dispatchBrightnessAndVolumeAction, or a code
     * would be routed there and fall to its default branch.
     */
    private boolean isBrightnessOrVolumeChange(int orderType) {
        return orderType == 13
                || orderType == 14
                || orderType == 29
                || orderType == 26
                || orderType == 15
                || orderType == 16
                || orderType == 30
                || orderType == 28
                || orderType == 27;
    }

    /**
     * Order types 4-7 match the four direction cases in dispatchScrollAction.
     */
    private boolean isScrollAction(int orderType) {
        return orderType == 4
                || orderType == 5
                || orderType == 6
                || orderType == 7;
    }
}
