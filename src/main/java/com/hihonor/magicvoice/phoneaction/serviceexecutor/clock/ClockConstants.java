package com.hihonor.magicvoice.phoneaction.serviceexecutor.clock;

import java.util.HashMap;
import java.util.Map;

/**
 * clock constants
 */
public class ClockConstants {

    /**
     * param alarm all weekdays
     */
    public static final String PARAM_ALARM_W1_W7 = "W1-W7";

    /**
     * param alarm mon to friday
     */
    public static final String PARAM_ALARM_W1_W5 = "W1-W5";

    /**
     * param alarm weekend
     */
    public static final String PARAM_ALARM_WEEKEND = "W6-W7";

    /**
     * dot t,time format
     */
    public static final String STR_TIME_T = "T";

    /**
     * date format
     */
    public static final String DATE_FORMAT = "HH:mm:ss";

    /**
     * milli seconds per second
     */
    public static final int MILLI_SECONDS_PERSECOND = 1000;

   /**
    * clock domain   */
    public static final String CLOCK_DOMAIN = "hihonor.clock";

   /**
    * timer domain   */
    public static final String TIMER_DOMAIN = "hihonor.timer";

   /**
    * timer create   */
    public static final String TIMER_CREATE = "timer.create";

   /**
    * timer query   */
    public static final String TIMER_QUERY = "timer.query";

    /**
     * timer create cancel
     */
    public static final String TIMER_CREATE_CANCEL = "timer.create.cancel";

    /**
     *   Alarm clock inquiry
     */
    public static final String ALARM_QUERY = "alarm.query";

    /**
     * next alarm inquiry
     */
    public static final String ALARM_QUERY_NEXT = "alarm.querynext";

    /**
     *  Mute alarm ringing
     */
    public static final String OPERATION_RING_DISABLE = "ring.disable";

    /**
     *  ring delay
     */
    public static final String OPERATION_RING_DELAY = "ring.delay";

    /**
     *  ring query
     */
    public static final String OPERATION_RING_QUERY = "ring.query";

    /**
     *  alarm add
     */
    public static final String ALARM_ADD = "alarm.add";

    /**
     *  alarm change
     */
    public static final String ALARM_CHANGE = "alarm.change";

    /**
     *  alarm delete
     */
    public static final String ALARM_DELETE = "alarm.delete";

    /**
     *  alarm enable
     */
    public static final String ALARM_ENABLE = "alarm.enable";

    /**
     *  alarm disable
     */
    public static final String ALARM_DISABLE = "alarm.disable";

    /**
     *  timer change
     */
    public static final String TIMER_CHANGE = "timer.state";

    /**
     *  multi alarm
     */
    public static final String ALARM_NUMBER_CONDITION_MULTI = "multi";

    /**
     *   single alarm
     */
    public static final String ALARM_NUMBER_CONDITION_SINGLE = "single";

    /**
     *   zero alarm
     */
    public static final String ALARM_NUMBER_CONDITION_ZERO = "zero";

    /**
     *   operation restart
     */
    public static final String TIMER_RESTART = "timer.restart";

    /**
     *   operation pause
     */
    public static final String TIMER_PAUSE = "timer.pause";

    /**
     *   operation resume
     */
    public static final String TIMER_RESUME = "timer.resume";

    /**
     *   operation reset
     */
    public static final String TIMER_RESET = "timer.reset";

    /**
     *   timer state running
     */
    public static final String TIMER_CONDITION_RUN = "running";

    /**
     *   timer state ring
     */
    public static final String TIMER_CONDITION_RING = "Ring";

    /**
     *   timer state pause
     */
    public static final String TIMER_CONDITION_PAUSE = "pause";

    /**
     *   timer state none  未知取值
     */
    public static final String TIMER_CONDITION_NULL = "none";

    /**
     *   alarm state none
     */
    public static final int ALARM_STATE_NONE = 0;

    /**
     *   alarm state on
     */
    public static final int ALARM_STATE_ON = 1;

    /**
     *   alarm state off
     */
    public static final int ALARM_STATE_OFF = 2;

    /**
     *   alarm state ringing
     */
    public static final int ALARM_STATE_RINGING = 3;

    /**
     * Intent extra name for suggested alarm ids.
     */
    public static final String EXTRA_ALARM_IDS = "com.hihonor.android.intent.extra.alarm.ALARMIDS";

    /**
     * Intent extra name for alarm enabled
     */
    public static final String EXTRA_ENABLED = "com.hihonor.android.intent.extra.alarm.ENABLE";

    /**
     * close alarm action
     */
    public static final String ACTION_CLOSE_ALL_ALARM
            = "com.hihonor.deskclock.android.intent.action.CLOSE_ALL_ALARM";

    /**
     * the max alarm num in card show
     */
    public static final int MAX_CARD_SHOW_ALRMS = 15;

    /**
     * recognition_result
     */
    public static final String KEY_RECOGNITION_RESULT = "recognition_result";

    /**
     * recognition_domain
     */
    public static final String KEY_RECOGNITION_DOMAIN = "recognition_domain";

    /**
     * repeat once
     */
    public static final int REPEAT_TYPE_ONCE = 0;

    /**
     * repeat mon to friday
     */
    public static final int REPEAT_TYPE_MON_TO_FRI = 1;

    /**
     * repeat daily
     */
    public static final int REPEAT_TYPE_DAILY = 2;

    /**
     * repeat custom
     */
    public static final int REPEAT_TYPE_CUSTOM = 3;

    /**
     * repeat skip holiday
     */
    public static final int REPEAT_TYPE_SKIP_HOLIDAY = 4;

    /**
     * number of days in a week
     */
    public static final int DAYS_IN_A_WEEK = 7;

    /**
     * all alarms
     */
    public static final int ALARM_RANGTYPE_ALL = 0;

    /**
     * alarm remined(on)
     */
    public static final int ALARM_RANGTYPE_ON = 1;

    /**
     * alarm un_remined(off)
     */
    public static final int ALARM_RANGTYPE_OFF = 2;

    /**
     * alarm rining
     */
    public static final int ALARM_RANGTYPE_RING = 3;

    /**
     * limit once
     */
    public static final int ALARM_ALARMTYPE_ONCE = 1;

    /**
     * limit period
     */
    public static final int ALARM_ALARMTYPE_PERIOD = 2;

    /**
     * limit once period
     */
    public static final int ALARM_ALARMTYPE_ONCE_PERIOD = 3;

    /**
     * all alarm types
     */
    public static final int ALARM_ALARMTYPE_ALL = 7;

    /**
     * range type all
     */
    public static final String RANGETYPE_ALL = "all";

    /**
     * range type next
     */
    public static final String RANGETYPE_NEXT = "next";

    /**
     * range type next ring
     */
    public static final String RANGETYPE_NEXT_RING = "nextRing";

    /**
     * range type current
     */
    public static final String RANGETYPE_CURRENT = "current";

    /**
     * daily repeat code w1-w7
     */
    public static final int EVERYDAY_REPEAT_CODE = 127;

    /**
     * mon to friday repeat code W1-W5
     */
    public static final int MON_TO_FRIDAY_REPEAT_CODE = 31;

    /**
     * vibrate on
     */
    public static final int ALARM_VIBRATE_ON = 1;

    /**
     * hour value at 10 am ,use to determine a hour belong to am or pm
     */
    public static final int PM_HOUR_10 = 10;

    /**
     * hour value at 12 pm ,use to determine a hour belong to am or pm
     */
    public static final int PM_HOUR_12 = 12;

    /**
     * timer result : invalid result
     */
    public static final int TIMER_RESULT_CODE_INVALID = -1;

    /**
     * timer result :need continue
     */
    public static final int TIMER_RESULT_CODE_NEED_CONTINUE = 1;

    /**
     * timer : invalid duration
     */
    public static final int TIMER_DURATION_INVALID = -1;

    /**
     * timer :state none
     */
    public static final int TIMER_STATE_NONE = 0;

    /**
     * timer :state run
     */
    public static final int TIMER_STATE_RUN = 1;

    /**
     * timer :state pause
     */
    public static final int TIMER_STATE_PAUSE = 2;

    /**
     * timer :state beep
     */
    public static final int TIMER_STATE_BEEP = 3;

    /**
     * timer state condition map
     */
    public static final Map<Integer, String> TIMER_CONDTION_MAP = new HashMap<Integer, String>();

    static {
        // Filled once when the class initialises. It maps the int timer states to condition
        // strings, for example TIMER_STATE_RUN (1) to "running". Looking up a state not listed
        // here returns null.
        TIMER_CONDTION_MAP.put(TIMER_STATE_NONE,TIMER_CONDITION_NULL );
        TIMER_CONDTION_MAP.put(TIMER_STATE_RUN,TIMER_CONDITION_RUN );
        TIMER_CONDTION_MAP.put(TIMER_STATE_PAUSE,TIMER_CONDITION_PAUSE );
        // The beep state maps to "Ring", the only capitalised condition. String comparisons are
        // case-sensitive, so the value must stay exact.
        TIMER_CONDTION_MAP.put(TIMER_STATE_BEEP,TIMER_CONDITION_RING );
    }

    /**
     * max index 4
     */
    public static final int MAX_INDEX = 4;

    /**
     * Holds constants only and is never instantiated.
     */
    private ClockConstants() {
    }
}
