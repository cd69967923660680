/*
 * Provides one shared entry point for talking to the clock service about alarms, ringing alarms
 * and the timer. Each request is built as a ParamsToClock with a command string. It is sent
 * through ClockConnection, either synchronously or asynchronously, and a synchronous reply is
 * wrapped in ResultFromClock to read alarm items, a timer item or a result code. Several alarm
 * operations can go to AlarmAdapter instead, depending on isOldInterface. Payload-based calls set
 * that flag and id-based calls later read it, so id-based calls follow the path chosen by the most
 * recent payload-based call. init binds the connection and destroy unbinds it and releases the
 * adapter.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.clock;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.payload.clock.AlarmPayload;
import com.hihonor.magicvoice.phoneaction.payload.clock.TimerCallParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Provide access to related interfaces of the clock connection function.
 */
public class ClockServiceSupplier {
    private static final String TAG = "ClockServiceSupplier";

    /**
     * Carries every request that is not routed to the adapter, both synchronous and asynchronous;
     * init binds it and destroy unbinds it.
     */
    private ClockConnection mClockConnection = new ClockConnection();
    /**
     * Serves the alternate alarm path when isOldInterface is set, and also owns the clock event
     * listener registration.
     */
    private AlarmAdapter alarmAdapter = new AlarmAdapter();
    /**
     * Starts false, so id-based calls made before any payload-based call go through
     * mClockConnection. It is overwritten from the payload by addAlarm, queryAlarmForAdd,
     * queryNextAlarm and queryAlarm(AlarmPayload, boolean), and read by the id-based queryAlarm,
     * enableAlarm(long), the async enable and disable methods, and disableAlarm.
     */
    private boolean isOldInterface;

    /**
     * Private so that the only instance is the one held by SingletonHolder.
     */
    private ClockServiceSupplier() {
    }

    /**
     * Obtain the object to provide related interfaces.
     *
     * @return The object to provide related interfaces.
     */
    public static ClockServiceSupplier getInstance() {
        // SingletonHolder is initialized by the JVM on first access, so the instance is created
        // lazily, exactly once, without explicit locking.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Establish a connection with the Clock.
     */
    public void init() {
        // Binds the connection that every non-adapter request in this class is sent through.
        mClockConnection.bind();
    }

    /**
     * Register for clock state change broadcasts.
     */
    public void registerEventListener() {
        // Delegates entirely to the adapter; the connection is not involved.
        alarmAdapter.registerEventListener();
    }

    /**
     * Disconnect from the clock.
     */
    public void destroy() {
        MvLog.info(TAG, "destroy");
        // Unbinds the connection first, then lets the adapter release its own resources.
        mClockConnection.unbind();
        alarmAdapter.destroy();
    }

    /**
     * Set the clock state change listener.
     *
     * @param listener Clock state change listener.
     */
    public void setClockChangeListener(ClockConnection.ClockChangeListener listener) {
        // The listener is stored on the connection, not on this class.
        mClockConnection.setClockChangeListener(listener);
    }

    /**
     * Interface for determining connection to the clock.
     *
     * @return Connection status
     */
    public boolean isConnected() {
        // Reports the connection's own state; the adapter path is not considered.
        return mClockConnection.isConnected();
    }

    /**
     * Add an alarm clock.
     *
     * @param alarmPayload Rule parameters for adding an alarm clock.
     * @return List of alarms added.
     */
    public List<AlarmItem> addAlarm(AlarmPayload alarmPayload) {
        // A null payload returns an empty list without touching isOldInterface, so later id-based
        // calls keep the previous routing.
        if (alarmPayload == null) {
            MvLog.warn(TAG, "addAlarm, alarmPayload is null!");
            return new ArrayList<>();
        }
        // Recorded so that follow-up calls taking only alarm ids use the same path as this add.
        isOldInterface = alarmPayload.isOldInterface();
        if (alarmPayload.isOldInterface()) {
            MvLog.info(TAG, "addAlarm, isOldInterface!");
            // Whatever the adapter produces is not returned; control falls through to the empty
            // list at the end.
            alarmAdapter.addAlarm(alarmPayload);
        } else {
            // The request is built from the payload and tagged with the add command, then sent
            // synchronously; the reply's alarm items are the result.
            ParamsToClock paramsToClock = new ParamsToClock(alarmPayload);
            paramsToClock.setCommand("alarm.add");
            ResultFromClock resultFromClock = new ResultFromClock(mClockConnection.handleEventSync(
                    paramsToClock.buildRequestIntent()));
            return resultFromClock.getAlarmItems();
        }
        // Reached only on the adapter path, so callers get an empty list there even when an alarm
        // was added.
        return new ArrayList<>();
    }

    /**
     * Finds existing alarms that look like the one the payload would add. It queries with a range
     * type and an alarm type chosen from the first time entry's repeat value, keeps only alarms
     * whose repeat settings match, then keeps only those whose title equals the payload's alarm
     * name or the default name.
     */
    public List<AlarmItem> queryAlarmForAdd(AlarmPayload alarmPayload) {
        if (alarmPayload == null) {
            MvLog.warn(TAG, "queryAlarmForAdd, alarmPayload is null!");
            return new ArrayList<>();
        }
        isOldInterface = alarmPayload.isOldInterface();
        ParamsToClock paramsToClock = new ParamsToClock(alarmPayload);
        paramsToClock.setCommand("alarm.query");
        // Same range type as buildQueryParamsToClock uses for general queries.
        paramsToClock.setRangeType(0);
        // Adjust attributes to match the query scope.
        String repeat = "";
        String alarmName = "";
        // Only the first time entry is consulted, and a null first element is tolerated, leaving
        // repeat and name empty.
        if (alarmPayload.getTimeParams() != null && !alarmPayload.getTimeParams().isEmpty()
                && alarmPayload.getTimeParams().get(0) != null) {
            repeat = alarmPayload.getTimeParams().get(0).getRepeat();
            alarmName = alarmPayload.getTimeParams().get(0).getAlarmName();
        }
        // A null or empty repeat selects alarm type 1; any non-empty repeat selects type 2.
        if (TextUtils.isEmpty(repeat)) {
            paramsToClock.setAlarmType(1);
        } else {
            paramsToClock.setAlarmType(2);
        }
        // Uses a default name for the alarm when the alarm name is null.
        if (TextUtils.isEmpty(alarmName)) {
            // An unnamed payload is compared against the localized default alarm name, so it
            // matches alarms that carry that default title.
            Context context = IAssistantConfig.getInstance().getVoiceContext();
            alarmName = context.getString(R.string.alarm_name_default);
        }
        // Copied into an effectively final local so the filter lambda can capture it.
        String finalAlarmName = alarmName;
        // Keep only the alarms whose title matches the alarm name.
        return Optional.ofNullable(queryAlarm(paramsToClock, true, alarmPayload.isOldInterface()))
                .orElseGet(ArrayList::new).stream()
                .filter(alarmItem -> TextUtils.equals(finalAlarmName, alarmItem.getAlarmTitle()))
                .collect(Collectors.toList());
    }

    /**
     * Query the next alarm of the clock.
     *
     * @param alarmPayload Rule parameters of the alarm clock.
     * @return List of queried alarms.
     */
    public List<AlarmItem> queryNextAlarm(AlarmPayload alarmPayload) {
        // A null payload returns an empty list and leaves isOldInterface unchanged.
        if (alarmPayload == null) {
            MvLog.warn(TAG, "queryNextAlarm, alarmPayload is null!");
            return new ArrayList<>();
        }
        isOldInterface = alarmPayload.isOldInterface();
        List<AlarmItem> nextAlarmItems;
        if (alarmPayload.isOldInterface()) {
            // The adapter path needs no request parameters; the payload only decides the route.
            nextAlarmItems = alarmAdapter.queryNextAlarm();
        } else {
            // The no-argument ParamsToClock carries just the command; nothing from the payload is
            // sent.
            ParamsToClock paramsToClock = new ParamsToClock();
            paramsToClock.setCommand("alarm.querynext");
            nextAlarmItems = new ResultFromClock(mClockConnection.handleEventSync(
                    paramsToClock.buildRequestIntent())).getAlarmItems();
        }
        // Runs on both paths and mutates the first returned item in place.
        setNextAlarmTriggerTime(nextAlarmItems);
        return nextAlarmItems;
    }

    /**
     * Updates only the first item, and only when AlarmUtil reports a trigger time; if it reports
     * none, the item keeps whatever trigger time it already had. A null or empty list is left
     * alone.
     */
    private void setNextAlarmTriggerTime(List<AlarmItem> nextAlarmItems) {
        if (nextAlarmItems == null || nextAlarmItems.isEmpty()) {
            return;
        }
        AlarmItem alarmItem = nextAlarmItems.get(0);
        AlarmUtil.queryNextAlarmTriggerTime()
                .ifPresent(triggerTime -> alarmItem.setTriggerTime(triggerTime));
    }

    /**
     * Inquire about all alarm clocks see if there's any in the clock.
     *
     * @param alarmPayload Rule parameters for adding an alarm clock.
     * @return List of queried alarms.
     */
    public List<AlarmItem> queryAlarm(AlarmPayload alarmPayload) {
        // Switch-state filtering is on by default for this overload.
        return queryAlarm(alarmPayload, true);
    }

    /**
     * Inquire about all alarm clocks see if there's any in the clock.
     *
     * @param alarmPayload Rule parameters for adding an alarm clock.
     * @param isFilterByRepeat Whether to filter alarms by switch state.
     * @return List of queried alarms.
     */
    public List<AlarmItem> queryAlarm(AlarmPayload alarmPayload, boolean isFilterByRepeat) {
        // A null payload returns an empty list without changing isOldInterface.
        if (alarmPayload == null) {
            MvLog.warn(TAG, "queryAlarm, alarmPayload is null!");
            return new ArrayList<>();
        }
        isOldInterface = alarmPayload.isOldInterface();
        // The same parameters are used on both paths; only the transport differs.
        ParamsToClock paramsToClock = buildQueryParamsToClock(alarmPayload);
        List<AlarmItem> queriedAlarms = alarmPayload.isOldInterface()
                ? alarmAdapter.queryAlarm(paramsToClock)
                : new ResultFromClock(mClockConnection.handleEventSync(paramsToClock.buildRequestIntent())).getAlarmItems();
        // Here the flag controls filtering by switch state, not by repeat. A switch state of 0
        // means no filtering; for example, a switch state of 1 keeps only items whose alarm state
        // is 1. A null result skips filtering and is returned as null.
        if (isFilterByRepeat && alarmPayload.getAlarmSwitchState() != 0
                && queriedAlarms != null) {
            queriedAlarms = queriedAlarms.stream()
                    .filter(alarmItem -> alarmItem.getAlarmState() == alarmPayload.getAlarmSwitchState())
                    .collect(Collectors.toList());
        }
        return queriedAlarms;
    }

    /**
     * The isOldInterface parameter shadows the field and is never written back to it. When
     * isFilterByRepeat is true, each alarm is kept only if its repeat settings agree with those in
     * paramsToClock. A null paramsToClock returns an empty list.
     */
    private List<AlarmItem> queryAlarm(ParamsToClock paramsToClock, boolean isFilterByRepeat, boolean isOldInterface) {
        if (paramsToClock == null) {
            MvLog.warn(TAG, "queryAlarm, paramsToClock is null!");
            return new ArrayList<>();
        }
        List<AlarmItem> queriedAlarms;
        if (isOldInterface) {
            MvLog.info(TAG, "queryAlarm, isOldInterface!");
            queriedAlarms = alarmAdapter.queryAlarm(paramsToClock);
        } else {
            ResultFromClock resultFromClock = new ResultFromClock(mClockConnection.handleEventSync(
                    paramsToClock.buildRequestIntent()));
            queriedAlarms = resultFromClock.getAlarmItems();
        }
        // A null result is returned unfiltered as null; the only shown caller then turns it into
        // an empty list.
        if (isFilterByRepeat && queriedAlarms != null) {
            queriedAlarms = queriedAlarms.stream()
                    .filter(alarm -> {
                        boolean isSameDays = false;
                        int type = alarm.getAlarmRepeatType();
                        int targetQueryRange = paramsToClock.getTimeRepeatType();
                        // For types 0, 1, 2 and 4, only the repeat type is compared: an alarm of
                        // type 2 is kept only when the query's time repeat type is also 2. Type 3
                        // must also have an equal repeat value.
                        switch (type) {
                            case 0:
                            case 1:
                            case 2:
                            case 4:
                                // The repeat type must match.
                                isSameDays = type == targetQueryRange;
                                break;
                            case 3:
                                // The repeat type and the repeat value must both match.
                                if (type == targetQueryRange && alarm.getAlarmRepeat()
                                        == paramsToClock.getTimeRepeat()) {
                                    isSameDays = true;
                                }
                                break;
                            // Any other repeat type is logged and dropped, because isSameDays
                            // stays false.
                            default:
                                MvLog.warn(TAG, "filter queriedAlarms, unsupported type: " + type);
                                break;
                        }
                        return isSameDays;
                    })
                    .collect(Collectors.toList());
        }
        return queriedAlarms;
    }

    /**
     * No payload is available here, so routing depends entirely on the isOldInterface value left
     * by the last payload-based call.
     */
    public List<AlarmItem> queryAlarm(List<Long> alarmIds) {
        if (alarmIds == null || alarmIds.isEmpty()) {
            MvLog.warn(TAG, "queryAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        MvLog.info(TAG, "queryAlarm, isOldInterface: " + isOldInterface);
        if (isOldInterface) {
            return alarmAdapter.queryAlarm(alarmIds);
        }
        // Queries by explicit ids only; no range, alarm type or filter is set.
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.query");
        paramsToClock.setAlarmList(alarmIds);
        ResultFromClock resultFromClock = new ResultFromClock(mClockConnection.handleEventSync(
                paramsToClock.buildRequestIntent()));
        return resultFromClock.getAlarmItems();
    }

    /**
     * Chooses the alarm type for a general query. A positive condition is used directly as the
     * alarm type. Otherwise the first time entry's repeat decides: for example, with condition 0
     * and an empty repeat the alarm type becomes 7 and the time repeat type 2, while a non-empty
     * repeat gives alarm type 2.
     */
    private ParamsToClock buildQueryParamsToClock(AlarmPayload alarmPayload) {
        ParamsToClock paramsToClock = new ParamsToClock(alarmPayload);
        paramsToClock.setCommand("alarm.query");
        paramsToClock.setRangeType(0);
        if (alarmPayload.getCondition() > 0) {
            paramsToClock.setAlarmType(alarmPayload.getCondition());
        } else {
            String repeat = "";
            if (alarmPayload.getTimeParams() != null && !alarmPayload.getTimeParams().isEmpty()) {
                repeat = alarmPayload.getTimeParams().get(0).getRepeat();
            }
            if (TextUtils.isEmpty(repeat)) {
                paramsToClock.setAlarmType(7);
                paramsToClock.setTimeRepeatType(2);
            } else {
                paramsToClock.setAlarmType(2);
            }
        }
        return paramsToClock;
    }

    /**
     * Enable alarm.
     *
     * @param alarmIds List of alarm IDs.
     * @return List of enabled alarms.
     */
    public List<AlarmItem> enableAlarm(List<Long> alarmIds) {
        // Unlike the single-id overload, this overload always uses the connection and ignores
        // isOldInterface; a null or empty id list returns an empty list without a request.
        if (alarmIds == null || alarmIds.isEmpty()) {
            MvLog.warn(TAG, "enableAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.enable");
        paramsToClock.setAlarmList(alarmIds);
        ResultFromClock resultFromClock = new ResultFromClock(mClockConnection.handleEventSync(
                paramsToClock.buildRequestIntent()));
        return resultFromClock.getAlarmItems();
    }

    /**
     * Enable alarm.
     *
     * @param alarmId Alarm ID.
     * @return List of enabled alarms.
     */
    public List<AlarmItem> enableAlarm(long alarmId) {
        // Routing follows the flag set by the last payload-based call.
        if (isOldInterface) {
            return alarmAdapter.enableAlarm(alarmId);
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.enable");
        // Wraps the single id into a one-element list of boxed Long values, the same shape the
        // list-based overload sends.
        paramsToClock.setAlarmList(Arrays.asList(alarmId));
        ResultFromClock resultFromClock = new ResultFromClock(mClockConnection.handleEventSync(
                paramsToClock.buildRequestIntent()));
        return resultFromClock.getAlarmItems();
    }

    /**
     * Enable alarm asynchronously.
     *
     * @param alarmId Alarm ID.
     */
    public void enableAlarmAsync(long alarmId) {
        // Negative ids are rejected; zero is passed through.
        if (alarmId < 0) {
            MvLog.warn(TAG, "enableAlarmAsync, alarmId is invalid!");
            return;
        }
        if (isOldInterface) {
            MvLog.info(TAG, "enableAlarmAsync, isOldInterface!");
            // true asks the adapter to switch the alarm on.
            alarmAdapter.asyncUpdateAlarm(alarmId, true);
            return;
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.enable");
        paramsToClock.setAlarmList(Arrays.asList(alarmId));
        // Fire-and-forget: no reply is parsed, so the caller learns nothing about success.
        mClockConnection.handleEventAsync(paramsToClock.buildRequestIntent());
    }

    /**
     * Disable alarm clock.
     *
     * @param alarmIds List of alarm IDs.
     * @return List of disabled alarms.
     */
    public List<AlarmItem> disableAlarm(List<Long> alarmIds) {
        // A null or empty list returns an empty list without a request.
        if (alarmIds == null || alarmIds.isEmpty()) {
            MvLog.warn(TAG, "disableAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        if (isOldInterface) {
            MvLog.info(TAG, "disableAlarm, isOldInterface!");
            return alarmAdapter.disableAlarm(alarmIds);
        } else {
            ParamsToClock paramsToClock = new ParamsToClock();
            paramsToClock.setCommand("alarm.disable");
            paramsToClock.setAlarmList(alarmIds);
            ResultFromClock resultFromClock = new ResultFromClock(mClockConnection.handleEventSync(
                    paramsToClock.buildRequestIntent()));
            return resultFromClock.getAlarmItems();
        }
    }

    /**
     * Disable alarm clock asynchronously.
     *
     * @param alarmId Alarm ID.
     */
    public void disableAlarmAsync(long alarmId) {
        if (alarmId < 0) {
            MvLog.warn(TAG, "disableAlarmAsync, alarmId is invalid!");
            return;
        }
        if (isOldInterface) {
            MvLog.info(TAG, "disableAlarmAsync, isOldInterface!");
            // false asks the adapter to switch the alarm off.
            alarmAdapter.asyncUpdateAlarm(alarmId, false);
            return;
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.disable");
        paramsToClock.setAlarmList(Arrays.asList(alarmId));
        // Same as the enable variant but with the disable command; there is no reply to inspect.
        mClockConnection.handleEventAsync(paramsToClock.buildRequestIntent());
    }

    /**
     * Delete alarm clock.
     *
     * @param alarmIds List of alarm IDs.
     * @return Operation result.
     */
    public int deleteAlarm(List<Long> alarmIds) {
        // An empty request returns 1 without contacting the clock. Otherwise the clock's own
        // result code is returned, and isOldInterface is not consulted.
        if (alarmIds == null || alarmIds.isEmpty()) {
            MvLog.warn(TAG, "deleteAlarm, alarmIds is empty!");
            return 1;
        }
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("alarm.delete");
        paramsToClock.setAlarmList(alarmIds);
        ResultFromClock resultFromClock = new ResultFromClock(mClockConnection.handleEventSync(
                paramsToClock.buildRequestIntent()));
        return resultFromClock.getResultCode();
    }

    /**
     * Delay the ringtone.
     *
     * @return Ringing response result.
     */
    public ResultFromClock delayAlarmRing() {
        // Carries only the command; the whole reply is returned so the caller can read both the
        // code and the items.
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("ring.delay");
        ResultFromClock result = new ResultFromClock(mClockConnection.handleEventSync(
                paramsToClock.buildRequestIntent()));
        return result;
    }

    /**
     * Dismiss the ringtone.
     *
     * @return Ringing response result.
     */
    public ResultFromClock disableAlarmRing() {
        // Mirrors delayAlarmRing with the dismiss command.
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("ring.disable");
        ResultFromClock result = new ResultFromClock(mClockConnection.handleEventSync(
                paramsToClock.buildRequestIntent()));
        return result;
    }

    /**
     * Query whether the alarm clock is ringing.
     *
     * @return Whether the alarm clock is ringing.
     */
    public boolean isAlarmRinging() {
        // True only when the ring query returns result code 0 and at least one alarm item; any
        // other code, a null list or an empty list gives false.
        MvLog.info(TAG, "isAlarmRinging");
        ResultFromClock resultFromClock = queryRingAlarm();
        if (resultFromClock.getResultCode() == 0) {
            List<AlarmItem> alarm = resultFromClock.getAlarmItems();
            if (alarm != null && !alarm.isEmpty()) {
                // Exist ring state alarm.
                MvLog.debug(TAG, "exist ring state alarm!");
                return true;
            }
        }
        return false;
    }

    /**
     * Query alarms that are ringing.
     *
     * @return Response result of query for ringing.
     */
    public ResultFromClock queryRingAlarm() {
        // Also used by isAlarmRinging; it is always sent through the connection, never the
        // adapter.
        ParamsToClock paramsToClock = new ParamsToClock();
        paramsToClock.setCommand("ring.query");
        ResultFromClock result = new ResultFromClock(mClockConnection.handleEventSync(
                paramsToClock.buildRequestIntent()));
        return result;
    }

    /**
     * Query the timer.
     */
    public Optional<TimerItem> queryTimer() {
        // A timer-typed request with no timer values, since querying needs only the command.
        ParamsToClock paramsToClock = new ParamsToClock(ParamsToClock.Type.TIMER);
        paramsToClock.setCommand("timer.query");
        ResultFromClock result = new ResultFromClock(mClockConnection.handleEventSync(
                paramsToClock.buildRequestIntent()));
        // A reply without a timer item becomes an empty Optional rather than null.
        return Optional.ofNullable(result.getTimerItem());
    }

    /**
     * Create timers.
     */
    public Optional<TimerItem> createTimer(TimerCallParams timerParams) {
        // Null parameters return an empty Optional without sending a request.
        if (timerParams == null) {
            return Optional.empty();
        }
        // The timer values come from the call parameters, unlike the query, pause, resume and
        // reset requests.
        ParamsToClock paramsToClock = new ParamsToClock(timerParams);
        paramsToClock.setCommand("timer.create");
        ResultFromClock result = new ResultFromClock(mClockConnection.handleEventSync(
                paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(result.getTimerItem());
    }

    /**
     * Timer pause.
     */
    public Optional<TimerItem> pauseTimer() {
        // Pause, resume and reset differ only in the command string sent.
        ParamsToClock paramsToClock = new ParamsToClock(ParamsToClock.Type.TIMER);
        paramsToClock.setCommand("timer.pause");
        ResultFromClock result = new ResultFromClock(mClockConnection.handleEventSync(
                paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(result.getTimerItem());
    }

    /**
     * Timer recovery.
     */
    public Optional<TimerItem> resumeTimer() {
        ParamsToClock paramsToClock = new ParamsToClock(ParamsToClock.Type.TIMER);
        paramsToClock.setCommand("timer.resume");
        ResultFromClock result = new ResultFromClock(mClockConnection.handleEventSync(
                paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(result.getTimerItem());
    }

    /**
     * Timer restart.
     */
    public Optional<TimerItem> restartTimer(TimerCallParams timerParams) {
        // As in createTimer, null parameters return an empty Optional without sending a request.
        if (timerParams == null) {
            return Optional.empty();
        }
        ParamsToClock paramsToClock = new ParamsToClock(timerParams);
        paramsToClock.setCommand("timer.restart");
        ResultFromClock result = new ResultFromClock(mClockConnection.handleEventSync(
                paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(result.getTimerItem());
    }

    /**
     * Sends the reset command; an empty Optional means the reply held no timer item.
     */
    public Optional<TimerItem> resetTimer() {
        ParamsToClock paramsToClock = new ParamsToClock(ParamsToClock.Type.TIMER);
        paramsToClock.setCommand("timer.reset");
        ResultFromClock result = new ResultFromClock(mClockConnection.handleEventSync(
                paramsToClock.buildRequestIntent()));
        return Optional.ofNullable(result.getTimerItem());
    }

    /**
     * Singleton initialization function.
     */
    private static class SingletonHolder {
        /**
         * Creating the instance also constructs its ClockConnection and AlarmAdapter, but no
         * binding happens until init is called.
         */
        private static final ClockServiceSupplier INSTANCE = new ClockServiceSupplier();
    }
}
