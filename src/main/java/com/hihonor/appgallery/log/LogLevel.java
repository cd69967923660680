package com.hihonor.appgallery.log;

import android.util.Log;

/**
 * Names of the android.util.Log priorities as written in log lines.
 */
public final class LogLevel {
    private LogLevel() {
    }

    public static String priorityToString(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                return String.valueOf(priority);
        }
    }
}
