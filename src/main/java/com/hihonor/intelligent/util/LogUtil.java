/*
 * Routes all logging through android.util.Log under the single tag "VoiceKit" and prefixes each
 * message with the caller's tag. Every message is passed through encodeLog, which escapes '%' and
 * '$' and cuts off any text from "org.json.JSONException" onward. The error overloads also
 * withhold stack traces for JSON exceptions and a fixed set of exception types.
 */
package com.hihonor.intelligent.util;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * 封装日志类，防止日志注入
 */

public abstract class LogUtil {

    /**
     * JSONArray的index超过最大下标后的错误返回值
     */
    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;
    /**
     * Tag
     */
    public static final String TAG = "VoiceKit";
    /**
     * Chunk size used by printLongLog for debug text that is split across several Log.d calls.
     */
    private static final int MAX_LENGTH = 2000;

    /**
     * Per-level switches, all set to true by init in the static block. Each public method checks
     * its own flag before logging.
     */
    private static boolean isLogI;
    private static boolean isLogD;
    private static boolean isLogV;
    private static boolean isLogW;
    private static boolean isLogE;

    private static final String COLON = ": ";

    private static final String FROM_JSON_EXCEPTION = " from JSONException!";

    static {
        // Runs once when the class loads, so the flags are set before any log call.
        init();
    }

    private static void init() {
        isLogI = true;
        isLogD = true;
        isLogV = true;
        isLogW = true;
        isLogE = true;
    }

    /**
     * isDebugable
     *
     * @return boolean
     */
    public static boolean isDebugable() {
        return isLogD;
    }

    /**
     * 防止日志注入
     *
     * @param tag     tag
     * @param message message
     */
    public static void verbose(final String tag, final String message) {
        if (isLogV) {
            Log.v(TAG, encodeLog(tag + COLON + message));
        }
    }

    /**
     * 防止日志注入
     *
     * @param tag     tag
     * @param message message
     */
    public static void debug(final String tag, final String message) {
        if (isLogD) {
            // Only this overload splits long messages. The others send the whole encoded string in
            // a single Log call.
            printLongLog(TAG, tag + COLON + message);
        }
    }

    /**
     * 防止日志注入
     *
     * @param tag tag
     * @param tr  tr
     */
    public static void debug(final String tag, final Throwable tr) {
        if (isLogD) {
            Log.d(TAG, encodeLog(tag + COLON), tr);
        }
    }

    /**
     * 防止日志注入
     *
     * @param tag     tag
     * @param message message
     * @param tr      tr
     */
    public static void debug(final String tag, final String message, final Throwable tr) {
        if (isLogD) {
            Log.d(TAG, encodeLog(tag + COLON + message), tr);
        }
    }

    /**
     * 防止日志注入
     *
     * @param tag     tag
     * @param message message
     */
    public static void info(final String tag, final String message) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON + message));
        }
    }

    /**
     * 防止日志注入
     *
     * @param tag tag
     * @param tr  tr
     */
    public static void info(final String tag, final Throwable tr) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON), tr);
        }
    }

    /**
     * 防止日志注入
     *
     * @param tag     tag
     * @param message message
     * @param tr      tr
     */
    public static void info(final String tag, final String message, final Throwable tr) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON + message), tr);
        }
    }

    /**
     * 防止日志注入
     *
     * @param tag     tag
     * @param message message
     */
    public static void warning(final String tag, final String message) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON + message));
        }
    }

    /**
     * 防止日志注入
     *
     * @param tag tag
     * @param tr  tr
     */
    public static void warning(final String tag, final Throwable tr) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON), tr);
        }
    }

    /**
     * 防止日志注入
     *
     * @param tag     tag
     * @param message message
     * @param tr      tr
     */
    public static void warning(final String tag, final String message, final Throwable tr) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON + message), tr);
        }
    }

    /**
     * 防止日志注入
     *
     * @param tag     tag
     * @param message message
     */
    public static void error(final String tag, final String message) {
        if (isLogE) {
            Log.e(TAG, encodeLog(tag + COLON + message));
        }
    }

    /**
     * 防止日志注入
     *
     * @param tag tag
     * @param tr  tr
     */
    public static void error(final String tag, final Throwable tr) {
        if (isLogE) {
            String eTag = tag + COLON;
            // JSON exceptions are reduced to a fixed marker with no stack trace, and listed
            // sensitive types to their class name only. Other exceptions keep the full throwable,
            // and a null throwable is logged as "null".
            if (tr != null && JSONException.class.isAssignableFrom(tr.getClass())) {
                Log.e(TAG, encodeLog(eTag) + FROM_JSON_EXCEPTION);
            } else if (tr != null && isSensitiveException(tr)) {
                Log.e(TAG, encodeLog(eTag) + tr.getClass());
            } else if (tr != null) {
                Log.e(TAG, encodeLog(eTag), tr);
            } else {
                Log.e(TAG, encodeLog(eTag) + "null");
            }
        }
    }

    /**
     * 防止日志注入
     *
     * @param tag     tag
     * @param message message
     * @param tr      tr
     */
    public static void error(final String tag, final String message, final Throwable tr) {
        if (isLogE) {
            String eTag = tag + COLON + message;
            if (tr != null && JSONException.class.isAssignableFrom(tr.getClass())) {
                Log.e(TAG, encodeLog(eTag) + FROM_JSON_EXCEPTION);
            } else if (tr != null && isSensitiveException(tr)) {
                Log.e(TAG, encodeLog(eTag) + tr.getClass());
            } else if (tr != null) {
                Log.e(TAG, encodeLog(eTag), tr);
            } else {
                Log.e(TAG, encodeLog(eTag) + "null");
            }
        }
    }

    /**
     * Emits the message in MAX_LENGTH slices, each encoded on its own. A 4500-character message
     * gives slices 0–2000, 2000–4000 and 4000–4500. An empty message logs nothing.
     */
    private static void printLongLog(final String tag, final String message) {
        int i = 0;
        while (i < message.length()) {
            if (message.length() <= i + MAX_LENGTH) {
                Log.d(tag, encodeLog(message.substring(i)));
            } else {
                Log.d(tag, encodeLog(message.substring(i, i + MAX_LENGTH)));
            }
            i = i + MAX_LENGTH;
        }
    }

    private static String encodeLog(final String message) {
        String value = message;
        // 禁止打印 "%"（format 格式化后面不足传值，参数将出现概率性的崩溃），"$"（format 操作赋值变量正则匹配查找该字符崩溃概率性崩溃）
        if (value.indexOf('%') >= 0) {
            value = value.replace("%", "%25");
        }

        if (value.indexOf('$') >= 0) {
            value = value.replace("$", "%24");
        }

        // tlv消息混淆：去除JsonException
        int jsonPosition = value.indexOf("org.json.JSONException");
        // Everything from the exception class name onward is dropped and replaced with the marker.
        // For example, "tag: org.json.JSONException: bad" becomes "tag:  from JSONException!".
        if (jsonPosition != LogUtil.OUT_OF_JSON_ARRAY_INDEX) {
            String resultStr = value.substring(0, jsonPosition);
            value = resultStr + FROM_JSON_EXCEPTION;
        }

        return value;
    }

    /**
     * 判断是否是敏感异常
     *
     * @param tr throwable
     * @return 是否是敏感异常
     */
    private static boolean isSensitiveException(Throwable tr) {
        boolean isSensitiveException = false;
        // Types are matched by assignability, so subclasses also count, for example any
        // FileNotFoundException subclass.
        isSensitiveException = FileNotFoundException.class.isAssignableFrom(tr.getClass())
            || JarException.class.isAssignableFrom(tr.getClass());

        isSensitiveException = isSensitiveException || MissingResourceException.class.isAssignableFrom(tr.getClass());
        // Compared by exact class name, so subclasses of this type are not matched.
        isSensitiveException = isSensitiveException || "java.security.acl.NotOwnerException".equals(tr.getClass().getName());
        isSensitiveException = isSensitiveException
            || ConcurrentModificationException.class.isAssignableFrom(tr.getClass());

        isSensitiveException =
                isSensitiveException || BindException.class
                        .isAssignableFrom(tr.getClass()) || OutOfMemoryError.class.isAssignableFrom(tr.getClass());

        isSensitiveException = isSensitiveException || StackOverflowError.class.isAssignableFrom(tr.getClass());

        return isSensitiveException;
    }
}
