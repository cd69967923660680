/*
 * Writes each log line to Android logcat at the matching priority, replacing a null tag or message
 * with an empty string; it needs no setup, so init does nothing.
 */
package com.hihonor.appgallery.log.nodes;

import android.content.Context;
import android.util.Log;

import com.hihonor.appgallery.log.LogNode;
import com.hihonor.appgallery.log.LogParam;

public final class LogcatNode implements LogNode {

    @Override
    public void init(Context context, LogParam logParam) {
    }

    @Override
    public void println(String order, int logLevel, String tag, String msg, Throwable th) {
        if (tag == null) {
            tag = "";
        }
        if (msg == null) {
            msg = "";
        }
        switch (logLevel) {
            case Log.ERROR:
                Log.e(tag, msg, th);
                break;
            case Log.WARN:
                Log.w(tag, msg, th);
                break;
            case Log.INFO:
                Log.i(tag, msg, th);
                break;
            case Log.DEBUG:
                Log.d(tag, msg, th);
                break;
            case Log.VERBOSE:
                Log.v(tag, msg, th);
                break;
            // Levels outside VERBOSE to ERROR, such as Log.ASSERT, are dropped without output.
            default:
                break;
        }
    }
}
