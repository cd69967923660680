/*
 * Logs through android.util.Log with a "voice_control_" tag prefix. Debug, warn and error are
 * gated on a user-type system property read once at class load; verbose and info are not gated.
 * Verbose, info, warn and error strip line breaks and other control characters; debug leaves them
 * and splits messages over 3072 characters into chunks. getSecurityString keeps only the tail of a
 * long string.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * iassistantservice的日志类
 */
public class IALog {
    /**
     * Removes line breaks, tabs and the other control characters listed, so one message cannot
     * span several log lines.
     */
    private static final String SPECIAL_STR_PATTERN = "[\r\n\\e\f\t\\v]";
    private static final String PROP_USERTYPE = "ro.logsystem.usertype";
    private static final String PROP_DEBUGGABLE = "ro.debuggable";

    private static final String PROP_USERTYPE_NO_LOG = "1";
    private static final String PROP_USERTYPE_DOMESTIC_BETA = "3";
    private static final String PROP_USERTYPE_OVERSEA_BETA = "5";

    private static final String TAG_PREFIX = "voice_control_";
    // 日志是否输出
    private static final boolean DEBUG_ENABLED = PROP_USERTYPE_DOMESTIC_BETA.equals(
            SystemPropertiesUtils.getProp(PROP_USERTYPE, PROP_USERTYPE_NO_LOG))
            || PROP_USERTYPE_OVERSEA_BETA.equals(
            SystemPropertiesUtils.getProp(PROP_USERTYPE, PROP_USERTYPE_NO_LOG));

    private static final Pattern PATTERN = Pattern.compile(SPECIAL_STR_PATTERN);
    /**
     * getSecurityString returns "" for strings shorter than 36 and otherwise returns the last 17
     * characters.
     */
    private static final int SECURITY_MESSAGE_MAX_LENGTH = 36;
    private static final int SECURITY_MESSAGE_LENGTH = 17;

    private static final int LOGGER_ENTRY_MAX_LEN = 3 * 1024;
    private static final int MULTI_PREFIX_LEN = 20;
    private static final String MULTI_BEGIN = "multi_begin:";
    private static final String MULTI_CONTINUE = "multi_con:";
    private static final String MULTI_END = "multi_end:";

    /**
     * Prepended to every message; nothing in this class assigns it.
     */
    private static String logPrefix = "";
    /**
     * Gates only the chunked path of debug.
     */
    private static boolean isLog = true;

    /**
     * 构造器
     */
    protected IALog() {
    }

    /**
     * debug级日志
     *
     * @param tag 日志tag
     * @param msg 日志信息
     */
    public static void debug(String tag, String msg) {

        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // DEBUG_ENABLED is true only when ro.logsystem.usertype is "3" or "5"; an absent property
        // defaults to "1", which disables output.
        if (!DEBUG_ENABLED) {
            return;
        }
        long len = msg.length();
        if (len <= LOGGER_ENTRY_MAX_LEN) {
            Log.d(TAG_PREFIX + tag, logPrefix + msg);
            return;
        }

        // 超长日志分段输出
        StringBuilder sb = new StringBuilder(LOGGER_ENTRY_MAX_LEN + MULTI_PREFIX_LEN);
        // Each chunk carries logPrefix and a begin, continue or end label so the pieces can be
        // joined again.
        String tagStr = TAG_PREFIX + tag;

        if (isLog) {
            // A 7000-character message prints chars 0–3071 as begin, 3072–6143 as continue and
            // 6144–6999 as end; one of 3073 prints begin and end only.
            for (int start = 0; start < len; start += LOGGER_ENTRY_MAX_LEN) {
                sb.setLength(0);
                sb.append(logPrefix);
                if (start == 0) {
                    sb.append(MULTI_BEGIN);
                    sb.append(msg.substring(start, start + LOGGER_ENTRY_MAX_LEN));
                } else if (start + LOGGER_ENTRY_MAX_LEN < len) {
                    sb.append(MULTI_CONTINUE);
                    sb.append(msg.substring(start, start + LOGGER_ENTRY_MAX_LEN));
                } else {
                    sb.append(MULTI_END);
                    sb.append(msg.substring(start));
                }
                Log.d(tagStr, sb.toString());
            }
        }
    }

    /**
     * verbose级日志
     *
     * @param tag 日志tag
     * @param msg 日志信息
     */
    public static void verbose(String tag, String msg) {
        Log.v(TAG_PREFIX + tag, logPrefix + replaceSpecialStr(msg));
    }

    /**
     * info级日志
     *
     * @param tag 日志tag
     * @param msg 日志信息
     */
    public static void info(String tag, String msg) {
        Log.i(TAG_PREFIX + tag, logPrefix + replaceSpecialStr(msg));
    }

    /**
     * warn级日志
     *
     * @param tag 日志tag
     * @param msg 日志信息
     */
    public static void warn(String tag, String msg) {
        if (!DEBUG_ENABLED) {
            return;
        }
        Log.w(TAG_PREFIX + tag, logPrefix + replaceSpecialStr(msg));
    }

    /**
     * error级日志
     *
     * @param tag 日志tag
     * @param msg 日志信息
     */
    public static void error(String tag, String msg) {
        if (!DEBUG_ENABLED) {
            return;
        }
        Log.e(TAG_PREFIX + tag, logPrefix + replaceSpecialStr(msg));
    }

    private static String replaceSpecialStr(String str) {
        if (str == null) {
            // A null message logs this placeholder instead of throwing.
            return "replaceSpecialStr msg == null";
        }
        return PATTERN.matcher(str).replaceAll("");
    }

    /**
     * get string
     *
     * @param str input string
     * @return security string
     */
    public static String getSecurityString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // For example, a 40-character string keeps characters 23 to 39, while a 35-character one
        // gives "".
        if (str.length() < SECURITY_MESSAGE_MAX_LENGTH) {
            return "";
        }
        // 只保留末尾部分
        return str.substring(str.length() - SECURITY_MESSAGE_LENGTH);
    }
}
