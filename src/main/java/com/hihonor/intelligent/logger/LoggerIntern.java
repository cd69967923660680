package com.hihonor.intelligent.logger;

import android.util.Log;

/**
 * Logger writing to the Android log under one tag.
 */
public class LoggerIntern implements Logger {
    private final String tag;

    public LoggerIntern(String tag) {
        this.tag = tag;
    }

    @Override
    public void debug(String message) {
        Log.d(tag, String.valueOf(message));
    }

    @Override
    public void warn(String message) {
        Log.w(tag, String.valueOf(message));
    }

    @Override
    public void info(String message) {
        Log.i(tag, String.valueOf(message));
    }

    @Override
    public void error(String message) {
        Log.e(tag, String.valueOf(message));
    }
}
