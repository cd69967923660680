/*
 * Turns voice intents for alarms and the countdown timer into calls on the clock service held by
 * ClockServiceSupplier, then answers each one with a spoken reply, an on-screen card and an action
 * result code. Most entry points first check that the desk clock package is installed and fall
 * back to dealNoClockScene. After that they query or change alarms or the timer, fill a
 * ProcessedResult, and hand it to generateActionResultAndTts, which shows the card or speaks the
 * text and maps the internal code to the returned one. The static lastAlarmEntry holds the alarm
 * list last sent to a card or selected by an info query, and MemoryCache keeps the list from the
 * latest alarm reply. Follow-up turns such as choosing by 1-based index, card clicks and card
 * resume resolve against one of those two lists. A clock-change listener registered at
 * construction refreshes the alarm or timer card when the clock service reports a change.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.thread.EnhanceHandler;
import com.hihonor.magicvoice.common.thread.EnhanceRunnable;
import com.hihonor.magicvoice.common.util.ListUtils;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.clock.AlarmCardPayload;
import com.hihonor.magicvoice.phoneaction.payload.clock.AlarmJumpPayload;
import com.hihonor.magicvoice.phoneaction.payload.clock.AlarmPayload;
import com.hihonor.magicvoice.phoneaction.payload.clock.AlarmResultPayload;
import com.hihonor.magicvoice.phoneaction.payload.clock.AlarmRingPayload;
import com.hihonor.magicvoice.phoneaction.payload.clock.TimerCallParams;
import com.hihonor.magicvoice.phoneaction.payload.clock.TimerCard;
import com.hihonor.magicvoice.phoneaction.payload.clock.TimerPayload;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.clock.AlarmEntry;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.clock.AlarmItem;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.clock.AlarmUtil;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.clock.ClockConstants;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.clock.ClockReportUtils;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.clock.ClockServiceSupplier;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.clock.ResultFromClock;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.clock.TimerEntry;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.clock.TimerItem;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.contentsensor.TtsUiMsgProcess;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.PackageNameConst;
import com.hihonor.magicvoice.voiceui.common.util.StringUtils;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 闹钟处理器
 */
public class ClockActionGroup extends PhoneBaseActionGroup {
    /**
     * Log tag; also names the main-thread handler and runnable used for delayed card sending.
     */
    private static final String TAG = "ClockActionGroup";
    /**
     * Shared log text for the paths that need a previous alarm list and find none.
     */
    private static final String LAST_ALARM_ITEMS_IS_EMPTY = "last alarmItems is empty";

    /**
     * Dialog result recorded when a card click carries an index that matches no item in
     * lastAlarmEntry; handleCardEvent then returns 3.
     */
    private static final String DIALOG_RESULT_CLOCK_ITEM_NOT_EXIT = "9";
    /**
     * Intent action jumpToTimer uses while the keyguard is securely locked, in place of a plain
     * launcher intent.
     */
    private static final String ACTION_SECURE = "android.security.action.START_APP_SECURE";
    /**
     * Display name of the clock app, substituted into the "system app uninstalled" reply that
     * dealNoClockScene speaks.
     */
    public static final String APK_NAME_ALARM_CLOCK = "时钟";

    /**
     * Package checked with DmVaUtils.queryAppByPackageName before most actions touch the clock
     * service; it also supplies the card title image as "package:" plus this name.
     */
    public static final String DESK_CLOCK_PKG_NAME = "com.hihonor.deskclock";
    
    /**
     * Key for an alarm row's on/off value in card data and attribute mapping, and the click result
     * handleCardEvent treats as a toggle.
     */
    private static final String SWITCH = "switch";
    /**
     * Key for the "more alarms" entry added when a card would exceed 15 rows, and a click result
     * that opens the alarm list.
     */
    private static final String MORE_SETTINGS = "moresettings";
    /**
     * Switch value meaning on; the alarm card writes "off" for every other state.
     */
    private static final String ON = "on";

    /**
     * Prefix for debug logs of incoming alarm payloads.
     */
    private static final String ALARM_PAYLOAD = "alarmPayload: ";
    /**
     * Action tags passed to processCurrentAlarm; OPEN enables, CLOSE disables, and any other tag,
     * such as DELETE, deletes.
     */
    private static final String CURRENT_TYPE_OPEN = "OPEN";
    private static final String CURRENT_TYPE_CLOSE = "CLOSE";
    private static final String CURRENT_TYPE_DELETE = "DELETE";
    /**
     * Converts a snooze duration in minutes into seconds so it can be compared with the requested
     * delay, e.g. 10 minutes becomes 600.
     */
    private static final int SECONDS_PER_MINUTE = 60;
    /**
     * Delay in milliseconds before sending the alarm card when the bottom sheet is not expanded.
     */
    private static final long DELAY_IN_SCALE = 400L;

    /**
     * Value put under EXTRA_KEY_DESKCLOCK_TAB so the clock app opens on its timer tab.
     */
    private static final int TAB_INDEX_ALARM_TIMER = 3;
    private static final String EXTRA_KEY_DESKCLOCK_TAB = "deskclock.select.tab";

    /**
     * Copied into each alarm card's enabled flag and required for notifyViewEntryAdd to speak;
     * updateAlarmCard sets it false only while it redraws a list whose alarms are all gone, then
     * sets it back.
     */
    private Boolean isEnable = true;

    /**
     * Voice context from IAssistantConfig, used for every string resource in replies and cards.
     */
    private Context context;
    /**
     * Singleton connection to the clock service that carries out every alarm and timer query and
     * change.
     */
    private ClockServiceSupplier clockServiceSupplier;
    /**
     * Created on first use by dealNoClockScene to learn when the "app uninstalled" speech ends;
     * onTtsComplete unregisters it and sets it back to null.
     */
    private TtsUiMsgProcess ttsUiMsgProcess;
    /**
     * Timer found by the last TimerInfoQuery; restartTimer restarts with its total duration and
     * refuses with code 3 while it is null.
     */
    private TimerItem lastQueryTimerItem;

    /**
     * Static, so every instance shares it. notifyViewEntryAdd and queryAlarmInfo set it;
     * deleteAlarm and the all-gone branch of updateAlarmCard clear it. Index choices and card
     * clicks resolve against its items.
     */
    private static AlarmEntry lastAlarmEntry;

    /**
     * Takes the voice context and the supplier singleton, then connects and registers the change
     * listener so card refreshes work from the first action on.
     */
    public ClockActionGroup() {
        context = IAssistantConfig.getInstance().getVoiceContext();
        clockServiceSupplier = ClockServiceSupplier.getInstance();
        initClockService();
    }

    /**
     * Only logs and defers to the base class; lastAlarmEntry and lastQueryTimerItem keep their
     * values. TimerCancel ends with this call.
     */
    @Override
    public void clear() {
        MvLog.info(TAG,"clear");
        super.clear();
    }

    /**
     * 初始化ClockService
     */
    private void initClockService() {
        // Connects only when not yet connected. Listener registration and setClockChangeListener
        // run on every call, including from both card-resume actions, so responseClockChange is
        // wired again after a reconnect.
        MvLog.info(TAG, "initClockService");
        if (!clockServiceSupplier.isConnected()) {
            clockServiceSupplier.init();
        }
        // 注册监听回调
        clockServiceSupplier.registerEventListener();
        clockServiceSupplier.setClockChangeListener(this::responseClockChange);
    }

    /**
     * 执行Clock监听回调
     *
     * @param bundle bundle
     */
    private void responseClockChange(Bundle bundle) {
        // Wraps the event bundle in ResultFromClock. "alarm.change" re-queries the alarms on the
        // current card with no union code; "timer.state" redraws the timer card from the item the
        // event carries; any other command is only logged.
        ResultFromClock resultFromClock = new ResultFromClock(Optional.of(bundle));
        if ("alarm.change".equals(resultFromClock.getCommand())) {
            updateAlarmCard(null);
        } else if ("timer.state".equals(resultFromClock.getCommand())) {
            TimerItem timerItem = resultFromClock.getTimerItem();
            updateTimerCard(timerItem);
        } else {
            MvLog.warn(TAG, "unSupport ClockChangeListener!");
        }
    }

    /**
     * Refreshes the card built from lastAlarmEntry by querying the clock service again with that
     * entry's alarm ids. When some alarms still exist, the fresh list is shown with empty reply
     * text, so nothing is spoken. When none are left, the old card is sent once more in a disabled
     * state and the list is dropped. Example: the card showed ids 5 and 7, and both were deleted
     * in the clock app, so queryAlarm returns nothing and the stale two-row card turns disabled.
     */
    private void updateAlarmCard(String unionCode) {
        MvLog.info(TAG, "updateAlarmCard!");
        if (lastAlarmEntry != null) {
            List<AlarmItem> alarmItems = lastAlarmEntry.getAlarmItems();
            if (ListUtils.isEmpty(alarmItems)) {
                MvLog.warn(TAG, "no alarmItems, no need update!");
                return;
            }
            // Collects ids in the order of the shown list, so the re-queried card keeps the same
            // alarms.
            List<Long> alarmIds = new ArrayList<>();
            alarmItems.stream().forEach(item -> alarmIds.add(item.getAlarmId()));
            List<AlarmItem> queriedAlarms = clockServiceSupplier.queryAlarm(alarmIds);
            AlarmEntry newAlarmViewEntry = createAlarmViewEntry(queriedAlarms, "", false);
            // createAlarmViewEntry always turns index display off, so the earlier choice is copied
            // across.
            newAlarmViewEntry.setIsNeedShowIndex(lastAlarmEntry.isNeedShowIndex());
            // Both null and empty query results count as "all gone".
            if (queriedAlarms != null && queriedAlarms.size() > 0) {
                notifyViewEntryAdd(newAlarmViewEntry, unionCode);
            } else {
                MvLog.info(TAG, "no alarmItems, update card to disabled");
                // isEnable must be false while notifyViewEntryAdd builds the payload, because the
                // card captures it then, even when sending is delayed. Calling notifyViewEntryAdd
                // also sets lastAlarmEntry to the old entry, so it is cleared right after, and
                // isEnable is restored for later cards.
                isEnable = false;
                notifyViewEntryAdd(lastAlarmEntry, unionCode);
                lastAlarmEntry = null;
                isEnable = true;
            }
        } else {
            MvLog.warn(TAG, "no AlarmEntry, no need update!");
        }
    }

    /**
     * Redraws the timer card silently (empty reply text) from a service-reported item; a null item
     * changes nothing.
     */
    private void updateTimerCard(TimerItem timerItem) {
        if (timerItem != null) {
            MvLog.info(TAG, "updateTimerCard " + timerItem);
            // State 0 (no timer) gives a zero-second card marked invalid. Any other state shows
            // the remaining time, ticking only for state 1; paused and ringing timers are drawn
            // stopped.
            if (timerItem.getState() == 0) {
                TimerEntry timerEntry = createTimerViewEntry(0, false, "", false);
                timerEntry.setIsInvalid(true);
                notifyViewEntryAdd(timerEntry);
            } else {
                TimerEntry timerEntry = createTimerViewEntry(timerItem.getLeaveTimer(),
                        (timerItem.getState() == 1), "", false);
                notifyViewEntryAdd(timerEntry);
            }
        } else {
            MvLog.warn(TAG, "no timerItem, no need update!");
        }
    }

    // 根据不同的结果，生成ui
    private int generateActionResultAndTts(ProcessedResult processedResult) {
        // Single exit for the actions. It caches the alarm list, then shows at most one thing: the
        // alarm entry first, otherwise the timer entry, otherwise plain reply text unless vision
        // mode is on. isTtsResponse records whether a reply was meant to be spoken. For alarms
        // that needs text and the isNeedTts flag; for timers only non-empty text.
        boolean isTtsResponse = false;
        AlarmEntry alarmEntry = processedResult.alarmEntry;
        TimerEntry timerEntry = processedResult.timerEntry;
        String tts = processedResult.tts;
        // Runs before display so a later "current" or index follow-up in processCurrentAlarm sees
        // this turn's alarms; results without an alarm entry leave the earlier cache in place.
        putCurrentAlarmInfo(alarmEntry == null ? null : alarmEntry.getAlarmItems());

        if (alarmEntry != null) {
            notifyViewEntryAdd(alarmEntry, null);
            isTtsResponse = !TextUtils.isEmpty(alarmEntry.getTtsResponse()) && alarmEntry.isNeedTts();
        } else if (timerEntry != null) {
            notifyViewEntryAdd(timerEntry);
            isTtsResponse = !TextUtils.isEmpty(timerEntry.getTtsResponse());
        } else if (!TextUtils.isEmpty(tts) && !VoiceSession.isVisionMode()) {
            displayAndSpeakRobotContent(tts);
            isTtsResponse = true;
        }

        int resultCode;
        MvLog.info(TAG, "processedResult.resultCode: " + processedResult.resultCode);
        // Maps internal codes to the returned code: -1 gives 4, 1 gives 0, 2 gives 1 when a reply
        // was spoken and 0 otherwise, and anything else, including the default 0, gives 0.
        // Example: a created timer with reply text has code 2 and isTtsResponse true, so 1 is
        // returned; a paused timer from a card tap has empty text, so 0 is returned.
        switch (processedResult.resultCode) {
            case -1:
                resultCode = 4;
                break;
            case 1:
                resultCode = 0;
                break;
            case 2:
                resultCode = 1;
                if (isTtsResponse) {
                    break;
                }
                resultCode = 0;
                break;
            default:
                resultCode = 0;
                MvLog.warn(TAG, "unSupport resultCode: " + processedResult.resultCode);
                break;
        }
        return resultCode;
    }

    /**
     * 活动查询记录提留
     *
     * @param queriedAlarms 查询到的闹钟
     */
    private void putCurrentAlarmInfo(List<AlarmItem> queriedAlarms) {
        // Null leaves the cache untouched. An empty list stores a count of 0 and an empty list,
        // which processCurrentAlarm treats as nothing to act on.
        if (queriedAlarms != null) {
            MvLog.info(TAG, "queriedAlarms size: " + queriedAlarms.size());
            MemoryCache.put("lastTurnClockInfoCount", queriedAlarms.size());
            MemoryCache.put("lastTurnClockInfoItem", queriedAlarms);
        }
    }

    /**
     * 根据{@link AlarmPayload} 创建闹钟
     *
     * @param alarmPayload 闹钟信息
     * @return int
     */
    @Action(name = "AlarmCreate", nameSpace = "Reminder")
    public int createAlarm(AlarmPayload alarmPayload) {
        // Looks for alarms that already match the request and reuses one before adding anything.
        // An alarm that is already on is reported back with the "already exists" wording. A
        // disabled match is switched on, and only when nothing matches is a new alarm added.
        // Example: asking for 07:00 while a disabled 07:00 alarm exists enables that alarm and
        // replies with the "exists" template.
        MvLog.debug(TAG, "alarmPayload: " + alarmPayload);
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(
                    context.getString(R.string.system_app_uninstalled, APK_NAME_ALARM_CLOCK));
        }

        ProcessedResult processedResult = new ProcessedResult();
        String reportResult;
        // The already-on branch reports "1" without looking at the outcome, since nothing is
        // changed.
        String reportResultCode = "1";
        String reportCycle = getAlarmReportCycle(alarmPayload);
        List<AlarmItem> queriedAlarms = clockServiceSupplier.queryAlarmForAdd(alarmPayload);
        // Recorded as a dialog result before any branch, so failures below still carry "1".
        CommonOperationReport.setDialogResult("1");

        // 两种情况
        // 1. 已有一样的闹钟
        // 1.1 已开启的闹钟：直接告知用户
        // 1.2 未开启的闹钟：打开未开启的闹钟
        // 2. 无相同的闹钟，添加一个新的
        if (queriedAlarms != null && !queriedAlarms.isEmpty()) {
            // Alarm state 1 counts as on; sorting by id makes the choice repeatable when several
            // alarms match.
            Optional<AlarmItem> onItem = queriedAlarms.stream()
                    .filter(item -> item.getAlarmState() == 1)
                    .sorted(Comparator.comparing(AlarmItem::getAlarmId))
                    .findFirst();
            if (onItem.isPresent()) {
                MvLog.info(TAG, "exist on state alarm, show it!");
                processAddOk(onItem.get(), true, processedResult);
                // Must follow processAddOk, which creates the alarm entry this flag is set on.
                setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
                ClockReportUtils.reportAlarmCreateEvent(reportCycle, reportResultCode);
                return generateActionResultAndTts(processedResult);
            } else {
                // Disabled matches are found with isEnabled rather than the state value; an item
                // that is neither state 1 nor disabled ends in resultCode -1.
                Optional<AlarmItem> offItem = queriedAlarms.stream()
                        .filter(item -> !item.isEnabled())
                        .sorted(Comparator.comparing(AlarmItem::getAlarmId))
                        .findFirst();
                if (offItem.isPresent()) {
                    openClockAction(processedResult, offItem);
                } else {
                    MvLog.warn(TAG, "exist unknown state alarm!");
                    processedResult.resultCode = -1;
                }
                setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
                // Report "1" for success and "6" otherwise, the same convention as the other
                // report calls here.
                reportResult = processedResult.resultCode == 2 ? "1" : "6";
                ClockReportUtils.reportAlarmCreateEvent(reportCycle, reportResult);
                return generateActionResultAndTts(processedResult);
            }
        }

        // case 2. 无相同的闹钟，添加一个新的
        MvLog.info(TAG, "not exist same alarm, add one!");
        List<AlarmItem> addAlarms = clockServiceSupplier.addAlarm(alarmPayload);
        // Returns 1 as soon as the add call finishes, without a reply, card, report or cache
        // update.
        if (alarmPayload.isOldInterface()) {
            return 1;
        }
        if (addAlarms == null || addAlarms.isEmpty()) {
            MvLog.warn(TAG, "add new alarm failed!");
            processedResult.resultCode = -1;
        } else {
            // Only the first added item drives the reply and the card.
            processAddOk(addAlarms.get(0), processedResult);
        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        reportResult = processedResult.resultCode == 2 ? "1" : "6";
        ClockReportUtils.reportAlarmCreateEvent(reportCycle, reportResult);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * Assumes offItem holds a value. The first item returned by enableAlarm is shown with the
     * "already exists" wording; a null or empty return sets -1.
     */
    private void openClockAction(ProcessedResult processedResult, Optional<AlarmItem> offItem) {
        MvLog.info(TAG, "exist off state alarm, turn on it!");
        List<AlarmItem> enabledAlarms = clockServiceSupplier.enableAlarm(offItem.get().getAlarmId());
        if (enabledAlarms == null || enabledAlarms.isEmpty()) {
            MvLog.warn(TAG, "enable off state alarm failed!");
            processedResult.resultCode = -1;
        } else {
            processAddOk(enabledAlarms.get(0), true, processedResult);
        }
    }

    /**
     * 获取闹钟的周期
     *
     * @param alarmPayload 闹钟信息
     * @return String
     */
    private String getAlarmReportCycle(AlarmPayload alarmPayload) {
        // Turns the first time parameter's repeat string into a report code. Missing or empty
        // gives "1"; "W1-W7", "W1-W5" and "W6-W7" give "2", "3" and "4"; any other text gives "5".
        // Example: "W1-W5" reports "3". Only the first time parameter is read.
        String repeat = "";
        if (alarmPayload.getTimeParams() != null && !alarmPayload.getTimeParams().isEmpty()) {
            repeat = alarmPayload.getTimeParams().get(0).getRepeat();
        }
        if (TextUtils.isEmpty(repeat)) {
            return "1";
        }
        switch (repeat) {
            case "W1-W7":
                return "2";
            case "W1-W5":
                return "3";
            case "W6-W7":
                return "4";
            default:
                return "5";
        }
    }

    /**
     * 新添加或打开关闭的闹钟生效后，更新界面，闹钟Item只有一个
     *
     * @param item 闹钟信息
     */
    private void processAddOk(AlarmItem item, ProcessedResult processedResult) {
        // New alarms use the plain "added" wording.
        processAddOk(item, false, processedResult);
    }

    private void processAddOk(AlarmItem item, boolean isExist, ProcessedResult processedResult) {
        // isExist picks the "already exists" template over the "added" one; both take the spoken
        // date and time as their one argument.
        int templateId = isExist ? R.string.alarm_add_ok_with_exist : R.string.alarm_add_ok;
        String tts = String.format(Locale.ENGLISH, context.getString(templateId),
                spliceAddAlarmTts(item));
        // The card holds just this one alarm; resultCode 2 lets generateActionResultAndTts speak
        // the reply.
        processedResult.alarmEntry = createAlarmViewEntry(Arrays.asList(item), tts);
        processedResult.resultCode = 2;
    }

    private String spliceAddAlarmTts(AlarmItem item) {
        // Repeat type 0 gets today/tomorrow wording from spliceForTypeOnce; type 2 puts the
        // day-of-week text straight before the time; every other type adds the "every" prefix
        // before the day-of-week text.
        int repeatType = item.getAlarmRepeatType();
        String showTime = AlarmUtil.getFormattedTimeWithPeriod(item.getAlarmShowTime());
        StringBuilder spliceDate = new StringBuilder();
        if (repeatType == 0) {
            spliceDate = spliceForTypeOnce(showTime, item);
        } else if (repeatType == 2) {
            spliceDate.append(item.getDayOfWeekShow()).append(showTime);
        } else {
            spliceDate.append(context.getString(R.string.alarm_every))
                    .append(item.getDayOfWeekShow()).append(showTime);
        }
        return spliceDate.toString();
    }

    /**
     * Adds the "tomorrow" prefix unless the alarm time is still ahead today. Example at 08:30: a
     * 09:00 alarm gets no prefix; an 08:30 alarm fails the minute test (30 > 30 is false) and gets
     * "tomorrow"; a 07:45 alarm fails the hour test and gets "tomorrow".
     */
    private StringBuilder spliceForTypeOnce(String showTime, AlarmItem item) {
        StringBuilder spliceDate = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        MvLog.info(TAG, "hour: " + hour + ", minute: " + minute);
        if (item.getAlarmHour() >= hour
                && (item.getAlarmHour() != hour || item.getAlarmMinutes() > minute)) {
            spliceDate.append(showTime);
        } else {
            spliceDate.append(context.getString(R.string.alarm_tomorrow)).append(showTime);
        }
        return spliceDate;
    }

    /**
     * Only alarm entries carry the flag; timer entries and text-only results ignore the caller's
     * setting.
     */
    private void setTtsResponseFlag(ProcessedResult processedResult, boolean isNeedTts) {
        if (processedResult.alarmEntry != null) {
            processedResult.alarmEntry.setIsNeedTts(isNeedTts);
        }
    }

    /**
     * 语音助手通过打开时钟界面添加闹钟，输出结果
     *
     * @param alarmResultPayload AlarmResultPayload 闹钟ID
     * @return 函数执行结果
     */
    @Action(name = "AddAlarmResult", nameSpace = "UiOperator")
    public int onAlarmAddResult(AlarmResultPayload alarmResultPayload) {
        // Reports the alarm the clock screen created, looked up by the id the UI sent back. The
        // reply is always spoken, and no installed-app check runs here.
        MvLog.info(TAG, "onAlarmAddResult");
        List<AlarmItem> alarmItems = clockServiceSupplier.
                queryAlarm(Arrays.asList(Long.valueOf(alarmResultPayload.getClockId())));
        ProcessedResult processedResult = new ProcessedResult();
        if (alarmItems == null || alarmItems.isEmpty()) {
            MvLog.warn(TAG, "add new alarm failed!");
            processedResult.resultCode = -1;
        } else {
            processAddOk(alarmItems.get(0), processedResult);
        }
        setTtsResponseFlag(processedResult, true);
        CommonOperationReport.setDialogResult("1");
        return generateActionResultAndTts(processedResult);
    }

    /**
     * 根据{@link AlarmPayload} 查询相关闹钟
     *
     * @param alarmPayload 闹钟信息
     * @return 函数执行结果
     */
    @Action(name = "AlarmQuery", nameSpace = "Reminder")
    public int queryAlarm(AlarmPayload alarmPayload) {
        // "next" and "nextRing" first ask for upcoming alarms. The general query runs when the
        // range is of another kind or when that first step finds nothing. resultCode is 2 even
        // when nothing is found, because the reply then says the query failed. Example: "nextRing"
        // with no upcoming alarm but three matching ones yields the "no next item" wording with a
        // count of 3.
        MvLog.debug(TAG, ALARM_PAYLOAD + alarmPayload);
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(
                    context.getString(R.string.system_app_uninstalled, APK_NAME_ALARM_CLOCK));
        }
        List<AlarmItem> queriedAlarms = null;
        ProcessedResult processedResult = new ProcessedResult();
        if (isNextType(alarmPayload.getRangeType())) {
            queriedAlarms = clockServiceSupplier.queryNextAlarm(alarmPayload);
            if (!ListUtils.isEmpty(queriedAlarms)) {
                getDealTts(queriedAlarms, null, alarmPayload.getRangeType(), processedResult);
            }
        }
        // Skipped only when a next-type query already found alarms, which getDealTts has then
        // used.
        if (!isNextType(alarmPayload.getRangeType()) || ListUtils.isEmpty(queriedAlarms)) {
            List<AlarmItem> queriedAlarm = clockServiceSupplier.queryAlarm(alarmPayload);
            // Receives the null or empty next-type list as well, so getDealTts falls through to
            // the general list.
            getDealTts(queriedAlarms, queriedAlarm, alarmPayload.getRangeType(), processedResult);
        }
        processedResult.resultCode = 2;
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        CommonOperationReport.setDialogResult("1");
        return generateActionResultAndTts(processedResult);
    }

    /**
     * Picks the reply source in order: the next-type list when it has items and the range is a
     * next type, then the general list, then the "query failed" text. Reports "1" when a list is
     * shown and "6" when none is.
     */
    private void getDealTts(List<AlarmItem> queriedNextAlarms, List<AlarmItem> queriedAlarm,
            String rangeType, ProcessedResult processedResult) {
        if (!ListUtils.isEmpty(queriedNextAlarms) && isNextType(rangeType)) {
            String tts = getAlarmQueryTts(queriedNextAlarms, rangeType, true);
            processedResult.alarmEntry = createAlarmViewEntry(queriedNextAlarms, tts);
            ClockReportUtils.reportClockEvent("1");
        } else if (!ListUtils.isEmpty(queriedAlarm)) {
            String tts = getAlarmQueryTts(queriedAlarm, rangeType, false);
            processedResult.alarmEntry = createAlarmViewEntry(queriedAlarm, tts);
            ClockReportUtils.reportClockEvent("1");
        } else {
            MvLog.warn(TAG, "query command, not exist alarm!");
            processedResult.tts = context.getString(R.string.alarm_query_fail);
            ClockReportUtils.reportClockEvent("6");
        }
    }

    /**
     * Only these two range types use the next-alarm query and its templates.
     */
    private boolean isNextType(String rangeType) {
        return "next".equals(rangeType)
                || "nextRing".equals(rangeType);
    }

    /**
     * 获取闹钟查询结果TTS
     *
     * @param alarmItems 闹钟
     * @return String
     */
    public String getAlarmQueryTts(List<AlarmItem> alarmItems, String rangeType,
                                   boolean hasItemMatch) {
        // Returns "" for a null or empty list. "next" with a match speaks the first item's time
        // and how long until it rings; "nextRing" with a match speaks only the time left. Either
        // one without a match uses the "no next item" template with the list size, and any other
        // range speaks the count of alarms.
        String alarmQueryTts = "";
        if (alarmItems != null && !alarmItems.isEmpty()) {
            if (TextUtils.equals(rangeType, "next")) {
                if (hasItemMatch) {
                    alarmQueryTts = context.getString(R.string.alarm_query_next_item,
                            AlarmUtil.getFormattedTimeWithPeriod(alarmItems.get(0).getAlarmShowTime()),
                            AlarmUtil.getLeftTimeToRing(alarmItems.get(0).getTriggerTime()));
                } else {
                    alarmQueryTts = context.getString(R.string.alarm_query_no_next_item, alarmItems.size());
                }
            } else if (TextUtils.equals(rangeType, "nextRing")) {
                if (hasItemMatch) {
                    alarmQueryTts = context.getString(R.string.alarm_query_next_ring_time,
                            AlarmUtil.getLeftTimeToRing(alarmItems.get(0).getTriggerTime()));
                } else {
                    alarmQueryTts = context.getString(R.string.alarm_query_no_next_item, alarmItems.size());
                }
            } else {
                alarmQueryTts = String.format(Locale.ENGLISH, context.getString(R.string.alarm_query_ok), alarmItems.size());
            }
        }
        return alarmQueryTts;
    }

    /**
     * 根据{@link AlarmPayload} 打开相关闹钟
     *
     * @param alarmPayload 闹钟信息
     * @return 函数执行结果
     */
    @Action(name = "AlarmEnable", nameSpace = "Reminder")
    public int enableAlarm(AlarmPayload alarmPayload) {
        // Takes one of three routes. Choosing "all" or indexes as a follow-up to a shown list goes
        // to enableAlarmWithChoose. A "current" request, or a follow-up by index while no list is
        // held, goes to processCurrentAlarm on the MemoryCache copy. Otherwise every alarm that
        // matches the query is enabled. An empty query is not an error: it replies that nothing
        // was found, with resultCode 2.
        MvLog.debug(TAG, ALARM_PAYLOAD + alarmPayload);
        CommonOperationReport.setDialogResult("1");
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(context.getString(R.string.system_app_uninstalled, APK_NAME_ALARM_CLOCK));
        }
        // Needs a held lastAlarmEntry and the follow flag; when either is missing, an indexed
        // follow-up still reaches processCurrentAlarm below.
        if (("all".equals(alarmPayload.getRangeType())
                || (alarmPayload.getIndex() != null && !alarmPayload.getIndex().isEmpty()))
                && lastAlarmEntry != null && alarmPayload.isFollow()) {
            return enableAlarmWithChoose(alarmPayload);
        }
        if (isConnectionIntent(alarmPayload)) {
            return processCurrentAlarm(alarmPayload, CURRENT_TYPE_OPEN);
        }
        ProcessedResult processedResult = new ProcessedResult();
        List<AlarmItem> queriedAlarms = clockServiceSupplier.queryAlarm(alarmPayload);
        if (queriedAlarms == null || queriedAlarms.isEmpty()) {
            MvLog.warn(TAG, "not exist off state alarm!");
            processedResult.tts = context.getString(R.string.alarm_query_fail);
            processedResult.resultCode = 2;
            ClockReportUtils.reportClockEvent("6");
        } else {
            MvLog.info(TAG, "surly time situation, enable directly!");
            List<Long> alarmIds = new ArrayList<>();
            queriedAlarms.forEach(item -> alarmIds.add(item.getAlarmId()));
            // All matches are enabled in one call; the returned list decides the reply count and
            // the card.
            List<AlarmItem> enableAlarms = clockServiceSupplier.enableAlarm(alarmIds);
            processEnableResult(enableAlarms, processedResult);
            String reportStatus = processedResult.resultCode == 2 ? "1" : "6";
            ClockReportUtils.reportClockEvent(reportStatus);
        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        return generateActionResultAndTts(processedResult);
    }

    /**
     * Works on lastAlarmEntry's items. "all" takes every id; otherwise the 1-based indexes are
     * mapped through getAlarmIds, and an out-of-range index there yields an empty id list. With no
     * held items the result is -1.
     */
    private int enableAlarmWithChoose(AlarmPayload alarmPayload) {
        MvLog.info(TAG, "enter enableAlarmWithChoose");
        List<AlarmItem> enableAlarms;
        ProcessedResult processedResult = new ProcessedResult();
        List<AlarmItem> alarmItems = lastAlarmEntry != null ? lastAlarmEntry.getAlarmItems() : null;
        if (alarmItems != null && !alarmItems.isEmpty()) {
            if ("all".equals(alarmPayload.getRangeType())) {
                MvLog.info(TAG, "user choose all, send to enable!");
                List<Long> alarmIds = new ArrayList<>();
                alarmItems.forEach(item -> alarmIds.add(item.getAlarmId()));
                enableAlarms = clockServiceSupplier.enableAlarm(alarmIds);
                processEnableResult(enableAlarms, processedResult);
            } else {
                MvLog.info(TAG, "user choose, send to enable!");
                List<Long> alarmIds = getAlarmIds(alarmPayload.getIndex(), alarmItems);
                enableAlarms = clockServiceSupplier.enableAlarm(alarmIds);
                processEnableResult(enableAlarms, processedResult);
            }
        } else {
            MvLog.warn(TAG, LAST_ALARM_ITEMS_IS_EMPTY);
            processedResult.resultCode = -1;
        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        String reportStatus = processedResult.resultCode == 2 ? "1" : "6";
        ClockReportUtils.reportClockEvent(reportStatus);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * Maps 1-based spoken indexes to alarm ids, all or nothing. Example with three items: [1, 3]
     * gives the ids of the first and third items, while [1, 4] stops at 4 and returns an empty
     * list, dropping the id already added.
     */
    private List<Long> getAlarmIds(List<Integer> indexs, List<AlarmItem> alarmItems) {
        List<Long> alarmIds = new ArrayList<>();
        for (int index : indexs) {
            if (index <= 0 || index > alarmItems.size()) {
                MvLog.error(TAG, "invalid cur index: " + index);
                alarmIds.clear();
                break;
            } else {
                alarmIds.add(alarmItems.get(index - 1).getAlarmId());
            }
        }
        return alarmIds;
    }

    /**
     * One enabled alarm gets the singular reply and several get the plural template filled with
     * the count, e.g. 3; the enabled items become the card. A null or empty result sets -1.
     */
    private void processEnableResult(List<AlarmItem> enableAlarms, ProcessedResult processedResult) {
        if (enableAlarms != null && enableAlarms.size() > 0) {
            String tts = enableAlarms.size() == 1
                    ? context.getString(R.string.alarm_enable_one_ok)
                    : String.format(Locale.ENGLISH, context.getString(R.string.alarm_enable_multi_ok),
                            enableAlarms.size());
            processedResult.alarmEntry = createAlarmViewEntry(enableAlarms, tts);
            processedResult.resultCode = 2;
        } else {
            MvLog.warn(TAG, "enable failed!");
            processedResult.resultCode = -1;
        }
    }

    /**
     * 根据{@link AlarmPayload} 关闭闹钟
     *
     * @param alarmPayload 闹钟信息
     * @return 函数执行结果
     */
    @Action(name = "AlarmDisable", nameSpace = "Reminder")
    public int disableAlarm(AlarmPayload alarmPayload) {
        // Mirrors enableAlarm with the disable calls: a follow-up choice against lastAlarmEntry,
        // then "current" or index follow-ups on the cached list, then disabling every match of a
        // fresh query.
        List<Long> alarmIds;
        MvLog.info(TAG, "enter disableAlarm");
        MvLog.debug(TAG, ALARM_PAYLOAD + alarmPayload);
        CommonOperationReport.setDialogResult("1");
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(context.getString(R.string.system_app_uninstalled, APK_NAME_ALARM_CLOCK));
        }
        if (("all".equals(alarmPayload.getRangeType())
                || (alarmPayload.getIndex() != null && !alarmPayload.getIndex().isEmpty()))
                && lastAlarmEntry != null && alarmPayload.isFollow()) {
            return disableAlarmWithChoose(alarmPayload);
        }
        if (isConnectionIntent(alarmPayload)) {
            return processCurrentAlarm(alarmPayload, CURRENT_TYPE_CLOSE);
        }
        ProcessedResult processedResult = new ProcessedResult();
        List<AlarmItem> queriedAlarms = clockServiceSupplier.queryAlarm(alarmPayload);
        // Logs sizes before and after so a partial disable can be told apart in logs.
        MvLog.info(TAG, "queriedAlarms.size:" + (queriedAlarms == null ? 0 : queriedAlarms.size()));
        if (queriedAlarms == null || queriedAlarms.isEmpty()) {
            MvLog.warn(TAG, "not exist off state alarm!");
            processedResult.tts = context.getString(R.string.alarm_query_fail);
            processedResult.resultCode = 2;
            ClockReportUtils.reportClockEvent("6");
        } else {
            MvLog.info(TAG, "surly time situation, disable directly!");
            alarmIds = new ArrayList<>();
            queriedAlarms.forEach(item -> alarmIds.add(item.getAlarmId()));
            MvLog.info(TAG, "alarmIds.size:" + alarmIds.size());
            List<AlarmItem> disableAlarms = clockServiceSupplier.disableAlarm(alarmIds);
            MvLog.info(TAG, "disabledAlarms.size:" + (disableAlarms == null ? 0 : disableAlarms.size()));
            processDisableResult(disableAlarms, processedResult);
            String reportStatus = processedResult.resultCode == 2 ? "1" : "6";
            ClockReportUtils.reportClockEvent(reportStatus);
        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        return generateActionResultAndTts(processedResult);
    }

    /**
     * Acts on the list MemoryCache kept from the previous alarm reply, not on lastAlarmEntry.
     * "current" applies the action to every cached alarm; any other range resolves the payload's
     * 1-based indexes through getAlarmIds. A delete call counts as success only when it returns 0.
     * The count spoken is the cached size for "current" and the number of resolved ids otherwise.
     * An empty cache gives -1.
     */
    private int processCurrentAlarm(AlarmPayload alarmPayload, String currentAction) {
        MvLog.debug(TAG, "processCurrentAlarmWithChoose:" + currentAction);
        ProcessedResult processedResult = new ProcessedResult();

        // The default empty list covers a session with no earlier alarm reply.
        List<AlarmItem> queriedAlarms = MemoryCache.get("lastTurnClockInfoItem", new ArrayList<>());
        if (queriedAlarms == null || queriedAlarms.isEmpty()) {
            MvLog.info(TAG, LAST_ALARM_ITEMS_IS_EMPTY);
            processedResult.resultCode = -1;
        } else {
            if ("current".equals(alarmPayload.getRangeType())) {
                ArrayList<Long> alarmIds = new ArrayList<>();
                queriedAlarms.forEach(item -> alarmIds.add(item.getAlarmId()));
                if (TextUtils.equals(CURRENT_TYPE_OPEN, currentAction)) {
                    List<AlarmItem> enableAlarms = clockServiceSupplier.enableAlarm(alarmIds);
                    processEnableResult(enableAlarms, processedResult);
                } else if (TextUtils.equals(CURRENT_TYPE_CLOSE, currentAction)) {
                    List<AlarmItem> disableAlarms = clockServiceSupplier.disableAlarm(alarmIds);
                    processDisableResult(disableAlarms, processedResult);
                } else {
                    int deleteResult = clockServiceSupplier.deleteAlarm(alarmIds);
                    if (deleteResult == 0) {
                        deleteAlarmOk(queriedAlarms.size(), processedResult);
                    } else {
                        MvLog.warn(TAG, "delete failed!");
                        processedResult.resultCode = -1;
                    }
                }
            } else {
                if (TextUtils.equals(CURRENT_TYPE_OPEN, currentAction)) {
                    List<Long> alarmIds = getAlarmIds(alarmPayload.getIndex(), queriedAlarms);
                    List<AlarmItem> enableAlarms = clockServiceSupplier.enableAlarm(alarmIds);
                    processEnableResult(enableAlarms, processedResult);
                } else if (TextUtils.equals(CURRENT_TYPE_CLOSE, currentAction)) {
                    List<Long> alarmIds = getAlarmIds(alarmPayload.getIndex(), queriedAlarms);
                    List<AlarmItem> disableAlarms = clockServiceSupplier.disableAlarm(alarmIds);
                    processDisableResult(disableAlarms, processedResult);
                } else {
                    List<Long> alarmIds = getAlarmIds(alarmPayload.getIndex(), queriedAlarms);
                    int deleteResult = clockServiceSupplier.deleteAlarm(alarmIds);
                    if (deleteResult == 0) {
                        deleteAlarmOk(alarmIds.size(), processedResult);
                    } else {
                        MvLog.warn(TAG, "delete failed!");
                        processedResult.resultCode = -1;
                    }
                }
            }
        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        return generateActionResultAndTts(processedResult);
    }

    /**
     * Same shape as processEnableResult: singular or counted plural reply, the disabled items as
     * the card, and -1 on a null or empty result.
     */
    private void processDisableResult(List<AlarmItem> disableAlarms, ProcessedResult processedResult) {
        MvLog.info(TAG, "enter processDisableResult");
        if (disableAlarms != null && disableAlarms.size() > 0) {
            String tts = disableAlarms.size() == 1
                    ? context.getString(R.string.alarm_disable_one_ok)
                    : String.format(Locale.ENGLISH, context.getString(R.string.alarm_disable_multi_ok),
                                disableAlarms.size());
            processedResult.alarmEntry = createAlarmViewEntry(disableAlarms, tts);
            processedResult.resultCode = 2;
        } else {
            MvLog.warn(TAG, "disable failed!");
            processedResult.resultCode = -1;
        }
    }

    /**
     * Same flow as enableAlarmWithChoose but disabling, and an empty held list is logged as an
     * error.
     */
    private int disableAlarmWithChoose(AlarmPayload alarmPayload) {
        MvLog.info(TAG, "enter disableAlarmWithChoose");
        List<AlarmItem> disableAlarms;
        ProcessedResult processedResult = new ProcessedResult();
        List<AlarmItem> alarmItems = lastAlarmEntry != null ? lastAlarmEntry.getAlarmItems() : null;
        if (alarmItems == null || alarmItems.isEmpty()) {
            MvLog.error(TAG, LAST_ALARM_ITEMS_IS_EMPTY);
            processedResult.resultCode = -1;
        } else {
            if ("all".equals(alarmPayload.getRangeType())) {
                MvLog.info(TAG, "user choose all, send to disable!");
                List<Long> alarmIds = new ArrayList<>();
                alarmItems.forEach(item -> alarmIds.add(item.getAlarmId()));
                disableAlarms = clockServiceSupplier.disableAlarm(alarmIds);
                processDisableResult(disableAlarms, processedResult);
            } else {
                MvLog.info(TAG, "user choose, send to disable!");
                List<Long> alarmIds = getAlarmIds(alarmPayload.getIndex(), alarmItems);
                disableAlarms = clockServiceSupplier.disableAlarm(alarmIds);
                processDisableResult(disableAlarms, processedResult);
            }
        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        String reportStatus = processedResult.resultCode == 2 ? "1" : "6";
        ClockReportUtils.reportClockEvent(reportStatus);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * 根据{@link AlarmPayload} 删除闹钟
     *
     * @param alarmPayload 闹钟信息
     * @return 函数执行结果
     */
    @Action(name = "AlarmDelete", nameSpace = "Reminder")
    public int deleteAlarm(AlarmPayload alarmPayload) {
        // Deletion needs the list from the previous turn: "all" deletes every listed alarm;
        // otherwise a "current" or indexed follow-up goes to processCurrentAlarm, and remaining
        // cases delete by 1-based index. Without a previous list the result is -1.
        MvLog.debug(TAG, ALARM_PAYLOAD + alarmPayload);
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(
                    context.getString(R.string.system_app_uninstalled, APK_NAME_ALARM_CLOCK));
        }
        ProcessedResult processedResult = new ProcessedResult();
        List<AlarmItem> alarmItems = lastAlarmEntry != null ? lastAlarmEntry.getAlarmItems() : null;
        // The held list is taken and cleared before deleting, so a second delete turn has nothing
        // to act on until another list is shown; the delete reply has no card, so nothing sets it
        // again.
        lastAlarmEntry = null;
        List<AlarmItem> queriedAlarms = alarmItems;
        CommonOperationReport.setDialogResult("1");

        // 需要拿上次查询的时钟信息
        // 1. 全部删除：删除上次查询的全部闹钟
        // 2. 特定顺序：删除上次查询的闹钟中该顺序的闹钟
        // 无上次查询的时钟信息则失败
        if (queriedAlarms == null || queriedAlarms.isEmpty()) {
            MvLog.error(TAG, LAST_ALARM_ITEMS_IS_EMPTY);
            processedResult.resultCode = -1;
        } else {
            if ("all".equals(alarmPayload.getRangeType())) {
                MvLog.info(TAG, "user choose all, send to delete!");
                List<Long> alarmIds = new ArrayList<>();
                queriedAlarms.forEach(item -> alarmIds.add(item.getAlarmId()));
                int deleteResult = clockServiceSupplier.deleteAlarm(alarmIds);
                if (deleteResult == 0) {
                    deleteAlarmOk(queriedAlarms.size(), processedResult);
                } else {
                    MvLog.warn(TAG, "delete failed!");
                    processedResult.resultCode = -1;
                }
            } else {
                if (isConnectionIntent(alarmPayload)) {
                    // Reached only when a held list existed; from here the cached MemoryCache list
                    // is used, because lastAlarmEntry is already cleared.
                    return processCurrentAlarm(alarmPayload, CURRENT_TYPE_DELETE);
                }
                MvLog.info(TAG, "user choose, send to delete!");
                List<Long> alarmIds = getAlarmIds(alarmPayload.getIndex(), queriedAlarms);
                int deleteResult = clockServiceSupplier.deleteAlarm(alarmIds);
                if (deleteResult == 0) {
                    // The spoken count is the number of resolved ids, not the size of the held
                    // list.
                    deleteAlarmOk(alarmIds.size(), processedResult);
                } else {
                    MvLog.warn(TAG, "delete failed!");
                    processedResult.resultCode = -1;
                }
            }
        }
        setTtsResponseFlag(processedResult, alarmPayload.isNeedReplaceResponse());
        String reportStatus = processedResult.resultCode == 2 ? "1" : "6";
        ClockReportUtils.reportClockEvent(reportStatus);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * Sets only reply text, so no card follows a delete. One gives the singular wording; any other
     * count, e.g. 2, fills the plural template.
     */
    private void deleteAlarmOk(int deleteNum, ProcessedResult processedResult) {
        processedResult.tts = deleteNum == 1
                ? context.getString(R.string.alarm_delete_one_ok)
                : String.format(Locale.ENGLISH, context.getString(R.string.alarm_delete_multi_ok),
                        deleteNum);
        processedResult.resultCode = 2;
    }

    /**
     * 取消删除操作
     *
     * @return int
     */
    @Action(name = "Cancel", nameSpace = "Reminder")
    public int deleteAlarmCancel() {
        // Reconnects if the service dropped, then speaks the cancel reply. It returns 1 when
        // spoken, or 0 in vision mode where plain text is not spoken.
        if (!clockServiceSupplier.isConnected()) {
            initClockService();
        }

        ProcessedResult processedResult = new ProcessedResult();
        processedResult.tts = context.getString(R.string.alarm_delete_cancel);
        processedResult.resultCode = 2;
        ClockReportUtils.reportClockEvent("6");
        CommonOperationReport.setDialogResult("1");
        return generateActionResultAndTts(processedResult);
    }

    /**
     * 根据{@link AlarmPayload} 查询闹钟信息
     *
     * @param alarmPayload 闹钟信息
     * @return 函数执行结果
     */
    @Action(name = "AlarmInfoQuery", nameSpace = "Reminder")
    public int queryAlarmInfo(AlarmPayload alarmPayload) {
        // Gives neither a reply nor a card. It sorts matches into on (state 1) and off (not
        // enabled) and stores the selected set in lastAlarmEntry for later choices and
        // AlarmDisplay. Optionally it uploads the counts to the dialog context. It returns 0 when
        // alarmNumberCondition fits the count and 2 otherwise. Example: switch state 0 with two on
        // and one off gives chooseCount 3, so a ["multi"] condition returns 0 with index display
        // on.
        MvLog.debug(TAG, ALARM_PAYLOAD + alarmPayload);
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(context.getString(R.string.system_app_uninstalled,
                        APK_NAME_ALARM_CLOCK));
        }
        List<AlarmItem> queriedAlarms = clockServiceSupplier.queryAlarm(alarmPayload, false);
        List<AlarmItem> queriedAlarmOns;
        if (queriedAlarms != null) {
            queriedAlarmOns = queriedAlarms
                    .stream()
                    .filter(alarmItem -> alarmItem.getAlarmState() == 1)
                    .collect(Collectors.toList());
        } else {
            queriedAlarmOns = new ArrayList<>();
        }

        List<AlarmItem> queriedAlarmOffs;
        if (queriedAlarms != null) {
            queriedAlarmOffs = queriedAlarms
                    .stream()
                    .filter(alarmItem -> !alarmItem.isEnabled())
                    .collect(Collectors.toList());
        } else {
            queriedAlarmOffs = new ArrayList<>();
        }

        int alarmsOnNum = queriedAlarmOns.size();
        int alarmsOffNum = queriedAlarmOffs.size();
        int chooseCount;
        // Switch state 1 selects on alarms and 2 selects off alarms; any other value keeps the
        // whole query result, while its count adds the two groups.
        if (alarmPayload.getAlarmSwitchState() == 1) {
            chooseCount = alarmsOnNum;
            lastAlarmEntry = createAlarmViewEntry(queriedAlarmOns, "");
        } else if (alarmPayload.getAlarmSwitchState() == 2) {
            chooseCount = alarmsOffNum;
            lastAlarmEntry = createAlarmViewEntry(queriedAlarmOffs, "");
        } else {
            chooseCount = alarmsOnNum + alarmsOffNum;
            lastAlarmEntry = createAlarmViewEntry(queriedAlarms, "");
        }
        MvLog.info(TAG, "alarmsOnNum: " + alarmsOnNum + ", alarmsOffNum: " + alarmsOffNum
                + ", chooseCount: " + chooseCount);

        // Upload happens only when the flag is 1; it carries counts and up to 15 placeholder
        // items.
        if (alarmPayload.getUploadFlag() == 1) {
            JsonObject payloadObj = AlarmUploadInfo.generate(alarmsOnNum, alarmsOffNum, chooseCount);
            PlatformAppMgr.SDK.updateVoiceContext(DialogContextUtil.buildVoiceContext("Reminder",
                    "AlarmInfoUpload", payloadObj));
        }

        List<String> alarmNumberCondition = alarmPayload.getAlarmNumberCondition();
        CommonOperationReport.setDialogResult("1");
        // A null condition list always gives 2; on a match, indexes are shown only when more than
        // one alarm is selected.
        if (alarmNumberCondition != null && checkAlarmNumberCondition(alarmNumberCondition, chooseCount)) {
            lastAlarmEntry.setIsNeedShowIndex(chooseCount > 1);
            return 0;
        }
        return 2;
    }

    /**
     * Each label is tested against the count: "multi" needs more than 1, "single" exactly 1,
     * "zero" 0; unknown labels never match. Example: ["single", "zero"] with a count of 2 is
     * false.
     */
    private boolean checkAlarmNumberCondition(List<String> alarmNumberCondition, int chooseCount) {
        boolean existMulti = alarmNumberCondition.contains("multi") && chooseCount > 1;
        boolean existSingle = alarmNumberCondition.contains("single") && chooseCount == 1;
        boolean existZero = alarmNumberCondition.contains("zero") && chooseCount == 0;

        return existMulti || existSingle || existZero;
    }

    /**
     * 展示闹钟卡片
     *
     * @param alarmPayload 闹钟
     * @return 函数执行结果
     */
    @Action(name = "AlarmDisplay", nameSpace = "Reminder")
    public int displayAlarm(AlarmPayload alarmPayload) {
        // Always returns 0. A follow-up shows the cached MemoryCache list narrowed by index;
        // otherwise lastAlarmEntry is shown again if one is held.
        MvLog.info(TAG, "displayAlarm");
        CommonOperationReport.setDialogResult("1");
        if (alarmPayload.isFollow()) {
            List<AlarmItem> queriedAlarms = MemoryCache.get("lastTurnClockInfoItem", new ArrayList<>());
            notifyViewEntryAdd(createAlarmViewEntry(getNeedShowAlarmItems(queriedAlarms, alarmPayload.getIndex()),
                    ""), null);
            return 0;
        }
        if (lastAlarmEntry != null) {
            notifyViewEntryAdd(lastAlarmEntry, null);
        }
        return 0;
    }

    /**
     * Unlike getAlarmIds, out-of-range indexes are skipped rather than emptying the result.
     * Example: a two-item list with [2, 5] shows only the second item; a null or empty index list
     * shows everything.
     */
    private List<AlarmItem> getNeedShowAlarmItems(List<AlarmItem> queriedAlarms, List<Integer> followIndexs) {
        List<AlarmItem> retAlarmItems;
        if (followIndexs != null && !followIndexs.isEmpty()) {
            retAlarmItems = new ArrayList<>();
            for (int index : followIndexs) {
                if (index <= 0 || index > queriedAlarms.size()) {
                    continue;
                }
                retAlarmItems.add(queriedAlarms.get(index - 1));
            }
        } else {
            retAlarmItems = queriedAlarms;
        }
        return retAlarmItems;
    }

    /**
     * 查询闹钟响铃状态
     *
     * @param alarmRingPayload 闹钟参数信息
     */
    @Action(name = "AlarmRingStateQuery", nameSpace = "Reminder")
    public int queryAlarmRingState(AlarmRingPayload alarmRingPayload) {
        // Stores the ringing flag in MemoryCache under "isAlarmRing" for later dialog steps;
        // nothing is spoken and 0 is returned.
        MvLog.info(TAG, "queryAlarmRingState");
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(context.getString(R.string.system_app_uninstalled,
                        APK_NAME_ALARM_CLOCK));
        }
        MemoryCache.put("isAlarmRing", clockServiceSupplier.isAlarmRinging());
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * 关闭/延时当前响铃的闹钟
     *
     * @param alarmRingPayload 闹钟参数信息
     */
    @Action(name = "AlarmRingControl", nameSpace = "Reminder")
    public int controlAlarmRing(AlarmRingPayload alarmRingPayload) {
        // "stop" and "delay" reach the ring helpers. Any other action leaves ProcessedResult's
        // default resultCode 0, which the default mapping turns into a returned 0.
        MvLog.info(TAG, "controlAlarmRing: " + alarmRingPayload);
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(context.getString(R.string.system_app_uninstalled,
                        APK_NAME_ALARM_CLOCK));
        }
        ProcessedResult processedResult = new ProcessedResult();
        if ("stop".equals(alarmRingPayload.getControlAction())) {
            disableAlarmRing(processedResult);
        } else if ("delay".equals(alarmRingPayload.getControlAction())) {
            int delayTime = alarmRingPayload.getDelayTime();
            delayAlarmRing(processedResult, delayTime);
        } else {
            MvLog.warn(TAG, "unsupported control action!");
        }
        setTtsResponseFlag(processedResult, alarmRingPayload.isNeedReplaceResponse());
        CommonOperationReport.setDialogResult("1");
        return generateActionResultAndTts(processedResult);
    }

    private void disableAlarmRing(ProcessedResult processedResult) {
        // Result code 0 counts as success. An empty item list means nothing was ringing; that
        // still replies, with resultCode 2.
        ResultFromClock resultFromClock = clockServiceSupplier.disableAlarmRing();
        if (resultFromClock.getResultCode() == 0) {
            List<AlarmItem> alarmItems = resultFromClock.getAlarmItems();
            if (alarmItems == null || alarmItems.isEmpty()) {
                MvLog.warn(TAG, "disable alarm ring, no ring alarm");
                processedResult.tts = context.getString(R.string.alarm_ring_none);
            } else {
                processedResult.tts = context.getString(R.string.alarm_ring_disable_ok);
            }
            processedResult.resultCode = 2;
        } else {
            MvLog.warn(TAG, "disable alarm ring failed!");
            processedResult.resultCode = -1;
        }
    }

    private void delayAlarmRing(ProcessedResult processedResult, int delayTime) {
        // The supplier's delay call takes no duration, so the reply uses the first ringing alarm's
        // own snooze length; delayTime only picks the wording and goes into the report.
        ResultFromClock resultFromClock;
        resultFromClock = clockServiceSupplier.delayAlarmRing();
        if (resultFromClock.getResultCode() == 0) {
            List<AlarmItem> alarmItems = resultFromClock.getAlarmItems();
            if (alarmItems == null || alarmItems.isEmpty()) {
                MvLog.warn(TAG, "delay alarm ring, no ring alarm");
                processedResult.tts = context.getString(R.string.alarm_ring_none);
                processedResult.resultCode = 2;
                ClockReportUtils.reportDelayAlarmRingEvent(String.valueOf(delayTime), "6");
            } else {
                int duration = alarmItems.get(0).getAlarmSnoozeDuration();
                // Plain wording when the request equals the snooze length or gives no length (0),
                // otherwise a notice naming the real length. Example: a 10-minute snooze with a
                // 600 s request gives the plain reply; a 300 s request gives the notice filled
                // with 10.
                String tts = ((delayTime == duration * SECONDS_PER_MINUTE) || (delayTime == 0))
                        ? context.getString(R.string.alarm_delay_ring_ok)
                        : context.getString(R.string.alarm_delay_ring_ok_notice);

                processedResult.tts = String.format(Locale.ENGLISH, tts, duration);
                processedResult.resultCode = 2;
                ClockReportUtils.reportDelayAlarmRingEvent(String.valueOf(delayTime), "1");
            }
        } else {
            MvLog.warn(TAG, "delay alarm ring failed!");
            processedResult.resultCode = -1;
        }
    }

    /**
     * 根据{@link AlarmJumpPayload} 跳转闹钟
     *
     * @param alarmJumpPayload 跳转时钟参数信息
     */
    @Action(name = "JumpToAlarm", nameSpace = "Reminder")
    public int jumpToAlarm(AlarmJumpPayload alarmJumpPayload) {
        // Opens the clock app's alarm screen through AlarmUtil with the executor callback and
        // returns 0; nothing is spoken.
        MvLog.debug(TAG, "jumpToAlarm: " + alarmJumpPayload);
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(context.getString(R.string.system_app_uninstalled, APK_NAME_ALARM_CLOCK));
        }
        AlarmUtil.jumpToAlarm(intentionExecutorCallBack);
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * Collects one action's outcome. resultCode is 2 for a finished action with a reply, 1 for
     * display only, -1 for failure and 0 by default; generateActionResultAndTts maps it. When both
     * entries are set, only alarmEntry is shown.
     */
    private static class ProcessedResult {
        private String tts;
        private int resultCode;
        private AlarmEntry alarmEntry;
        private TimerEntry timerEntry;
    }

    /**
     * Alarm entries are built this way by most callers.
     */
    private AlarmEntry createAlarmViewEntry(List<AlarmItem> alarmItems, String ttsResponse) {
        return createAlarmViewEntry(alarmItems, ttsResponse, true);
    }

    private AlarmEntry createAlarmViewEntry(List<AlarmItem> alarmItems, String ttsResponse,
                                            boolean isNeedShowCard) {
        // Every new entry starts with index display off; updateAlarmCard and queryAlarmInfo set it
        // afterwards when needed.
        AlarmEntry alarmViewEntry = new AlarmEntry();
        alarmViewEntry.setIsNeedShowIndex(false);
        alarmViewEntry.setAlarmItems(alarmItems);
        alarmViewEntry.setTtsResponse(ttsResponse);
        return alarmViewEntry;
    }

    // 播报闹钟回复语并更新闹钟卡片
    private void notifyViewEntryAdd(AlarmEntry alarmEntry, String unionCode) {
        // Shows an alarm entry and makes it the held list. lastAlarmEntry is set before any check,
        // so even an entry without items replaces the previous list. The reply is spoken only with
        // text, isNeedTts and isEnable all true.
        MvLog.info(TAG, "add alarmentry");
        lastAlarmEntry = alarmEntry;
        String ttsResponse = alarmEntry.getTtsResponse();
        if (!TextUtils.isEmpty(ttsResponse) && alarmEntry.isNeedTts() && isEnable) {
            displayAndSpeakRobotContent(ttsResponse);
        }
        // A null item list stops before building a card; an empty list still produces a card with
        // no rows.
        if (alarmEntry.getAlarmItems() == null) {
            MvLog.info(TAG, "empty alarmentry");
            return;
        }

        // The expanded state read now decides between sending the card immediately and after
        // DELAY_IN_SCALE.
        boolean isExpand = FloatWindowManager.getInstance().isBottomSheetExpanded();
        MvLog.debug(TAG, "isBottomSheetExpanded:%s", isExpand);
        // When the bottom sheet is collapsed the card is sent 400 ms later on the main thread. The
        // payload is built at call time, so it carries isEnable and the entry's items as they were
        // then.
        DisplayCardPayload cardPayload = buildAlarmCardPayload(alarmEntry, unionCode);
        if (!isExpand) {
            // 底部面板未展开时延迟发送卡片
            EnhanceHandler.createMainHandler(TAG).postDelayed(new EnhanceRunnable(TAG) {
                @Override
                public void doRun() {
                    sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
                }
            }, DELAY_IN_SCALE);
        } else {
            sendCardMsgToUi(UiMessageType.CARD_DISPLAY, cardPayload);
        }
    }

    /**
     * Builds the alarm list card from the entry's items. Only the first 15 become rows. A missing
     * title falls back to the default alarm name and a missing repeat to the "once" text; name and
     * repeat are joined into one field. Only state 1 sets the switch on. Example: 20 alarms give
     * 15 rows plus the "more" entry and title link, with indexes shown because there is more than
     * one row.
     */
    private DisplayCardPayload buildAlarmCardPayload(AlarmEntry alarmEntry, String unionCode) {
        DisplayCardBuilder cardBuilder = DisplayCardBuilder.builder();
        int displayCount = Math.min(alarmEntry.getAlarmItems().size(), 15);
        boolean isNeedShowIndex = false;
        for (int i = 0; i < displayCount; ++i) {
            AlarmItem alarmItem = alarmEntry.getAlarmItems().get(i);
            Map<String, String> data = new HashMap<>();
            String alarmLabel = alarmItem.getAlarmTitle();
            String time  = alarmItem.getAlarmShowTime();
            String repeat = alarmItem.getDayOfWeekShow();
            int switchState = alarmItem.getAlarmState();
            if (TextUtils.isEmpty(alarmLabel)) {
                alarmLabel = context.getString(R.string.alarm_clock0);
            }
            if (TextUtils.isEmpty(time)) {
                time = "";
            }
            data.put("time", time);
            if (TextUtils.isEmpty(repeat)) {
                repeat = context.getString(R.string.alarm_clock_once);
            }
            data.put("nameAndrepeat", alarmLabel + "，"
                    + repeat);
            data.put(SWITCH,
                    switchState == 1 ? ON : "off");

            cardBuilder.addListData(data);
        }
        // The "more" data and its title attribute are both added only beyond 15 items.
        if (alarmEntry.getAlarmItems().size() > 15) {
            cardBuilder.addDataMapper(MORE_SETTINGS, context.getString(R.string.alarm_more_items));
        }
        // A union code is included only when non-blank; processAlarmCardResume reads it back from
        // the resumed card's payload.
        if (!StringUtils.isBlank(unionCode)) {
            cardBuilder.addDataMapper("card_union_code", unionCode);
        }

        // Template name and title id combine to match the @Action names
        // SwitchListCard_clockdisplay and its _RESUME variant in this class.
        cardBuilder.setTemplateName("SwitchListCard")
                .setCardTitle(context.getString(R.string.alarm_name_default))
                .setCardTitleId("clockdisplay")
                .setCardTitleImg("package:" + DESK_CLOCK_PKG_NAME)
                .addAttrMapper("textView2", "time")
                .addAttrMapper("textView3", "nameAndrepeat")
                .addAttrMapper("switchbutton", SWITCH)
                .setIsNeedShowIndex(cardBuilder.getTemplateData().getDataList().size() > 1 ? true : isNeedShowIndex);

        if (alarmEntry.getAlarmItems().size() > 15) {
            cardBuilder.addAttrMapper("card_title_more", MORE_SETTINGS);
        }
        // Set last so the card reflects isEnable as it is when the payload is built.
        cardBuilder.setEnabled(isEnable);
        return cardBuilder.build();
    }

    // 播报计时器回复语并更新计时器卡片
    private void notifyViewEntryAdd(TimerEntry timerEntry) {
        // Unlike the alarm version, this sends the card immediately and leaves lastAlarmEntry and
        // isEnable alone; any non-empty reply text is spoken. The card carries the entry's seconds
        // as "totaltime", a switch value from isNeedStart and an "isInvalid" flag. Template and
        // title id match the TimerCard_timerdisplay actions.
        MvLog.info(TAG, "add timer entry");
        String ttsResponse = timerEntry.getTtsResponse();
        if (!TextUtils.isEmpty(ttsResponse)) {
            displayAndSpeakRobotContent(ttsResponse);
        }
        DisplayCardPayload timerCardPayload = DisplayCardBuilder.builder().setTemplateName("TimerCard")
                .setCardTitle(context.getString(R.string.timer_title))
                .setCardTitleId("timerdisplay")
                .setCardTitleImg("package:" + DESK_CLOCK_PKG_NAME)
                .setEntryClickValue("jump")
                .addAttrMapper("textView1", "totaltime")
                .addAttrMapper("switch", "switch")
                .addDataMapper("totaltime", String.valueOf(timerEntry.getDurationInSec()))
                .addDataMapper("switch", timerEntry.isNeedStart() ? ON : "ff")
                .addDataMapper("isInvalid", timerEntry.isInvalid() ? "true" : "false")
                .build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, timerCardPayload);
    }

    /**
     * 闹钟卡片处理
     *
     * @param alarmCardPayload AlarmCardPayload
     * @return 函数执行结果
     */
    @Action(name = "SwitchListCard_clockdisplay", nameSpace = "UiOperator")
    public int handleCardEvent(AlarmCardPayload alarmCardPayload) {
        // Handles taps on the alarm card. "switch" toggles the tapped alarm asynchronously, with
        // "on" enabling and anything else disabling. "item" opens that alarm's detail screen, and
        // the "more" entry or the card title text opens the alarm list. A missing item for a
        // toggle or detail tap returns 3 with dialog result "9"; every other path returns 0.
        MvLog.debug(TAG, "alarmCardPayload: " + alarmCardPayload);
        String clickResult = alarmCardPayload.getClickResult();
        // Resolved against lastAlarmEntry, so a refresh that replaced the held list changes which
        // alarm an index refers to.
        AlarmItem item = getItem(alarmCardPayload);

        if (SWITCH.equals(clickResult)) {
            if (item == null) {
                MvLog.error(TAG, "item is null");
                CommonOperationReport.setDialogResult(DIALOG_RESULT_CLOCK_ITEM_NOT_EXIT);
                return 3;
            }
            String switchState = alarmCardPayload.getSwitchState();
            String stateName = ON;
            if (ON.equals(switchState)) {
                clockServiceSupplier.enableAlarmAsync(item.getAlarmId());
            } else {
                clockServiceSupplier.disableAlarmAsync(item.getAlarmId());
                stateName = "off";
            }
            CommonOperationReport.cardOperationReport("3", "on_off", stateName, "");
        } else if ("item".equals(clickResult)) {
            if (item == null) {
                MvLog.error(TAG, "item is null");
                CommonOperationReport.setDialogResult(DIALOG_RESULT_CLOCK_ITEM_NOT_EXIT);
                return 3;
            }
            CommonOperationReport.setExitType("9");
            CommonOperationReport.cardOperationReport("1", "select", alarmCardPayload.getIndex(), "");

            AlarmUtil.jumpToAlarmDetail(intentionExecutorCallBack, item);
        } else if (MORE_SETTINGS.equals(clickResult)
                || context.getString(R.string.alarm_name_default).equals(clickResult)) {
            CommonOperationReport.setExitType("9");
            CommonOperationReport.cardOperationReport("1", "skip", "0", "");
            AlarmUtil.jumpToAlarm(intentionExecutorCallBack);
        } else {
            MvLog.warn(TAG, "unSupport clickResult: " + clickResult);
        }
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * Turns the card's 1-based index string into an item of lastAlarmEntry. An empty index leaves
     * 0, so the first item is used. A non-numeric or out-of-range index gives null. Example: "2"
     * returns the second item and "0" becomes -1, which gives null.
     */
    private AlarmItem getItem(AlarmCardPayload alarmCardPayload) {
        int index = 0;
        AlarmItem item = null;
        try {
            if (!TextUtils.isEmpty(alarmCardPayload.getIndex())) {
                index = Integer.valueOf(alarmCardPayload.getIndex());
                index = index - 1;
            }
            MvLog.info(TAG, "index: " + index);
            if (lastAlarmEntry != null && lastAlarmEntry.getAlarmItems() != null
                    && index >= 0 && index < lastAlarmEntry.getAlarmItems().size()) {
                item = lastAlarmEntry.getAlarmItems().get(index);
            }
        } catch (NumberFormatException num) {
            MvLog.warn(TAG, "NumberFormatException");
        }
        return item;
    }

    /**
     * 处理闹钟恢复机制
     *
     * @param payloadJson 载荷
     * @return 函数执行结果
     */
    @Action(name = "SwitchListCard_clockdisplay_RESUME", nameSpace = "UiOperator")
    public int processAlarmCardResume(JsonObject payloadJson) {
        // Reconnects and redraws the alarm card, passing on the card's union code so the refreshed
        // card carries it. When no list is held nothing is redrawn, yet 0 is returned.
        MvLog.info(TAG, "alarmCard resume");
        String unionCode = null;
        if (payloadJson != null) {
            JsonElement hashElement = payloadJson.get("card_union_code");
            if (hashElement != null) {
                unionCode = hashElement.getAsString();
            }
        }
        MvLog.info(TAG, "alarmCard resume card hash = " + unionCode);
        initClockService();
        updateAlarmCard(unionCode);
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * 查询计时器状态
     *
     * @param timerPayload 计时器参数信息
     * @return action result code
     */
    @Action(name = "TimerInfoQuery", nameSpace = "Timer")
    public int queryTimerInfo(TimerPayload timerPayload) {
        // Maps the timer state to a condition label through ClockConstants.TIMER_CONDTION_MAP,
        // using "none" when no timer is returned or the state is not in the map. A found timer is
        // kept for restartTimer; when none is returned the previously kept one stays. Returns 0
        // when the payload's conditions contain the label and 2 otherwise.
        MvLog.info(TAG, "TimerInfoUpload begin");

        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(
                    context.getString(R.string.system_app_uninstalled, APK_NAME_ALARM_CLOCK));
        }

        Optional<TimerItem> timerItemOpt = clockServiceSupplier.queryTimer();
        String currentStatus = "none";
        if (timerItemOpt.isPresent()) {
            lastQueryTimerItem = timerItemOpt.get();
            MvLog.info(TAG, "TimerInfoUpload get " + lastQueryTimerItem);
            int currentState = lastQueryTimerItem.getState();
            currentStatus = ClockConstants.TIMER_CONDTION_MAP
                    .getOrDefault(currentState, "none");
        }
        int uploadFlag = timerPayload.getUploadFlag();
        MvLog.info(TAG, "TimerInfoUpload current condition is " + currentStatus
                + " uploadFlag is " + uploadFlag);
        if (uploadFlag == 1) {
            uploadTimerInfo(currentStatus);
        }
        List<String> conditions = timerPayload.getTimerStateCondition();
        CommonOperationReport.setDialogResult("1");
        return conditions.contains(currentStatus) ? 0 : 2;
    }

    /**
     * 根据唤醒词创建计时器
     *
     * @param timerPayload 计时唤醒信息
     * @return action result code
     */
    @Action(name = "TimerCreate", nameSpace = "Timer")
    public int createTimer(TimerPayload timerPayload) {
        // Duration arrives as a string of seconds; unparsable text stays 0 and, like an explicit
        // 0, returns 3 with report "6". Example: "90" becomes 90 seconds and 90000 ms. On success
        // the reply is spoken and a running card shows the timer's duration.
        MvLog.info(TAG, "TimerCreate begin");
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(
                    context.getString(R.string.system_app_uninstalled, APK_NAME_ALARM_CLOCK));
        }
        String duration = timerPayload.getDuration();
        int durationInSec = 0;
        try {
            durationInSec = Integer.parseInt(duration);
        } catch (NumberFormatException numberFormatException) {
            MvLog.error(TAG, "TimerCreate failed to parse the duration");
        }
        CommonOperationReport.setDialogResult("1");
        // 时长为0，不执行创建响应
        if (durationInSec == 0) {
            MvLog.error(TAG, "TimerCreate the duration is invalid.");
            ClockReportUtils.reportTimerCreateEvent(duration, "6");
            return 3;
        }
        // 创建计时器，时长单位为毫秒
        TimerCallParams params = new TimerCallParams(durationInSec * 1000);
        Optional<TimerItem> timerItemOpt = clockServiceSupplier.createTimer(params);
        // 创建后未取到计时器则失败
        if (!timerItemOpt.isPresent()) {
            MvLog.error(TAG, "TimerCreate failed to get timer item after create timer.");
            ClockReportUtils.reportTimerCreateEvent(duration, "6");
            return 3;
        }
        TimerItem timerItem = timerItemOpt.get();
        MvLog.info(TAG, "TimerCreate get " + timerItem);
        // 生成窗口和tts
        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        processedResult.tts = this.context.getString(R.string.timer_tts_create_ok);
        processedResult.timerEntry = createTimerViewEntry(timerItem.getTimer(), true,
                processedResult.tts, true);
        ClockReportUtils.reportTimerCreateEvent(duration, "1");
        return generateActionResultAndTts(processedResult);
    }

    /**
     * 在正在计时时暂停计时器
     *
     * @param timerPayload 计时唤醒信息
     * @return action result code
     */
    @Action(name = "TimerPause", nameSpace = "Timer")
    public int pauseTimer(TimerPayload timerPayload) {
        // Dispatches on the current state: 1 pauses through pauseTimerForRunning; 0 says there is
        // no timer (report "4"); 2 says it is already paused and shows a stopped card (report
        // "3"); 3 says it is ringing (report stays "6"); any other state, or no timer, gives -1.
        MvLog.info(TAG, "TimerPause begin");
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(
                    context.getString(R.string.system_app_uninstalled, APK_NAME_ALARM_CLOCK));
        }

        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        // 获取计时器信息
        Optional<TimerItem> timerItemOpt = clockServiceSupplier.queryTimer();
        String reportStatus = "6";
        CommonOperationReport.setDialogResult("1");
        if (timerItemOpt.isPresent()) {
            TimerItem timerItem = timerItemOpt.get();
            MvLog.info(TAG, "TimerPause get " + timerItem);
            int state = timerItem.getState();
            if (state == 1) {
                return pauseTimerForRunning(true);
            } else if (state == 0) {
                processedResult.tts = this.context.getString(R.string.timer_tts_none);
                reportStatus = "4";
            } else if (state == 2) {
                processedResult.tts = this.context.getString(R.string.timer_tts_pause_paused);
                processedResult.timerEntry = createTimerViewEntry(timerItem.getLeaveTimer(), false,
                        processedResult.tts, false);
                reportStatus = "3";
            } else if (state == 3) {
                processedResult.tts = this.context.getString(R.string.timer_tts_beep);
            } else {
                processedResult.resultCode = -1;
                MvLog.error(TAG, "TimerPause unknown state.");
            }
        } else {
            MvLog.error(TAG, "TimerPause failed to get timer item.");
            processedResult.resultCode = -1;
        }
        ClockReportUtils.reportClockEvent(reportStatus);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * 重置计时器，计时时长清零并清空计时界面
     *
     * @param timerPayload 计时器唤醒信息
     * @return action result code
     */
    @Action(name = "TimerReset", nameSpace = "Timer")
    public int resetTimer(TimerPayload timerPayload) {
        // Any existing timer, whatever its state, is reset through resetTimerWhenExisted with a
        // spoken reply and no card; state 0 replies that there is no timer and reports "4", and a
        // missing timer gives -1 with report "6".
        MvLog.info(TAG, "TimerReset begin");
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(
                    context.getString(R.string.system_app_uninstalled, APK_NAME_ALARM_CLOCK));
        }

        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        // 获取计时器状态
        Optional<TimerItem> timerItemOpt = clockServiceSupplier.queryTimer();
        String reportStatus;
        CommonOperationReport.setDialogResult("1");
        if (timerItemOpt.isPresent()) {
            TimerItem timerItem = timerItemOpt.get();
            MvLog.info(TAG, "TimerReset get " + timerItem);
            if (timerItem.getState() != 0) {
                return resetTimerWhenExisted(true, false);
            } else {
                processedResult.tts = this.context.getString(R.string.timer_tts_none);
                reportStatus = "4";
            }
        } else {
            MvLog.error(TAG, "TimerReset failed to get timer item.");
            processedResult.resultCode = -1;
            reportStatus = "6";
        }
        ClockReportUtils.reportClockEvent(reportStatus);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * 恢复计时器
     *
     * @param timerPayload 计时唤醒信息
     * @return action result code
     */
    @Action(name = "TimerResume", nameSpace = "Timer")
    public int resumeTimer(TimerPayload timerPayload) {
        // Mirror of pauseTimer: state 2 resumes through resumeTimerForPaused; 1 says it is already
        // running and shows a ticking card (report "2"); 0 reports "4"; 3 says it is ringing;
        // unknown states and a missing timer give -1.
        MvLog.info(TAG, "TimerResume begin");
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(
                    context.getString(R.string.system_app_uninstalled, APK_NAME_ALARM_CLOCK));
        }

        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        // 获取计时器信息
        String reportStatus = "6";
        Optional<TimerItem> timerItemOpt = clockServiceSupplier.queryTimer();
        CommonOperationReport.setDialogResult("1");
        if (timerItemOpt.isPresent()) {
            TimerItem timerItem = timerItemOpt.get();
            MvLog.info(TAG, "TimerResume get " + timerItem);
            int state = timerItem.getState();
            if (state == 2) {
                return resumeTimerForPaused(true);
            } else if (state == 0) {
                processedResult.tts = this.context.getString(R.string.timer_tts_none);
                reportStatus = "4";
            } else if (state == 1) {
                processedResult.tts = this.context.getString(R.string.timer_tts_resume_running);
                processedResult.timerEntry = createTimerViewEntry(timerItem.getLeaveTimer(), true,
                        processedResult.tts, false);
                reportStatus = "2";
            } else if (state == 3) {
                processedResult.tts = this.context.getString(R.string.timer_tts_beep);
            } else {
                MvLog.error(TAG, "TimerResume unknown state.");
                processedResult.resultCode = -1;
            }
        } else {
            MvLog.error(TAG, "TimerResume failed to get timer item.");
            processedResult.resultCode = -1;
        }
        ClockReportUtils.reportClockEvent(reportStatus);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * 重启计时器，根据历史时长重新开始计时
     *
     * @param timerPayload 计时唤醒信息
     * @return action result code
     */
    @Action(name = "TimerRestart", nameSpace = "Timer")
    public int restartTimer(TimerPayload timerPayload) {
        // Depends on an earlier TimerInfoQuery having stored lastQueryTimerItem; without it,
        // dialog result "9" is recorded and 3 returned. The restart uses that item's getTimer
        // value, as createTimer uses getTimer for a fresh timer, and a running card shows the
        // restarted timer's duration.
        MvLog.info(TAG, "TimerRestart begin");
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(
                    context.getString(R.string.system_app_uninstalled, APK_NAME_ALARM_CLOCK));
        }
        String reportStatus = "6";
        // 验证lastQueryTimerItem是否存在
        if (this.lastQueryTimerItem == null) {
            ClockReportUtils.reportClockEvent(reportStatus);
            CommonOperationReport.setDialogResult("9");
            MvLog.error(TAG, "TimerRestart lastQueryTimerItem is null!");
            return 3;
        }
        // 根据上次查询到的时长重启计时器
        CommonOperationReport.setDialogResult("1");
        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        // 按照上次查询的时长重启
        TimerCallParams params = new TimerCallParams(this.lastQueryTimerItem.getTimer());
        Optional<TimerItem> createOpt = clockServiceSupplier.restartTimer(params);
        if (createOpt.isPresent()) {
            TimerItem timerItem = createOpt.get();
            MvLog.info(TAG, "TimerRestart get " + timerItem);
            String tts = this.context.getString(R.string.timer_tts_restart_ok);
            processedResult.timerEntry = createTimerViewEntry(timerItem.getTimer(), true, tts, true);
            reportStatus = "1";
        } else {
            processedResult.resultCode = -1;
        }
        ClockReportUtils.reportClockEvent(reportStatus);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * 查询计时器当前时间
     *
     * @param timerPayload 计时唤醒信息
     * @return action result code
     */
    @Action(name = "TimerQuery", nameSpace = "Timer")
    public int queryTimer(TimerPayload timerPayload) {
        // State 0 says there is no timer (report "4"). States 1 and 2 show the remaining time with
        // running or paused wording, ticking only for 1. State 3 says it is ringing; both of those
        // report "1". Unknown states and a missing timer give -1 with report "6".
        MvLog.info(TAG, "TimerQuery begin");
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(
                    context.getString(R.string.system_app_uninstalled, APK_NAME_ALARM_CLOCK));
        }
        // 获取计时器状态
        Optional<TimerItem> timerItemOpt = clockServiceSupplier.queryTimer();
        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        String reportStatus = "6";
        if (timerItemOpt.isPresent()) {
            TimerItem timerItem = timerItemOpt.get();
            MvLog.info(TAG, "TimerQuery get " + timerItem);
            int state = timerItem.getState();
            // NONE状态
            if (state == 0) {
                processedResult.tts = this.context.getString(R.string.timer_tts_none);
                reportStatus = "4";
            } else if (state == 1
                    || state == 2) {
                // 运行和暂停状态
                boolean isRunningState = (state == 1);
                String tts = this.context.getString(isRunningState
                        ? R.string.timer_tts_query_running : R.string.timer_tts_query_pause);
                processedResult.timerEntry = createTimerViewEntry(timerItem.getLeaveTimer(),
                        isRunningState, tts, true);
                reportStatus = "1";
            } else if (state == 3) {
                // 响铃状态
                processedResult.tts = this.context.getString(R.string.timer_tts_beep);
                reportStatus = "1";
            } else {
                MvLog.error(TAG, "TimerQuery unknown state.");
                processedResult.resultCode = -1;
            }
        } else {
            MvLog.warn(TAG, "TimerQuery failed to get timer item.");
            processedResult.resultCode = -1;
        }
        ClockReportUtils.reportClockEvent(reportStatus);
        CommonOperationReport.setDialogResult("1");
        return generateActionResultAndTts(processedResult);
    }

    /**
     * 展示计时器卡片
     *
     * @param timerPayload 计时唤醒信息
     * @return action result code
     */
    @Action(name = "TimerDisplay", nameSpace = "Timer")
    public int displayTimer(TimerPayload timerPayload) {
        // resultCode 1 means the card is shown silently and 0 returned; only state 1 draws it
        // ticking. A missing timer gives -1, which returns 4.
        MvLog.info(TAG, "TimerDisplay begin");
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(
                    context.getString(R.string.system_app_uninstalled, APK_NAME_ALARM_CLOCK));
        }
        // 获取计时器状态
        Optional<TimerItem> timerItemOpt = clockServiceSupplier.queryTimer();
        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 1;
        if (timerItemOpt.isPresent()) {
            TimerItem timerItem = timerItemOpt.get();
            MvLog.info(TAG, "TimerDisplay get " + timerItem);
            int state = timerItem.getState();
            processedResult.timerEntry = createTimerViewEntry(timerItem.getLeaveTimer(),
                    (state == 1), "", false);
        } else {
            MvLog.warn(TAG, "TimerDisplay failed to get timer item.");
            processedResult.resultCode = -1;
        }
        CommonOperationReport.setDialogResult("1");
        return generateActionResultAndTts(processedResult);
    }

    /**
     * 跳转计时器
     *
     * @param timerPayload 计时唤醒信息
     * @return action result code
     */
    @Action(name = "JumpToTimer", nameSpace = "Timer")
    public int processJumpToTimer(TimerPayload timerPayload) {
        // Opens the timer tab through jumpToTimer and returns 0; nothing is shown or spoken.
        boolean isExit = DmVaUtils.queryAppByPackageName(DESK_CLOCK_PKG_NAME);
        MvLog.info(TAG, "isExit clock app:" + isExit);
        if (!isExit) {
            return dealNoClockScene(
                    context.getString(R.string.system_app_uninstalled, APK_NAME_ALARM_CLOCK));
        }
        jumpToTimer();
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * 取消标准计时器响应
     *
     * @return action result code
     */
    @Action(name = "TimerCancel", nameSpace = "Timer")
    public int replaceTimerCancel(Payload timerPayload) {
        // Ignores the payload, runs clear and returns 0.
        clear();
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * 计时器卡片事件
     *
     * @param timerCard 计时器卡片事件
     * @return action result code
     */
    @Action(name = "TimerCard_timerdisplay", nameSpace = "UiOperator")
    public int processTimerCardEvent(TimerCard timerCard) {
        // Handles taps on the timer card. "control" pauses a running timer or resumes a paused one
        // without speaking; other states or a missing timer report "6" and return 0. "reset"
        // resets any existing timer silently and redraws the card as invalid. Any other value
        // opens the timer tab. Only the control branch records a dialog result.
        MvLog.info(TAG, "UiOperator timercard begin");
        if (TextUtils.equals(timerCard.getEntryClickValue(), "control")) {
            MvLog.info(TAG, "processTimerCardEvent timer control click");
            MvLog.info(TAG, "TimerPause begin");
            // 获取计时器信息
            Optional<TimerItem> timerItemOpt = clockServiceSupplier.queryTimer();
            CommonOperationReport.setDialogResult("1");
            if (timerItemOpt.isPresent()) {
                TimerItem timerItem = timerItemOpt.get();
                MvLog.info(TAG, "TimerPause get " + timerItem);
                int state = timerItem.getState();
                if (state == 1) {
                    MvLog.info(TAG, "state = run");
                    return pauseTimerForRunning(false);
                } else if (state == 2) {
                    MvLog.info(TAG, "state = pause");
                    return resumeTimerForPaused(false);
                }
            } else {
                MvLog.error(TAG, "TimerPause failed to get timer item.");
            }
            ClockReportUtils.reportClockEvent("6");
        } else if (TextUtils.equals(timerCard.getEntryClickValue(), "reset")) {
            MvLog.info(TAG, "processTimerCardEvent timer reset click");
            Optional<TimerItem> timerItemOpt = clockServiceSupplier.queryTimer();
            if (timerItemOpt.isPresent()) {
                TimerItem timerItem = timerItemOpt.get();
                MvLog.info(TAG, "TimerPause get %s", timerItem);
                if (timerItem.getState() != 0) {
                    return resetTimerWhenExisted(false, true);
                } else {
                    MvLog.warn(TAG, "invalid state: TIMER_STATE_NONE");
                }
            } else {
                MvLog.error(TAG, "Timer reset failed to get timer item.");
            }
        } else {
            MvLog.info(TAG, "processTimerCardEvent jump to timer");
            CommonOperationReport.setExitType("9");
            CommonOperationReport.cardOperationReport("1", "skip", "0", "");
            jumpToTimer();
        }
        return 0;
    }

    /**
     * 处理计时器卡片恢复机制
     *
     * @param timerResetPayload 卡片参数
     * @return 函数执行结果
     */
    @Action(name = "TimerCard_timerdisplay_RESUME", nameSpace = "UiOperator")
    public int processTimerCardResume(Payload timerResetPayload) {
        // Reconnects to the clock service, then redraws the timer card from a fresh query.
        MvLog.info(TAG, "timerCard resume");
        initClockService();
        refreshTimerCard();
        CommonOperationReport.setDialogResult("1");
        return 0;
    }

    /**
     * Queries the timer and redraws its card silently; when no timer is returned nothing is
     * redrawn.
     */
    private void refreshTimerCard() {
        Optional<TimerItem> timerItemOpt = clockServiceSupplier.queryTimer();
        if (timerItemOpt.isPresent()) {
            TimerItem timerItem = timerItemOpt.get();
            MvLog.info(TAG, "refreshTimerCard get " + timerItem);
            updateTimerCard(timerItem);
        } else {
            MvLog.warn(TAG, "refreshTimerCard failed to get timer item.");
        }

    }

    /**
     * 计时器底部介入，"暂停"意图，暂停计时器
     *
     * @param isShouldGenerateResponse true输出tts，false不输出tts
     * @return action result code
     */
    private int pauseTimerForRunning(boolean isShouldGenerateResponse) {
        // After pausing, the returned state must be 2; otherwise -1. Without a reply the text is
        // "", so generateActionResultAndTts gets a timer entry with no text and code 2, which
        // returns 0; with a reply it returns 1.
        Optional<TimerItem> timerItemOpt = clockServiceSupplier.pauseTimer();
        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        String reportStatus = "6";
        if (timerItemOpt.isPresent()) {
            TimerItem timerItem = timerItemOpt.get();
            MvLog.info(TAG, "PauseTimerForRunning get " + timerItem);
            if (timerItem.getState() == 2) {
                processedResult.tts = isShouldGenerateResponse
                        ? this.context.getString(R.string.timer_tts_pause_ok) : "";
                processedResult.timerEntry = createTimerViewEntry(timerItem.getLeaveTimer(), false,
                        processedResult.tts, true);
                reportStatus = "1";
            } else {
                processedResult.resultCode = -1;
                MvLog.warn(TAG, "PauseTimerForRunning state is not TIMER_STATE_PAUSE!");
            }
        } else {
            MvLog.warn(TAG, "PauseTimerForRunning failed to get timer item!");
            processedResult.resultCode = -1;
        }
        ClockReportUtils.reportClockEvent(reportStatus);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * 计时器底部介入，"清零"意图
     *
     * @param isShouldGenerateResponse true生成回复语，false不生成回复语
     * @param forceEntry               是否生成失效状态的计时器卡片
     * @return action result code
     */
    private int resetTimerWhenExisted(boolean isShouldGenerateResponse, boolean forceEntry) {
        // Success needs state 0 after the reset. forceEntry adds a zero-second invalid card, as
        // card taps need; without it only reply text is produced, which the text-only branch
        // speaks. Example: a card tap passes (false, true), so the card goes invalid silently and
        // 0 is returned.
        Optional<TimerItem> timerItemOpt = clockServiceSupplier.resetTimer();
        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        String reportStatus;
        if (timerItemOpt.isPresent()) {
            TimerItem timerItem = timerItemOpt.get();
            MvLog.info(TAG, "ResetTimerWhenExisted get " + timerItem);
            if (timerItem.getState() == 0) {
                processedResult.tts = isShouldGenerateResponse
                        ? this.context.getString(R.string.timer_tts_reset_ok) : "";
                if (forceEntry) {
                    TimerEntry timerEntry = createTimerViewEntry(
                            0, false, "", false);
                    timerEntry.setIsInvalid(true);
                    processedResult.timerEntry = timerEntry;
                }
                reportStatus = "1";
            } else {
                processedResult.resultCode = -1;
                reportStatus = "6";
            }
        } else {
            MvLog.error(TAG, "ResetTimerWhenExisted failed to get timer item!");
            processedResult.resultCode = -1;
            reportStatus = "6";
        }
        ClockReportUtils.reportClockEvent(reportStatus);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * 计时器底部介入，"恢复"意图
     *
     * @param isShouldGenerateResponse true输出tts，false不输出tts
     * @return action result code
     */
    private int resumeTimerForPaused(boolean isShouldGenerateResponse) {
        // Any returned item counts as success and shows a ticking card with the remaining time;
        // the reply text is "" when no response is wanted.
        Optional<TimerItem> timerItemOpt = clockServiceSupplier.resumeTimer();
        ProcessedResult processedResult = new ProcessedResult();
        processedResult.resultCode = 2;
        String reportStatus;
        if (timerItemOpt.isPresent()) {
            TimerItem timerItem = timerItemOpt.get();
            MvLog.info(TAG, "ResumeTimerForPaused get " + timerItem);
            processedResult.tts = isShouldGenerateResponse
                    ? this.context.getString(R.string.timer_tts_resume_ok) : "";
            processedResult.timerEntry = createTimerViewEntry(timerItem.getLeaveTimer(),
                    true, processedResult.tts, false);
            reportStatus = "1";
        } else {
            MvLog.error(TAG, "ResumeTimerForPaused failed to get timer item!");
            processedResult.resultCode = -1;
            reportStatus = "6";
        }
        ClockReportUtils.reportClockEvent(reportStatus);
        return generateActionResultAndTts(processedResult);
    }

    /**
     * Shows a card by default.
     */
    private TimerEntry createTimerViewEntry(int leaveTime, boolean isNeedStart, String tts,
                                            boolean isNeedSpeak) {
        return createTimerViewEntry(leaveTime, isNeedStart, tts, isNeedSpeak, true);
    }

    private TimerEntry createTimerViewEntry(int leaveTime, boolean isNeedStart, String tts,
                                            boolean isNeedSpeak, boolean isNeedShowCard) {
        // leaveTime becomes the entry's seconds, which the card sends as "totaltime".
        TimerEntry timerEntry = new TimerEntry(leaveTime);
        timerEntry.setNeedStart(isNeedStart);
        timerEntry.setTtsResponse(tts, isNeedSpeak);
        return  timerEntry;
    }

    /**
     * 上传计时器信息
     *
     * @param condition 计时器状态
     */
    private void uploadTimerInfo(String condition) {
        // Pushes the condition label as "curTimerStatus" into the "Timer" dialog context under
        // "TimerInfoUpload".
        JsonObject payloadObj = new JsonObject();
        payloadObj.addProperty("curTimerStatus", condition);
        PlatformAppMgr.SDK.updateVoiceContext(DialogContextUtil.buildVoiceContext("Timer",
                "TimerInfoUpload", payloadObj));
    }

    /**
     * Builds the payload queryAlarmInfo uploads to the dialog context.
     */
    private static class AlarmUploadInfo {
        /**
         * Puts the on and off counts under "alarmQueryResult" and adds min(chooseCount, 15) items
         * with empty display names, matching the card's 15-row limit. Example: a chooseCount of 20
         * yields 15 items.
         */
        private static JsonObject generate(int alarmsOnNum, int alarmsOffNum, int chooseCount) {
            JsonObject alarmUploadInfo = new JsonObject();
            // 构建AlarmQueryResult json
            JsonObject alarmQueryResultJson = new JsonObject();
            alarmQueryResultJson.addProperty("alarmNumberOn", alarmsOnNum);
            alarmQueryResultJson.addProperty("alarmNumberOff", alarmsOffNum);
            alarmUploadInfo.add("alarmQueryResult", alarmQueryResultJson);

            // 构建Items Json
            JsonArray itemsJsonArray = new JsonArray();
            int displayCount = Math.min(chooseCount, 15);
            for (int i = 0; i < displayCount; i++) {
                JsonObject item = new JsonObject();
                item.addProperty("displayName", "");
                itemsJsonArray.add(item);
            }
            alarmUploadInfo.add("items", itemsJsonArray);
            MvLog.debug(TAG, "payloadJson: " + alarmUploadInfo);
            return alarmUploadInfo;
        }
    }

    /**
     * 闹钟/计时器:跳转到计时器界面
     */
    private void jumpToTimer() {
        // Opens the clock app on its timer tab through a "KEYGUARD_JUMP_LINK" control message
        // rather than starting the activity here. A securely locked keyguard uses the secure
        // action with flags that clear the task and keep it out of recents; otherwise a standard
        // launcher intent is used.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_KEY_DESKCLOCK_TAB, TAB_INDEX_ALARM_TIMER);
        intent.setPackage(PackageNameConst.PACKAGE_NAME_DESKCLOCK);
        if (KeyguardUtil.isKeyguardSecureLock()) {
            intent.setAction(ACTION_SECURE);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        sendControlMessage("KEYGUARD_JUMP_LINK", intent);
    }

    /**
     * 支持用户说 “关闭第1个闹钟”
     *
     * @param alarmPayload 用户输入的信息
     * @return true:满足支持用户说 “关闭第1个闹钟”
     */
    private boolean isConnectionIntent(AlarmPayload alarmPayload) {
        // True for a "current" range, or for a follow-up that names indexes. Example: "turn off
        // the first alarm" after a list arrives as follow with index [1] and returns true; a
        // follow-up without indexes returns false.
        boolean isCurrent = TextUtils.equals("current", alarmPayload.getRangeType());
        boolean isFollow = alarmPayload.isFollow();
        MvLog.debug(TAG, "isCurrent: " + isCurrent + ", isFollow: " + isFollow);
        return isCurrent || (isFollow && alarmPayload.getIndex() != null && !alarmPayload.getIndex().isEmpty());
    }

    /**
     * Reuses the processor until onTtsComplete clears it; registering before speaking means the
     * end of the "app uninstalled" speech is caught. Always returns 2.
     */
    private int dealNoClockScene(String tts) {
        if (ttsUiMsgProcess == null) {
            ttsUiMsgProcess = new TtsUiMsgProcess(this::onTtsComplete);
        }
        PlatformAppMgr.DISPATCHER.registerAllMsgProcessor(ttsUiMsgProcess);

        displayAndSpeakRobotContent(tts);
        return 2;
    }

    /**
     * Runs when that speech finishes: unregisters the processor, stops all business through the
     * SDK with the "stopAllBusiness" stop type, drops the processor so the next case creates a
     * fresh one, and removes the floating view.
     */
    private void onTtsComplete() {
        MvLog.info(TAG, "onTtsComplete.");
        Optional
                .ofNullable(ttsUiMsgProcess)
                .ifPresent((UiMsgProcessorInterface umpi) -> {
                    PlatformAppMgr.DISPATCHER.unRegisterAllMsgProcessor(umpi);
                });
        Intent intent = new Intent();
        intent.putExtra("ext_stop_type", "stopAllBusiness");
        PlatformAppMgr.SDK.stopBusiness(intent);
        ttsUiMsgProcess = null;
        removeFloatView();
    }
}
