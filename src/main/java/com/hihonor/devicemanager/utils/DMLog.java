package com.hihonor.devicemanager.utils;

import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;

public class DMLog {
    private static LogWriter writer;

    /**
     * Processes with a uid above 10000 log under "DMLog-OUT"; uid 10000 itself and lower system
     * uids use "DMLog".
     */
    private static final String TAG = Process.myUid() > 10000 ? "DMLog-OUT" : "DMLog";

    private DMLog() {

    }

    /**
     * enable the log wrote to file
     *
     * @param cacheDir cacheDir
     */
    public static void enableLogToFile(String cacheDir) {
        // Each call replaces the writer. Until this is called, messages go only to logcat.
        writer = new LogWriter(cacheDir);
    }

    /**
     * verbose log
     *
     * @param tag tag
     * @param em  msg
     */
    public static void v(@NonNull String tag, @NonNull String em) {
        // Logcat gets the caller's tag folded into the message, while the file line keeps the tag
        // as its own field.
        Log.v(TAG, tag + ":" + em);
        if (writer != null) {
            writer.writeLogToFile(Log.VERBOSE, tag, em);
        }
    }

    /**
     * debug log
     *
     * @param tag tag
     * @param em  msg
     */
    public static void d(@NonNull String tag, @NonNull String em) {
        Log.d(TAG, tag + ":" + em);
        if (writer != null) {
            writer.writeLogToFile(Log.DEBUG, tag, em);
        }
    }

    /**
     * info log
     *
     * @param tag tag
     * @param em  msg
     */
    public static void i(@NonNull String tag, @NonNull String em) {
        Log.i(TAG, tag + ":" + em);
        if (writer != null) {
            writer.writeLogToFile(Log.INFO, tag, em);
        }
    }

    /**
     * warn log
     *
     * @param tag tag
     * @param em  msg
     */
    public static void w(@NonNull String tag, @NonNull String em) {
        Log.w(TAG, tag + ":" + em);
        if (writer != null) {
            writer.writeLogToFile(Log.WARN, tag, em);
        }
    }

    /**
     * error log
     *
     * @param tag tag
     * @param em  msg
     */
    public static void e(@NonNull String tag, @NonNull String em) {
        Log.e(TAG, tag + ":" + em);
        if (writer != null) {
            writer.writeLogToFile(Log.ERROR, tag, em);
        }
    }

    /**
     * recordInfo log
     *
     * @param tag tag
     * @param em  msg
     */
    public static void r(@NonNull String tag, @NonNull String em) {
        // Logged at INFO level in both logcat and the file, so the output cannot be told apart
        // from i().
        Log.i(TAG, tag + ":" + em);
        if (writer != null) {
            writer.writeLogToFile(Log.INFO, tag, em);
        }
    }

    /**
     * print exception stack
     *
     * @param tag       tag
     * @param throwable e
     */
    public static void printStackTrace(@NonNull String tag, @NonNull Throwable throwable) {
        // The whole stack trace is written as a single error entry.
        e(tag, Log.getStackTraceString(throwable));
    }
}
