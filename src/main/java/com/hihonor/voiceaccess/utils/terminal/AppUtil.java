package com.hihonor.voiceaccess.utils.terminal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hihonor.voiceaccess.utils.log.RunLog;

/**
 * Facts about the calling app.
 */
public final class AppUtil {
    private static final String TAG = "AppUtil";

    private AppUtil() {
    }

    /**
     * Version code of the app, or 0 when it can't be read.
     *
     * @param context context
     * @return version code
     */
    public static long getCurrentVersionCode(Context context) {
        if (context == null) {
            return 0L;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            RunLog.e(TAG, "getCurrentVersionCode", e);
            return 0L;
        }
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
