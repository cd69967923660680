/*
 * Wraps Android's Log so every tag gets a shared prefix and messages can use printf-style
 * arguments. Debug output is gated on system properties that are read once when the class loads,
 * so a change to those properties only applies after a restart. debug and devDebugged print only
 * when DEBUG_ENABLED is set, while info, warn and error always print. The Throwable overloads log
 * the full stack trace only when debug is enabled.
 */
package com.hihonor.magicvoice.common.log;

import android.util.Log;

import com.hihonor.magicvoice.fwk.android.os.SystemPropertiesFwk;

import java.util.Locale;

public class MvLog {
    private static final String TAG = "MagicVoice ";

    // debug logs are printed on debuggable builds or when the log user type is 3 or 5
    private static final String PROP_DEBUGGABLE = "ro.debuggable";

    private static final String PROP_USERTYPE = "ro.logsystem.usertype";

    /**
     * The user type property is read twice. When it is unset, the default of 1 makes both
     * comparisons false, so only ro.debuggable can turn debug on.
     */
    private static final boolean DEBUG_ENABLED = (SystemPropertiesFwk.getBoolean(PROP_DEBUGGABLE, false)
        || SystemPropertiesFwk.getInt(PROP_USERTYPE, 1) == 3
        || SystemPropertiesFwk.getInt(PROP_USERTYPE, 1) == 5);

    /**
     * Only an exact value of 1 turns this flag on. A missing or different value leaves it false
     * for the life of the process.
     */
    private static final boolean DEV_DEBUGGED = (SystemPropertiesFwk.getInt("magicvoice_dev_debugged", 0) == 1);

    private MvLog() {

    }

    /**
     * When the magicvoice_dev_debugged property is 1, DEV_DEBUGGED is true
     *
     * @return whether developer debugging is enabled
     */
    public static boolean isDevDebugged() {
        return DEV_DEBUGGED;
    }

    /**
     * With no args the message is returned as-is, so a literal percent sign only matters when
     * arguments are passed. Locale.ENGLISH keeps number formatting independent of the device
     * locale. On a mismatch, such as "%d" given a String, a fixed error is logged and the raw msg
     * is used.
     */
    private static String formatMsg(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(Locale.ENGLISH, msg, args);
        } catch (Exception e) {
            Log.e(TAG, "format msg error");
            return msg;
        }
    }

    public static void debug(String tag, String msg, Object... args) {
        if (DEBUG_ENABLED) {
            Log.d(wrapperTag(tag), formatMsg(msg, args));
        }
    }

    public static void devDebugged(String tag, String msg, Object... args) {
        // Output appears only when DEBUG_ENABLED is true: the else branch goes through debug,
        // which checks the same flag.
        if (isDevDebugged() && DEBUG_ENABLED) {
            Log.d(wrapperTag(tag), formatMsg(msg, args));
        } else {
            debug(tag, msg, args);
        }
    }

    public static void info(String tag, String msg, Object... args) {
        Log.i(wrapperTag(tag), formatMsg(msg, args));
    }

    public static void warn(String tag, String msg) {
        Log.w(wrapperTag(tag), msg);
    }

    public static void warn(String tag, String msg, Throwable e) {
        if (DEBUG_ENABLED) {
            Log.w(wrapperTag(tag), msg, e);
        } else {
            // Without debug logging, only e.getMessage() is appended, so the stack trace is
            // dropped and a null message prints as "null".
            Log.w(wrapperTag(tag), msg + " " + e.getMessage());
        }
    }

    public static void error(String tag, String msg) {
        Log.e(wrapperTag(tag), msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        if (DEBUG_ENABLED) {
            Log.e(wrapperTag(tag), msg, e);
        } else {
            Log.e(wrapperTag(tag), msg + " " + e.getMessage());
        }
    }

    /**
     * The tag is appended after TAG, which ends in a space, so the tag "Asr" becomes "MagicVoice
     * Asr".
     */
    private static String wrapperTag(String tag) {
        return TAG + tag;
    }
}
