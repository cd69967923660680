/*
 * Formats each log line as module, ": " and message under the one tag AI_VOICE_SDK, passes the
 * text through encodeLog before it reaches android.util.Log, and prints nothing when that level's
 * flag is off. Only debug(module, message) splits long text, using printLongLog; every other
 * overload sends the whole string in one call. The two error overloads that take a Throwable
 * inspect it first: a JSONException, or a class that isSensitiveException matches, is cut down to
 * a short note instead of a stack trace. The debug, info and warning overloads hand any Throwable
 * to Log unchanged.
 */
package com.hihonor.aipluginengine.voice.utils;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * 统一的日志打印工具，对日志内容进行转义并屏蔽敏感异常信息。
 */
public abstract class LogUtil {

    public static final String TAG = "AI_VOICE_SDK";

    /**
     * Chunk size for printLongLog. Each chunk is encoded after the split, so escaping can make a
     * logged piece longer than this.
     */
    private static final int MAX_LENGTH = 2000;

    private static final String COLON = ": ";

    /**
     * encodeLog appends this in place of everything from the first "org.json.JSONException"
     * onward.
     */
    private static final String FROM_JSON_EXCEPTION = "_from JSONException!";

    /**
     * The five level flags are private and only init writes them, so as the code stands every
     * level is on.
     */
    private static boolean isLogI;

    private static boolean isLogD;

    private static boolean isLogV;

    private static boolean isLogW;

    private static boolean isLogE;

    /**
     * The not-found result of String.indexOf, which encodeLog compares against.
     */
    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;

    /*
     * 初始化各日志级别的开关
     */
    static {
        // Runs once when the class loads, before any log call can read the flags.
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
     * 判断debug日志是否开启
     *
     * @return debug日志开关
     */
    public static boolean isDebugable() {
        return isLogD;
    }

    /**
     * Verbose打印
     *
     * @param module  参数
     * @param message 参数
     */
    public static void verbose(String module, String message) {
        if (isLogV) {
            Log.v(TAG, encodeLog(String.format(Locale.ENGLISH, "%s%s%s", module, COLON, message)));
        }
    }

    /**
     * debug打印
     *
     * @param module  参数
     * @param message 参数
     */
    public static void debug(String module, String message) {
        if (isLogD) {
            // Long text goes out in pieces here; the Throwable overloads and the other levels log
            // the whole formatted string at once.
            printLongLog(TAG, String.format(Locale.ENGLISH, "%s%s%s", module, COLON, message));
        }
    }

    /**
     * debug打印
     *
     * @param module  参数
     * @param message 参数
     */
    public static void debug(String module, Throwable message) {
        if (isLogD) {
            // Only the prefix goes through encodeLog; Log.d prints the Throwable's message and
            // stack trace without escaping or truncation.
            Log.d(TAG, encodeLog(String.format(Locale.ENGLISH, "%s%s", module, COLON)), message);
        }
    }

    /**
     * debug打印
     *
     * @param module  参数
     * @param message 参数
     * @param tr      参数
     */
    public static void debug(String module, String message, Throwable tr) {
        if (isLogD) {
            Log.d(TAG, encodeLog(String.format(Locale.ENGLISH, "%s%s%s", module, COLON, message)), tr);
        }
    }

    /**
     * info打印
     *
     * @param module  参数
     * @param message 参数
     */
    public static void info(String module, String message) {
        if (isLogI) {
            Log.i(TAG, encodeLog(String.format(Locale.ENGLISH, "%s%s%s", module, COLON, message)));
        }
    }

    /**
     * info打印
     *
     * @param module  参数
     * @param message 参数
     */
    public static void info(String module, Throwable message) {
        if (isLogI) {
            Log.i(TAG, encodeLog(String.format(Locale.ENGLISH, "%s%s", module, COLON)), message);
        }
    }

    /**
     * info打印
     *
     * @param module  参数
     * @param message 参数
     * @param tr      参数
     */
    public static void info(String module, String message, Throwable tr) {
        if (isLogI) {
            Log.i(TAG, encodeLog(String.format(Locale.ENGLISH, "%s%s%s", module, COLON, message)), tr);
        }
    }

    /**
     * warning打印
     *
     * @param module  参数
     * @param message 参数
     */
    public static void warning(String module, String message) {
        if (isLogW) {
            Log.w(TAG, encodeLog(String.format(Locale.ENGLISH, "%s%s%s", module, COLON, message)));
        }
    }

    /**
     * warning打印
     *
     * @param module  参数
     * @param message 参数
     */
    public static void warning(String module, Throwable message) {
        if (isLogW) {
            Log.w(TAG, encodeLog(String.format(Locale.ENGLISH, "%s%s", module, COLON)), message);
        }
    }

    /**
     * warning打印
     *
     * @param module  参数
     * @param message 参数
     * @param tr      参数
     */
    public static void warning(String module, String message, Throwable tr) {
        if (isLogW) {
            Log.w(TAG, encodeLog(String.format(Locale.ENGLISH, "%s%s%s", module, COLON, message)), tr);
        }
    }

    /**
     * error打印
     *
     * @param module  参数
     * @param message 参数
     */
    public static void error(String module, String message) {
        if (isLogE) {
            Log.e(TAG, encodeLog(String.format(Locale.ENGLISH, "%s%s%s", module, COLON, message)));
        }
    }

    /**
     * error打印
     *
     * @param module  参数
     * @param message 参数
     */
    public static void error(String module, Throwable message) {
        if (isLogE) {
            String prefix = String.format(Locale.ENGLISH, "%s%s", module, COLON);
            // The order of checks matters. A JSONException or subclass always gets the fixed note.
            // A sensitive class logs only Class.toString, such as "class
            // java.lang.OutOfMemoryError". Any other non-null Throwable gets its full stack trace,
            // and null prints "null".
            if (message != null && JSONException.class.isAssignableFrom(message.getClass())) {
                Log.e(TAG, encodeLog(prefix) + " from JSONException!");
            } else if (message != null && isSensitiveException(message)) {
                Log.e(TAG, encodeLog(prefix) + message.getClass());
            } else if (message != null) {
                Log.e(TAG, encodeLog(prefix), message);
            } else {
                Log.e(TAG, encodeLog(prefix) + "null");
            }
        }
    }

    /**
     * error打印
     *
     * @param module  参数
     * @param message 参数
     * @param tr      参数
     */
    public static void error(String module, String message, Throwable tr) {
        if (isLogE) {
            String msg = String.format(Locale.ENGLISH, "%s%s%s", module, COLON, message);
            // If msg itself contains "org.json.JSONException", encodeLog has already cut it and
            // added its own suffix, so both notes appear on the line.
            if (tr != null && JSONException.class.isAssignableFrom(tr.getClass())) {
                Log.e(TAG, encodeLog(msg) + " from JSONException!");
            } else if (tr != null && isSensitiveException(tr)) {
                Log.e(TAG, encodeLog(msg) + tr.getClass());
            } else if (tr != null) {
                Log.e(TAG, encodeLog(msg), tr);
            } else {
                Log.e(TAG, encodeLog(msg) + "null");
            }
        }
    }

    /**
     * With content of 4500 characters, i=0 logs [0,2000) and i=2000 logs [2000,4000). At i=4000
     * the rest fits, so substring(4000) logs the last 500. Empty content logs nothing because the
     * loop body never runs.
     */
    private static void printLongLog(String tag, String content) {
        for (int i = 0; i < content.length(); i += MAX_LENGTH) {
            Log.d(tag,
                    encodeLog((content.length() <= (i + MAX_LENGTH))
                                    ? content.substring(i)
                                    : content.substring(i, i + MAX_LENGTH)));
        }
    }

    /**
     * Percent is escaped before dollar so that the % in the "%24" made for $ is not escaped again;
     * "50%$" becomes "50%25%24". Everything from the first "org.json.JSONException" is then
     * dropped and FROM_JSON_EXCEPTION appended, so "parse: org.json.JSONException: bad" becomes
     * "parse: _from JSONException!".
     */
    private static String encodeLog(String log) {
        String result = log;
        if (result.indexOf('%') >= 0) {
            result = result.replace("%", "%25");
        }

        if (result.indexOf('$') >= 0) {
            result = result.replace("$", "%24");
        }

        // 截断JSONException之后的内容
        final String jsonExceptionString = "org.json.JSONException";
        int pos = result.indexOf(jsonExceptionString);
        if (pos != OUT_OF_JSON_ARRAY_INDEX) {
            result = result.substring(0, pos) + FROM_JSON_EXCEPTION;
        }
        return result;
    }

    /**
     * Returns true when the Throwable is, or extends, any listed type. NotOwnerException is
     * matched by exact class name, so its subclasses do not count.
     */
    private static boolean isSensitiveException(Throwable throwable) {
        boolean result = false;
        result |= FileNotFoundException.class.isAssignableFrom(throwable.getClass())
                || JarException.class.isAssignableFrom(throwable.getClass());
        result |= MissingResourceException.class.isAssignableFrom(throwable.getClass());
        result |= "java.security.acl.NotOwnerException".equals(throwable.getClass().getName());
        result |= ConcurrentModificationException.class.isAssignableFrom(throwable.getClass())
                || BindException.class.isAssignableFrom(throwable.getClass());
        result |= OutOfMemoryError.class.isAssignableFrom(throwable.getClass());
        result |= StackOverflowError.class.isAssignableFrom(throwable.getClass());
        return result;
    }
}
