/*
 * Builds an alarm record from a JSON object, reading every key with org.json's opt methods, so a
 * missing key yields 0, false or empty text instead of an exception. The HH:mm:ss time string is
 * parsed into separate hour and minute fields. AlarmUtil derives the display time from the raw
 * time, and the repeat-day label from the repeat values. Setters change only their own field, so
 * setting the time or repeat values later does not recompute the hour, minutes, display time or
 * day label.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.clock;

import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 解析闹钟JSON数据体
 */
public class AlarmItem {
    private static final String TAG = "AlarmItem";

    private long alarmId;

    private int alarmRepeatType;

    private int alarmRepeat;

    private int alarmState;

    private int alarmSnoozeDuration;

    private int alarmSnoozeTotal;

    private int alarmRingDuration;

    private String alarmTitle = "";

    private String alarmTime = "";

    private String alarmShowTime = "";

    private String dayOfWeekShow = "";

    private String alarmSound = "";

    private boolean alarmVibrate;

    private int alarmHour;

    private int alarmMinutes;

    private long triggerTime;

    public AlarmItem(JSONObject jsonObject) {
        // A null object returns before anything runs, so every field keeps its declared default;
        // the display time and day label stay empty rather than coming from AlarmUtil.
        if (jsonObject == null) {
            return;
        }
        alarmTitle = jsonObject.optString("alarmTitle");
        alarmTime = jsonObject.optString("alarmTime", "");
        // An empty time skips parsing and leaves the hour and minutes at 0, the same values a
        // failed parse leaves behind.
        if (TextUtils.isEmpty(alarmTime)) {
            MvLog.warn(TAG, "alarmTime is empty!");
        } else {
            parseAlarmTime(alarmTime);
        }
        // The display time is derived from the raw string even when it is empty or could not be
        // parsed.
        alarmShowTime = AlarmUtil.formatAlarmTime(alarmTime);
        alarmId = jsonObject.optLong("alarmId");
        alarmRepeatType = jsonObject.optInt("alarmRepeatType");
        alarmRepeat = jsonObject.optInt("alarmRepeat");
        alarmState = jsonObject.optInt("alarmState");
        // This must stay after the two repeat fields are read; moved above them, it would be given
        // zeros.
        dayOfWeekShow = AlarmUtil.getDaysOfWeekShow(IAssistantConfig.getInstance().getVoiceContext(), alarmRepeat,
                alarmRepeatType);
        alarmVibrate = jsonObject.optBoolean("alarmVibrate");
        alarmSnoozeDuration = jsonObject.optInt("alarmSnoozeDuration");
        alarmSnoozeTotal = jsonObject.optInt("alarmSnoozeTotal");
        alarmRingDuration = jsonObject.optInt("alarmRingDuration");
        alarmSound = jsonObject.optString("alarmSound");
    }

    /**
     * On success this sets alarmHour and alarmMinutes. On a ParseException it only logs, so both
     * keep their previous values, which are 0 when called from the constructor.
     */
    private void parseAlarmTime(String alarmTimeStr) {
        try {
            // A new formatter is created on each call because SimpleDateFormat is not thread-safe.
            DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            Date date = dateFormat.parse(alarmTimeStr);
            // Both the formatter and the Calendar use the default time zone, so the fields read
            // back match the wall-clock text.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(date);
            // HOUR_OF_DAY gives the 24-hour value. For example, "18:45:00" yields hour 18 and
            // minutes 45.
            alarmHour = calendar.get(Calendar.HOUR_OF_DAY);
            alarmMinutes = calendar.get(Calendar.MINUTE);
            MvLog.info(TAG, "time: " + alarmTimeStr + ", hour: " + alarmHour + ", minutes: " + alarmMinutes);
        } catch (ParseException e) {
            MvLog.error(TAG, "parseAlarmTime error");
        }
    }

    public boolean isEnabled() {
        // Only state 1 counts as enabled; any other value, including the 0 from a missing key,
        // reads as disabled.
        return alarmState == 1;
    }

    public String getAlarmTitle() {
        return alarmTitle;
    }

    public void setAlarmTitle(String alarmTitle) {
        this.alarmTitle = alarmTitle;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmShowTime() {
        return alarmShowTime;
    }

    public void setAlarmShowTime(String alarmShowTime) {
        this.alarmShowTime = alarmShowTime;
    }

    public long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public int getAlarmRepeatType() {
        return alarmRepeatType;
    }

    public void setAlarmRepeatType(int alarmRepeatType) {
        this.alarmRepeatType = alarmRepeatType;
    }

    public int getAlarmRepeat() {
        return alarmRepeat;
    }

    public void setAlarmRepeat(int alarmRepeat) {
        this.alarmRepeat = alarmRepeat;
    }

    public int getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    public String getDayOfWeekShow() {
        return dayOfWeekShow;
    }

    public void setDayOfWeekShow(String dayOfWeekShow) {
        this.dayOfWeekShow = dayOfWeekShow;
    }

    public int getAlarmSnoozeDuration() {
        return alarmSnoozeDuration;
    }

    public void setAlarmSnoozeDuration(int alarmSnoozeDuration) {
        this.alarmSnoozeDuration = alarmSnoozeDuration;
    }

    public int getAlarmSnoozeTotal() {
        return alarmSnoozeTotal;
    }

    public void setAlarmSnoozeTotal(int alarmSnoozeTotal) {
        this.alarmSnoozeTotal = alarmSnoozeTotal;
    }

    public int getAlarmRingDuration() {
        return alarmRingDuration;
    }

    public void setAlarmRingDuration(int alarmRingDuration) {
        this.alarmRingDuration = alarmRingDuration;
    }

    public String getAlarmSound() {
        return alarmSound;
    }

    public void setAlarmSound(String alarmSound) {
        this.alarmSound = alarmSound;
    }

    public boolean isAlarmVibrate() {
        return alarmVibrate;
    }

    public long getTriggerTime() {
        // This is never filled from JSON and stays 0 until setTriggerTime is called.
        return triggerTime;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public void setAlarmVibrate(boolean alarmVibrate) {
        this.alarmVibrate = alarmVibrate;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMinutes() {
        return alarmMinutes;
    }

    public void setAlarmMinutes(int alarmMinutes) {
        this.alarmMinutes = alarmMinutes;
    }

    @Override
    public String toString() {
        // The hour, minutes and trigger time are left out of this text.
        return "AlarmItem{" +
                "alarmId=" + alarmId +
                ", alarmRepeatType=" + alarmRepeatType +
                ", alarmRepeat=" + alarmRepeat +
                ", alarmState=" + alarmState +
                ", alarmSnoozeDuration=" + alarmSnoozeDuration +
                ", alarmSnoozeTotal=" + alarmSnoozeTotal +
                ", alarmRingDuration=" + alarmRingDuration +
                ", alarmTitle='" + alarmTitle + '\'' +
                ", alarmTime='" + alarmTime + '\'' +
                ", alarmShowTime='" + alarmShowTime + '\'' +
                ", dayOfWeekShow='" + dayOfWeekShow + '\'' +
                ", alarmSound='" + alarmSound + '\'' +
                ", alarmVibrate=" + alarmVibrate +
                '}';
    }
}
