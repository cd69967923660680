package com.hihonor.searchservice.tools;

import android.util.Log;

import com.hihonor.searchservice.logger.LogAdapter;

/**
 * Writes the search SDK's log lines to logcat.
 */
public class AndroidLogAdapter implements LogAdapter {
    @Override
    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg == null ? "" : msg);
    }
}
