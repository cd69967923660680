/*
 * Static logging helpers that prefix tags with "Wakeup_" and strip control characters from
 * messages before they reach the platform log. Info, warn and error always write. Debug, verb, sd
 * and the trace pair write only when isDebugOn reports a debug user type from a system property,
 * which is read once and then cached.
 */
package com.hihonor.magicvoice.wakeup.util;

import android.os.Trace;
import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.regex.Pattern;

public class Logger {
    private static final String PROPERTY_DEBUG_ON = "ro.logsystem.usertype";
    private static final String TAG_PREFIX = "Wakeup_";

    private final static String DEBUG_OFF = "6";
    private final static String DEBUG_ON = "5";
    private final static String DEBUG_BETA = "3";

    /**
     * Matches CR, LF, escape, form feed, tab and vertical-whitespace characters, so each message
     * stays on one log line.
     */
    private static final Pattern LOG_PATTERN = Pattern.compile("[\r\n\\e\f\t\\v]");
    private static boolean isNeedCheckDebugOn = true;// 是否需要检查是否允许打印调试日志（true：每次检查； false：判断结果被缓存，不再检查）
    private static boolean isDebugOn = false;// 是否允许打印调试日志

    protected Logger() {
    }

    public static void debug(String tag, String msg) {
        if (isDebugOn()) {
            Log.d(TAG_PREFIX + tag, replaceSpecialStr(msg));
        }
    }

    public static void verb(String tag, String msg) {
        if (isDebugOn()) {
            Log.v(TAG_PREFIX + tag, replaceSpecialStr(msg));
        }
    }

    public static void info(String tag, String msg) {
        Log.i(TAG_PREFIX + tag, replaceSpecialStr(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG_PREFIX + tag, replaceSpecialStr(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, replaceSpecialStr(msg));
    }

    public static void sd(String tag, String msg) {
        if (isDebugOn()) {
            // debug repeats the check and the stripping, and both give the same result a second
            // time.
            debug(tag, replaceSpecialStr(msg));
        }
    }

    public static void traceBeginAndDebug(String tag, String msg) {
        if (Logger.isDebugOn()) {
            // This method and traceEndAndDebug read the same cached flag, so sections are opened
            // and closed under the same condition.
            Log.d(TAG_PREFIX + tag + " PerformanceDebug Begin:", replaceSpecialStr(msg));
            Trace.beginSection(replaceSpecialStr(msg));
        }
    }

    public static void traceEndAndDebug(String tag, String msg) {
        if (Logger.isDebugOn()) {
            Log.d(TAG_PREFIX + tag + " PerformanceDebug End:", replaceSpecialStr(msg));
            Trace.endSection();
        }
    }

    private static String replaceSpecialStr(String msg) {
        if (msg == null) {
            // A null message is logged as this fixed text instead of failing.
            return "replaceSpecialStr msg == null";
        }
        return LOG_PATTERN.matcher(msg).replaceAll("");
    }

    public static boolean isDebugOn() {
        if (isNeedCheckDebugOn) {
            // Read only on the first call. An unset property defaults to "6", and only "5" or "3"
            // enable debug output; the result stays cached in the static fields.
            String isDebugOn = SystemPropertiesEx.get(PROPERTY_DEBUG_ON, DEBUG_OFF);
            Logger.isDebugOn = DEBUG_ON.equals(isDebugOn) || DEBUG_BETA.equals(isDebugOn);
            isNeedCheckDebugOn = false;
        }
        return isDebugOn;
    }
}
