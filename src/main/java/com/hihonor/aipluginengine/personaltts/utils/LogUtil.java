package com.hihonor.aipluginengine.personaltts.utils;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

/**
 * Utility class for logging levels.
 */
public abstract class LogUtil {
    /**
     * Longest slice, in characters, that printLongLog passes to one Log call. The slice is cut
     * before encoding, so the text actually logged can be longer.
     */
    private static final int MAX_LENGTH = 2000;

    private static final String COLON = ": ";

    private static final String FROM_JSON_EXCEPTION = "_from JSONException!";

    /**
     * Equals the -1 that String.indexOf returns when the marker is absent.
     */
    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;

    /**
     * These flags are private and only init writes them, so every level stays enabled for the life
     * of the process.
     */
    private static boolean isLogI = true;

    private static boolean isLogD = true;

    private static boolean isLogV = true;

    private static boolean isLogW = true;

    private static boolean isLogE = true;

    static {
        // Runs once when the class loads, before any logging method can run.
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
     * Check the if the debug level is enabled.
     *
     * @return true means debug level enabled.
     */
    public static boolean isDebugable() {
        // printLongLog checks this same flag again before logging.
        return isLogD;
    }

    /**
     * Record the VERBOSE log.
     *
     * @param tag Label of output module.
     * @param msg Output log information.
     */
    public static void verbose(String tag, String msg) {
        if (isLogV) {
            // Every level logs under one fixed Android tag. The caller's tag becomes a prefix of
            // the message text.
            Log.v("PERSONAL_TTS_SDK ", encodeLog(tag + COLON + msg));
        }
    }

    /**
     * Record the DEBUG log.
     *
     * @param tag Label of output module.
     * @param msg Output log information.
     */
    public static void debug(String tag, String msg) {
        if (isLogD) {
            // Only this overload splits long text. The other methods hand the whole message to a
            // single Log call.
            printLongLog("PERSONAL_TTS_SDK ", tag + COLON + msg);
        }
    }

    /**
     * Record the DEBUG log.
     *
     * @param tag          Label of output module.
     * @param throwableMsg Output of exception stack information.
     */
    public static void debug(String tag, Throwable throwableMsg) {
        if (isLogD) {
            Log.d("PERSONAL_TTS_SDK ", encodeLog(tag + COLON), throwableMsg);
        }
    }

    /**
     * Record the DEBUG log.
     *
     * @param tag          Label of output module.
     * @param msg          Output log information.
     * @param throwableMsg Output of exception stack information.
     */
    public static void debug(String tag, String msg, Throwable throwableMsg) {
        if (isLogD) {
            Log.d("PERSONAL_TTS_SDK ", encodeLog(tag + COLON + msg), throwableMsg);
        }
    }

    /**
     * Record the INFO log.
     *
     * @param tag Label of output module.
     * @param msg Output log information.
     */
    public static void info(String tag, String msg) {
        if (isLogI) {
            Log.i("PERSONAL_TTS_SDK ", encodeLog(tag + COLON + msg));
        }
    }

    /**
     * Record the INFO log.
     *
     * @param tag          Label of output module.
     * @param throwableMsg Output of exception stack information.
     */
    public static void info(String tag, Throwable throwableMsg) {
        if (isLogI) {
            Log.i("PERSONAL_TTS_SDK ", encodeLog(tag + COLON), throwableMsg);
        }
    }

    /**
     * Record the INFO log.
     *
     * @param tag          Label of output module.
     * @param msg          Output log information.
     * @param throwableMsg Output of exception stack information.
     */
    public static void info(String tag, String msg, Throwable throwableMsg) {
        if (isLogI) {
            Log.i("PERSONAL_TTS_SDK ", encodeLog(tag + COLON + msg), throwableMsg);
        }
    }

    /**
     * Record the WARNING log.
     *
     * @param tag Label of output module.
     * @param msg Output log information.
     */
    public static void warning(String tag, String msg) {
        if (isLogW) {
            Log.w("PERSONAL_TTS_SDK ", encodeLog(tag + COLON + msg));
        }
    }

    /**
     * Record the WARNING log.
     *
     * @param tag          Label of output module.
     * @param throwableMsg Output of exception stack information.
     */
    public static void warning(String tag, Throwable throwableMsg) {
        if (isLogW) {
            Log.w("PERSONAL_TTS_SDK ", encodeLog(tag + COLON), throwableMsg);
        }
    }

    /**
     * Record the WARNING log.
     *
     * @param tag          Label of output module.
     * @param msg          Output log information.
     * @param throwableMsg Output of exception stack information.
     */
    public static void warning(String tag, String msg, Throwable throwableMsg) {
        if (isLogW) {
            Log.w("PERSONAL_TTS_SDK ", encodeLog(tag + COLON + msg), throwableMsg);
        }
    }

    /**
     * Record the ERROR log.
     *
     * @param tag Label of output module.
     * @param msg Output log information.
     */
    public static void error(String tag, String msg) {
        if (isLogE) {
            Log.e("PERSONAL_TTS_SDK ", encodeLog(tag + COLON + msg));
        }
    }

    /**
     * Record the ERROR log.
     *
     * @param tag          Label of output module.
     * @param throwableMsg Output of exception stack information.
     */
    public static void error(String tag, Throwable throwableMsg) {
        if (!isLogE) {
            return;
        }

        String errMsg = tag + COLON;
        // Branch order matters. A JSONException logs only a fixed suffix, a listed exception logs
        // only its class, any other throwable logs the full stack trace, and null appends the text
        // "null".
        if ((throwableMsg != null) && (JSONException.class.isAssignableFrom(throwableMsg.getClass()))) {
            Log.e("PERSONAL_TTS_SDK ", encodeLog(errMsg) + " from JSONException!");
        } else if ((throwableMsg != null) && isSensitiveException(throwableMsg)) {
            // The class name is appended after encoding, so it is not escaped.
            Log.e("PERSONAL_TTS_SDK ", encodeLog(errMsg) + throwableMsg.getClass());
        } else if (throwableMsg != null) {
            Log.e("PERSONAL_TTS_SDK ", encodeLog(errMsg), throwableMsg);
        } else {
            Log.e("PERSONAL_TTS_SDK ", encodeLog(errMsg) + null);
        }
    }

    /**
     * Record the ERROR log.
     *
     * @param tag          Label of output module.
     * @param msg          Output log information.
     * @param throwableMsg ExceptionoOutput of stack information.
     */
    public static void error(String tag, String msg, Throwable throwableMsg) {
        if (!isLogE) {
            return;
        }

        String errMsg = tag + COLON + msg;
        // Same branches as error(tag, throwable), with msg kept in the prefix.
        if ((throwableMsg != null) && (JSONException.class.isAssignableFrom(throwableMsg.getClass()))) {
            Log.e("PERSONAL_TTS_SDK ", encodeLog(errMsg) + " from JSONException!");
        } else if ((throwableMsg != null) && isSensitiveException(throwableMsg)) {
            Log.e("PERSONAL_TTS_SDK ", encodeLog(errMsg) + throwableMsg.getClass());
        } else if (throwableMsg != null) {
            Log.e("PERSONAL_TTS_SDK ", encodeLog(errMsg), throwableMsg);
        } else {
            Log.e("PERSONAL_TTS_SDK ", encodeLog(errMsg) + null);
        }
    }

    /**
     * Splits msg into MAX_LENGTH slices and encodes each one separately. For example, 4500
     * characters log as 2000, 2000 and 500, and exactly 4000 log as two slices.
     */
    private static void printLongLog(String tag, String msg) {
        if (!isLogD) {
            return;
        }

        int start = 0;
        while (start < msg.length()) {
            if (start + MAX_LENGTH >= msg.length()) {
                Log.d(tag, encodeLog(msg.substring(start)));
                break;
            } else {
                Log.d(tag, encodeLog(msg.substring(start, start + MAX_LENGTH)));
            }
            start += MAX_LENGTH;
        }
    }

    /**
     * '%' is escaped before '$', so the "%24" produced for '$' is not escaped a second time. For
     * example, "50%$" becomes "50%25%24".
     */
    private static String encodeLog(String msg) {
        String message = msg;
        if (message.indexOf('%') >= 0) {
            message = message.replace("%", "%25");
        }

        if (message.indexOf('$') >= 0) {
            message = message.replace("$", "%24");
        }

        final String jsonException = "org.json.JSONException";
        int index = message.indexOf(jsonException);
        if (index != OUT_OF_JSON_ARRAY_INDEX) {
            // Everything from the marker onward is dropped. For example, "a:
            // org.json.JSONException: x" becomes "a: _from JSONException!".
            message = message.substring(0, index) + FROM_JSON_EXCEPTION;
        }

        return message;
    }

    /**
     * isAssignableFrom also matches subclasses of each listed type. A throwable that matches is
     * logged by class name only, without its message or stack trace.
     */
    private static boolean isSensitiveException(Throwable throwableMsg) {
        boolean barracksException = (FileNotFoundException.class.isAssignableFrom(throwableMsg.getClass()))
                || (JarException.class.isAssignableFrom(throwableMsg.getClass()));
        boolean childException = (MissingResourceException.class.isAssignableFrom(throwableMsg.getClass()))
                || ("java.security.acl.NotOwnerException".equals(throwableMsg.getClass().getName()));
        boolean singleException = (ConcurrentModificationException.class.isAssignableFrom(throwableMsg.getClass()))
                || (BindException.class.isAssignableFrom(throwableMsg.getClass()));

        boolean isSensitiveException = (barracksException || childException) || (singleException)
                || (OutOfMemoryError.class.isAssignableFrom(throwableMsg.getClass()))
                || (StackOverflowError.class.isAssignableFrom(throwableMsg.getClass()));

        return isSensitiveException;
    }
}
