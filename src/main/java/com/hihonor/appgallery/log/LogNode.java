package com.hihonor.appgallery.log;

import android.content.Context;

/**
 * One place log lines are written to.
 */
public interface LogNode {
    void init(Context context, LogParam logParam);

    void println(String order, int logLevel, String tag, String msg, Throwable th);
}
