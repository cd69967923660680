package com.hihonor.magicvoice.phonebase.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * Helpers for customised device behaviour.
 *
 */
public final class CustomizeUtils {
    private static final String TAG = "CustomizeUtils";

    private CustomizeUtils() {
    }

    /**
     * Brings the home screen (launcher) to the front.
     *
     * @param context context
     */
    public static void goBackToLauncher(Context context) {
        if (context == null) {
            MvLog.warn(TAG, "goBackToLauncher: context is null");
            return;
        }
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            context.startActivity(home);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "goBackToLauncher: no launcher");
        }
    }
}
