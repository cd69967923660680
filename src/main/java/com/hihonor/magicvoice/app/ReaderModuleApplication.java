/*
 * Reader module start hook: onCreate stores the application context and a main-looper Handler in
 * static fields, and the static getters return null until then. Configuration changes are only
 * logged.
 */
package com.hihonor.magicvoice.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.magicvoice.common.log.MvLog;

public class ReaderModuleApplication implements IModuleApplication {

    private static final String TAG = "ReaderApp";
    private static Context sAppContext;
    private static Handler sMainHandler;

    @Override
    public void onCreate(Application application) {
        sAppContext = application.getApplicationContext();
        // Bound to the main looper, so anything posted through it runs on the UI thread.
        sMainHandler = new Handler(Looper.getMainLooper());
        MvLog.debug(TAG, "onCreate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MvLog.debug(TAG, "onConfigurationChanged:" + newConfig);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }
}
