package com.hihonor.aipluginengine.risk;

import android.util.Log;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

public abstract class LogUtil {
    /**
     * Android tag used at every level. The caller's tag only appears inside the message text.
     */
    public static final String TAG = "RISK_SDK";

    private static final String DEBUG_ON = "3";

    private static final String DEBUG_OFF = "0";

    /**
     * Slice length for printLongLog, counted before encoding.
     */
    private static final int MAX_LENGTH = 2000;

    private static final String COLON = ": ";

    private static final int OUT_OF_JSON_ARRAY_INDEX = -1;

    /**
     * These flags are private and only init writes them, so every level stays enabled.
     */
    private static boolean isLogI = true;

    private static boolean isLogD = true;

    private static boolean isLogV = true;

    private static boolean isLogW = true;

    private static boolean isLogE = true;

    static {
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
     * isDebugable.
     *
     * @return true means debug level enabled
     */
    public static boolean isDebugable() {
        return isLogD;
    }

    /**
     * verbose
     *
     * @param tag Label of output module
     * @param msg Output information
     */
    public static void verbose(String tag, String msg) {
        if (isLogV) {
            Log.v(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * debug
     *
     * @param tag Label of output module
     * @param msg Output information
     */
    public static void debug(String tag, String msg) {
        if (isLogD) {
            // Only this overload splits long text into slices.
            printLongLog(TAG, tag + COLON + msg);
        }
    }

    /**
     * debug
     *
     * @param tag          Label of output module
     * @param throwableMsg Output information
     */
    public static void debug(String tag, Throwable throwableMsg) {
        if (isLogD) {
            Log.d(TAG, encodeLog(tag + COLON), throwableMsg);
        }
    }

    /**
     * debug
     *
     * @param tag          Label of output module
     * @param msg          Output information
     * @param throwableMsg Output information
     */
    public static void debug(String tag, String msg, Throwable throwableMsg) {
        if (isLogD) {
            Log.d(TAG, encodeLog(tag + COLON + msg), throwableMsg);
        }
    }

    /**
     * info
     *
     * @param tag Label of output module
     * @param msg Output information
     */
    public static void info(String tag, String msg) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * info
     *
     * @param tag          Label of output module
     * @param throwableMsg Output is information that is thrown
     */
    public static void info(String tag, Throwable throwableMsg) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON), throwableMsg);
        }
    }

    /**
     * info
     *
     * @param tag          Label of output module
     * @param msg          Output information
     * @param throwableMsg Output is information that is thrown
     */
    public static void info(String tag, String msg, Throwable throwableMsg) {
        if (isLogI) {
            Log.i(TAG, encodeLog(tag + COLON + msg), throwableMsg);
        }
    }

    /**
     * warning
     *
     * @param tag Label of output module
     * @param msg Output information
     */
    public static void warning(String tag, String msg) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * warning
     *
     * @param tag          Label of output module
     * @param throwableMsg Output is information that is thrown
     */
    public static void warning(String tag, Throwable throwableMsg) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON), throwableMsg);
        }
    }

    /**
     * warning
     *
     * @param tag          Label of output module
     * @param msg          Output information
     * @param throwableMsg Output is information that is thrown
     */
    public static void warning(String tag, String msg, Throwable throwableMsg) {
        if (isLogW) {
            Log.w(TAG, encodeLog(tag + COLON + msg), throwableMsg);
        }
    }

    /**
     * error
     *
     * @param tag Label of output module
     * @param msg Output information
     */
    public static void error(String tag, String msg) {
        if (isLogE) {
            Log.e(TAG, encodeLog(tag + COLON + msg));
        }
    }

    /**
     * error
     *
     * @param tag          Label of output module
     * @param throwableMsg Output is information that is thrown
     */
    public static void error(String tag, Throwable throwableMsg) {
        if (!isLogE) {
            return;
        }
        String errMsg = tag + COLON;
        final String jsonException = "from JSONException!";
        // Branch order matters. A JSONException logs only a fixed suffix, a listed exception logs
        // only its class, any other throwable logs the full stack trace, and null appends "null".
        if (throwableMsg != null && JSONException.class.isAssignableFrom(throwableMsg.getClass())) {
            Log.e(TAG, encodeLog(errMsg) + " " + jsonException);
        } else if (throwableMsg != null && isSensitiveException(throwableMsg)) {
            // The class name is appended after encoding, so it is not escaped.
            Log.e(TAG, encodeLog(errMsg) + throwableMsg.getClass());
        } else if (throwableMsg != null) {
            Log.e(TAG, encodeLog(errMsg), throwableMsg);
        } else {
            Log.e(TAG, encodeLog(errMsg) + null);
        }
    }

    /**
     * error
     *
     * @param tag          Label of output module
     * @param msg          Output information
     * @param throwableMsg Output is information that is thrown
     */
    public static void error(String tag, String msg, Throwable throwableMsg) {
        if (!isLogE) {
            return;
        }
        String errMsg = tag + COLON + msg;
        final String jsonException = "from JSONException!";
        // Same branches as error(tag, throwable), with msg kept in the prefix.
        if (throwableMsg != null && JSONException.class.isAssignableFrom(throwableMsg.getClass())) {
            Log.e(TAG, encodeLog(errMsg) + " " + jsonException);
        } else if (throwableMsg != null && isSensitiveException(throwableMsg)) {
            Log.e(TAG, encodeLog(errMsg) + throwableMsg.getClass());
        } else if (throwableMsg != null) {
            Log.e(TAG, encodeLog(errMsg), throwableMsg);
        } else {
            Log.e(TAG, encodeLog(errMsg) + null);
        }
    }

    /**
     * This method has no isLogD check of its own, so callers must gate it. For example, 4500
     * characters log as slices of 2000, 2000 and 500.
     */
    private static void printLongLog(String tag, String msg) {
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
     * '%' is escaped first, so the escapes added for '$', CR and LF are not escaped again.
     * Escaping CR and LF keeps each entry on one log line. For example, "a%\nb" becomes
     * "a%25%0Ab".
     */
    private static String encodeLog(String msg) {
        String message = msg;
        if (message.indexOf('%') >= 0) {
            message = message.replace("%", "%25");
        }
        if (message.indexOf('$') >= 0) {
            message = message.replace("$", "%24");
        }
        if (message.indexOf('\r') >= 0) {
            message = message.replace("\r", "%0D");
        }
        if (message.indexOf('\n') >= 0) {
            message = message.replace("\n", "%0A");
        }
        final String jsonException = "org.json.JSONException";
        int index = message.indexOf(jsonException);
        if (index != OUT_OF_JSON_ARRAY_INDEX) {
            // Everything from the marker onward is replaced. For example, "a:
            // org.json.JSONException: x" becomes "a:  from JSONException!".
            message = message.substring(0, index) + " " + "from JSONException!";
        }
        return message;
    }

    /**
     * isAssignableFrom also matches subclasses. A throwable that matches is logged by class name
     * only, without its message or stack trace.
     */
    private static boolean isSensitiveException(Throwable throwableMsg) {
        boolean barracksException = FileNotFoundException.class.isAssignableFrom(throwableMsg.getClass())
            || JarException.class.isAssignableFrom(throwableMsg.getClass());
        boolean childException = MissingResourceException.class.isAssignableFrom(throwableMsg.getClass())
            || "java.security.acl.NotOwnerException".equals(throwableMsg.getClass().getName());
        boolean bigException = barracksException || childException;
        boolean singleException = ConcurrentModificationException.class.isAssignableFrom(throwableMsg.getClass())
            || BindException.class.isAssignableFrom(throwableMsg.getClass());
        boolean isSensitiveException = bigException || singleException
            || OutOfMemoryError.class.isAssignableFrom(throwableMsg.getClass())
            || StackOverflowError.class.isAssignableFrom(throwableMsg.getClass());
        return isSensitiveException;
    }
}
