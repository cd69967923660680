/*
 * Reads and changes alarms of the system clock app. Every public query funnels into the private
 * queryAlarm(selection, args, sortOrder), which reads the deskclock content provider and turns
 * each row into JSON and then into an AlarmItem. Changes are never written to the provider
 * directly. addAlarm, asyncUpdateAlarm and disableAlarm build Intents and post them on the message
 * bus to the platform UI unit. When the base activity is not yet created, addAlarm parks its post
 * in a runnable, which the listener from registerEventListener runs on BASE_ACTIVITY_CREATE.
 * registerEventListener must therefore come before deferred adds, and destroy removes the
 * listener.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.clock;

import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.payload.clock.AlarmPayload;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessage;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alarm internal class
 *
 */
public class AlarmAdapter {
    private static final String TAG = "AlarmAdapter";
    /**
     * The content provider read by the private queryAlarm; all reads go through this single URI.
     */
    private static final String URI = "content://com.android.deskclock/alarm";
    /**
     * Column names of the provider's alarm table, which buildAlarmItemJson maps to the JSON keys
     * that AlarmItem is built from.
     */
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_HOUR = "hour";
    private static final String COLUMN_MINUTES = "minutes";
    private static final String COLUMN_DAYSOFWEEK = "daysofweek";
    private static final String COLUMN_ENABLED = "enabled";
    private static final String COLUMN_VIBRATE = "vibrate";
    private static final String COLUMN_MESSAGE = "message";
    private static final String COLUMN_ALERT = "alert";
    private static final String COLUMN_RINGDURATION = "ringduration";
    private static final String COLUMN_SNOOZEDURATION = "snoozeduration";
    private static final String COLUMN_SNOOZETIMES = "snoozetimes";
    private static final String COLUMN_DAYSOFWEEKTYPE = "daysofweektype";
    /**
     * Stored as alarmSound whenever a row's alert column is empty.
     */
    private static final String DEFAULT_ALERT = "content://settings/system/alarm_alert";
    /**
     * Bit flags tested against ParamsToClock.getAlarmType with AND: alarmType 3 (1|2) selects
     * one-time and repeating alarms but not workday ones, and 7 selects all three.
     */
    private static final int QUERY_ONCE = 1;
    private static final int QUERY_REPEAT = 2;
    private static final int QUERY_WORK = 4;
    /**
     * Rows come back ordered by hour and then minute, so the earliest time of day is first.
     */
    private static final String DEFAULT_SORT_ORDER = "hour, minutes ASC";
    /**
     * Joins alarm IDs into the IN list built by queryAlarm(List).
     */
    private static final String SEPARATOR_COMMA = ",";

    /**
     * buildAlarmItemJson looks up every listed column by name; a column dropped here makes
     * Cursor.getColumnIndex return -1 for it.
     */
    private static final String[] DEFAULT_PROJECTIONS = {
        COLUMN_ID,
        COLUMN_HOUR,
        COLUMN_MINUTES,
        COLUMN_DAYSOFWEEK,
        COLUMN_ENABLED,
        COLUMN_VIBRATE,
        COLUMN_MESSAGE,
        COLUMN_ALERT,
        COLUMN_DAYSOFWEEKTYPE,
        COLUMN_RINGDURATION,
        COLUMN_SNOOZEDURATION,
        COLUMN_SNOOZETIMES
    };

    /**
     * A pending add-alarm post, shared by addAlarm and the listener; it clears itself after
     * running, so it posts at most once.
     */
    private Runnable runnable;

    /**
     * Created lazily once and reused, so the object that unRegisterEventListener removes is the
     * same one that was registered.
     */
    private VaEventListener listener;

    /**
     * destroy
     */
    public void destroy() {
        unRegisterEventListener();
    }

    /**
     * registerEventListener, receive message
     */
    public void registerEventListener() {
        MvLog.info(TAG, "registerAlarmEventListener");
        if (listener == null) {
            // Only BASE_ACTIVITY_CREATE is handled; it flushes an addAlarm that was deferred
            // because the activity was not ready.
            listener = fullEvent -> {
                VaEvent eventType = fullEvent.getHeader().getEvent();
                switch (eventType) {
                    case BASE_ACTIVITY_CREATE:
                        MvLog.info(TAG, "receive base activity create");
                        if (runnable != null) {
                            runnable.run();
                        }
                        break;
                    default:
                        MvLog.warn(TAG, "Unknown eventType: " + eventType);
                        break;
                }
            };
        }
        // Registration runs on every call, even when the listener already existed.
        VaMessageBus.registerListener(VaUnitName.PHONE_ACTION, listener);
    }

    private void unRegisterEventListener() {
        MvLog.info(TAG, "unRegisterEventListener");
        VaMessageBus.unregisterListener(VaUnitName.PHONE_ACTION, listener);
    }

    /**
     * addAlarm
     */
    public void addAlarm(AlarmPayload alarmPayload) {
        // A null payload returns at once, and nothing is posted or stored.
        if (alarmPayload == null) {
            MvLog.warn(TAG, "alarmPayload is null!");
            return;
        }
        MvLog.info(TAG, "addAlarm: " + alarmPayload);
        // An empty Optional means AlarmUtil could not build an intent from the payload, and no
        // runnable is created.
        Optional<Intent> optional = AlarmUtil.buildAddIntent(alarmPayload);
        if (optional.isPresent()) {
            MvLog.info(TAG, "processing");
            // The runnable posts ADD_ALARM_FOR_RESULT to PLATFORM_UI and then nulls the field, so
            // a later BASE_ACTIVITY_CREATE does not repeat the same add.
            runnable = () -> {
                VaMessage vaMessage = new VaMessage(VaEvent.ADD_ALARM_FOR_RESULT, optional.get());
                VaMessageBus.postMessage(VaUnitName.PLATFORM_UI, vaMessage);
                runnable = null;
            };
            // The "baseActivityCreate" flag defaults to false. While false, the post waits for the
            // listener, and a second addAlarm replaces the waiting runnable, so only the latest
            // deferred alarm is posted.
            if (MemoryCache.get("baseActivityCreate", false)) {
                runnable.run();
            } else {
                MvLog.warn(TAG, "addAlarm, activity not ready!");
            }
        } else {
            MvLog.error(TAG, "build requestIntent fail!");
        }
    }

    /**
     * queryNextAlarm
     */
    public List<AlarmItem> queryNextAlarm() {
        // An empty list is returned when there is no AlarmManager or no next alarm clock.
        List<AlarmItem> alarmItems = new ArrayList<>();
        Object alarmObject = IAssistantConfig.getInstance().getAppContext().getSystemService(Context.ALARM_SERVICE);
        AlarmManager alarmManager = alarmObject instanceof AlarmManager ? (AlarmManager) alarmObject : null;
        if (alarmManager == null) {
            MvLog.error(TAG, "queryNextAlarm, alarmManager is null!");
            return alarmItems;
        }
        AlarmManager.AlarmClockInfo alarmClock = alarmManager.getNextAlarmClock();
        if (alarmClock == null) {
            MvLog.error(TAG, "queryNextAlarm, alarmClockInfo is null!");
            return alarmItems;
        }
        // The trigger time becomes local hour and minute. For a next alarm at 07:30 the args are
        // "7", "30" and "1", so every enabled alarm set to 07:30 is returned, possibly more than
        // one.
        long timeInMillis = alarmClock.getTriggerTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeInMillis));
        int alarmHour = calendar.get(Calendar.HOUR_OF_DAY);
        int alarmMinute = calendar.get(Calendar.MINUTE);
        MvLog.info(TAG, "queryNextAlarm, alarmHour: " + alarmHour + ", alarmMinute: " + alarmMinute);
        String selection = "hour = ? AND minutes  = ? AND enabled = ?";
        String[] selectionArgs = new String[] {
            String.valueOf(alarmHour), String.valueOf(alarmMinute), String.valueOf(1)};
        return queryAlarm(selection, selectionArgs, DEFAULT_SORT_ORDER);
    }

    /**
     * queryAlarm
     *
     * @param alarmId int
     * @return AlarmItem list
     */
    public List<AlarmItem> queryAlarm(int alarmId) {
        // Matches one row by primary key; the list is empty when the ID does not exist.
        String selection = "_id = ?";
        String[] selectionArgs = new String[] {String.valueOf(alarmId)};
        return queryAlarm(selection, selectionArgs, DEFAULT_SORT_ORDER);
    }

    /**
     * queryAlarm
     *
     * @param alarmIds alarmIds
     * @return AlarmItem list
     */
    public List<AlarmItem> queryAlarm(List<Long> alarmIds) {
        // Null or empty lists return early, which also avoids building "_id in()".
        if (alarmIds == null || alarmIds.isEmpty()) {
            MvLog.warn(TAG, "queryAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        // The IDs are joined into the SQL text because the IN list has a variable length: [3, 8]
        // gives "_id in(3,8)", and selectionArgs stays null.
        String selection = "_id in("
            + TextUtils.join(SEPARATOR_COMMA, alarmIds) + ")";
        return queryAlarm(selection, null, DEFAULT_SORT_ORDER);
    }

    /**
     * queryAlarm
     *
     * @param paramsToClock ParamsToClock
     * @return AlarmItem list
     */
    public List<AlarmItem> queryAlarm(ParamsToClock paramsToClock) {
        if (paramsToClock == null) {
            MvLog.warn(TAG, "queryAlarm, paramsToClock is null!");
            return new ArrayList<>();
        }
        int rangeType = paramsToClock.getRangeType();
        int alarmType = paramsToClock.getAlarmType();
        MvLog.info(TAG, "queryAlarm, rangeType: " + rangeType + ", alarmType: " + alarmType);
        // All alarms are fetched with no selection, and range, repeat type and ParamsToClock
        // matching are applied here in Java.
        List<AlarmItem> alarmItems = queryAlarm(null, null, DEFAULT_SORT_ORDER);
        MvLog.debug(TAG, "alarmItems: " + alarmItems);
        List<AlarmItem> filterAlarms = new ArrayList<>();
        for (AlarmItem item : alarmItems) {
            MvLog.info(TAG, "alarmItem: " + item);
            // && binds tighter than ||: rangeType 2 keeps only disabled alarms, 1 keeps only
            // enabled ones, and any other value keeps both.
            if (rangeType == 2 && item.isEnabled() || rangeType == 1 && !item.isEnabled()) {
                // skip alarms whose state does not match the requested range
                continue;
            }
            // The row's daysofweektype is mapped to a flag: 0 becomes QUERY_ONCE, 4 becomes
            // QUERY_WORK, and any other value becomes QUERY_REPEAT. A type-4 row checked against
            // alarmType 3 gives 4 & 3 = 0 and is skipped.
            int itemRepeatType = item.getAlarmRepeatType();
            if (itemRepeatType == 0) {
                itemRepeatType = QUERY_ONCE;
            } else if (itemRepeatType == 4) {
                itemRepeatType = QUERY_WORK;
            } else {
                itemRepeatType = QUERY_REPEAT;
            }
            if ((itemRepeatType & alarmType) == 0) {
                continue;
            }
            // The last test belongs to ParamsToClock.isAlarmMatched; only alarms passing all three
            // checks are returned.
            if (paramsToClock.isAlarmMatched(item)) {
                filterAlarms.add(item);
            }
        }
        return filterAlarms;
    }

    private List<AlarmItem> queryAlarm(String selection, String[] selectionArgs, String sortOrder) {
        MvLog.info(TAG, "queryAlarm");
        ContentResolver cr = IAssistantConfig.getInstance().getAppContext().getContentResolver();
        List<AlarmItem> alarmItems = new ArrayList<>();
        // try-with-resources closes the cursor on every path, and ContentResolver.query may return
        // null, which the next check handles.
        try (Cursor cursor = cr.query(Uri.parse(URI), DEFAULT_PROJECTIONS, selection, selectionArgs, sortOrder)) {
            if (cursor == null) {
                MvLog.warn(TAG, "cursor is null!");
                return alarmItems;
            }
            while (cursor.moveToNext()) {
                // A JSONException stops reading and returns the items built so far.
                try {
                    JSONObject alarmItemJson = buildAlarmItemJson(cursor);
                    alarmItems.add(new AlarmItem(alarmItemJson));
                } catch (JSONException e) {
                    MvLog.error(TAG, "buildAlarmItemJson JSONException");
                    return alarmItems;
                }
            }
            return alarmItems;
        } catch (CursorIndexOutOfBoundsException | SecurityException | IllegalArgumentException
            | SQLiteException | IllegalStateException e) {
            // Any of these exceptions leaves the method returning the items collected before it,
            // possibly none.
            MvLog.error(TAG, "query alarm fail");
        }
        return alarmItems;
    }

    private JSONObject buildAlarmItemJson(Cursor cursor) throws JSONException {
        JSONObject obj = new JSONObject();
        int columnIndex = cursor.getColumnIndex(COLUMN_ID);
        obj.put("alarmId", cursor.getInt(columnIndex));
        int hour = cursor.getInt(cursor.getColumnIndex(COLUMN_HOUR));
        int minute = cursor.getInt(cursor.getColumnIndex(COLUMN_MINUTES));
        // The stored hour and minute are combined with today's date and zero seconds, then
        // formatted with Locale.US: hour 7 and minute 5 give "07:05:00".
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
        obj.put("alarmTime", sdf.format(date));
        obj.put("alarmRepeat", cursor.getInt(cursor.getColumnIndex(COLUMN_DAYSOFWEEK)));
        obj.put("alarmState", cursor.getInt(cursor.getColumnIndex(COLUMN_ENABLED)));
        // Vibrate is true only when the column holds exactly 1.
        obj.put("alarmVibrate", cursor.getInt(cursor.getColumnIndex(COLUMN_VIBRATE)) == 1);
        String message = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE));
        // An empty message falls back to the app's localized string resource alarm_clock0.
        obj.put("alarmTitle", TextUtils.isEmpty(message) ? IAssistantConfig.getInstance().getAppContext().getString(R.string.alarm_clock0) : message);
        String alert = cursor.getString(cursor.getColumnIndex(COLUMN_ALERT));
        obj.put("alarmSound", TextUtils.isEmpty(alert) ? DEFAULT_ALERT : alert);
        obj.put("alarmRepeatType", cursor.getInt(cursor.getColumnIndex(COLUMN_DAYSOFWEEKTYPE)));
        obj.put("alarmRingDuration", cursor.getInt(cursor.getColumnIndex(COLUMN_RINGDURATION)));
        obj.put("alarmSnoozeDuration", cursor.getInt(cursor.getColumnIndex(COLUMN_SNOOZEDURATION)));
        obj.put("alarmSnoozeTotal", cursor.getInt(cursor.getColumnIndex(COLUMN_SNOOZETIMES)));
        MvLog.debug(TAG, "buildAlarmItemJson: " + obj);
        return obj;
    }

    /**
     * asyncUpdateAlarm
     *
     * @param clockId  long
     * @param isEnable boolean
     */
    public void asyncUpdateAlarm(long clockId, boolean isEnable) {
        MvLog.info(TAG, "asyncUpdateAlarm, clockId: " + clockId + ", isEnabled: " + isEnable);
        // The long ID is narrowed to int for the lookup, and only the first matching row is used.
        List<AlarmItem> alarmItems = queryAlarm((int) clockId);
        if (alarmItems == null || alarmItems.isEmpty()) {
            MvLog.error(TAG, "asyncUpdateAlarm, no alarm id: " + clockId);
            return;
        }
        Intent intent = AlarmUtil.buildToAlarmIntent(alarmItems.get(0), true);
        // The enable flag rides as an extra on the intent built from the current alarm row.
        intent.putExtra("com.hihonor.android.intent.extra.alarm.ENABLE", isEnable);
        postUpdateAlarmMsg(intent);
    }

    private void postUpdateAlarmMsg(Intent intent) {
        // Posting only queues the message; the method returns without waiting for the change to
        // happen.
        VaMessage vaMessage = new VaMessage(VaEvent.ASYNC_UPDATE_ALARM, intent);
        VaMessageBus.postMessage(VaUnitName.PLATFORM_UI, vaMessage);
    }

    /**
     * enableAlarm
     *
     * @param clockId long
     * @return AlarmItem List
     */
    public List<AlarmItem> enableAlarm(long clockId) {
        MvLog.info(TAG, "enableAlarm");
        // Negative IDs return an empty list, and nothing is posted.
        if (clockId < 0) {
            MvLog.warn(TAG, "invalid alarmId: " + clockId);
            return new ArrayList<>();
        }
        asyncUpdateAlarm(clockId, true);
        // The update was only posted, so the row read back may still show the old state; the
        // returned items are therefore set to state 1.
        List<AlarmItem> alarmItems = queryAlarm(Arrays.asList(clockId));
        alarmItems.forEach(item -> item.setAlarmState(1));
        return alarmItems;
    }

    /**
     * disableAlarm
     *
     * @param alarmIds list
     * @return AlarmItem List
     */
    public List<AlarmItem> disableAlarm(List<Long> alarmIds) {
        MvLog.info(TAG, "disableAlarm");
        if (alarmIds == null || alarmIds.isEmpty()) {
            MvLog.warn(TAG, "disableAlarm, alarmIds is empty!");
            return new ArrayList<>();
        }
        // IDs are narrowed to Integer because the extra carries an Integer list.
        ArrayList<Integer> intAlarms = new ArrayList<>();
        alarmIds.forEach(item -> intAlarms.add(item.intValue()));
        Intent intent = new Intent();
        // A single intent closes all listed alarms at once, rather than one update per ID.
        intent.setAction("com.hihonor.deskclock.android.intent.action.CLOSE_ALL_ALARM");
        intent.putExtra("com.hihonor.android.intent.extra.alarm.ALARMIDS", intAlarms);
        postUpdateAlarmMsg(intent);

        List<AlarmItem> alarmItems = queryAlarm(alarmIds);
        // The returned items are set to state 2 locally, since the provider may not yet reflect
        // the posted close.
        alarmItems.forEach(item -> item.setAlarmState(2));
        return alarmItems;
    }
}
