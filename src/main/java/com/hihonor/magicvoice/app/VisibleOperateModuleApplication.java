/*
 * VisibleOperate module start hook that keeps only the application context in a static field set
 * by onCreate. getAppContext returns null before that, and configuration changes are ignored.
 */
package com.hihonor.magicvoice.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.hihonor.magicvoice.common.log.MvLog;

public class VisibleOperateModuleApplication implements IModuleApplication {

    private static final String TAG = "VisibleOperateModuleApplication";

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate(Application application) {
        MvLog.debug(TAG, "onCreate");
        sAppContext = application.getApplicationContext();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
