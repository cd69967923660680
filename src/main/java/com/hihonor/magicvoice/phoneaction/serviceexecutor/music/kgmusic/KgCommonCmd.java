/*
 * Launches the music app with a VIEW intent and reports the outcome as 0 or -1; the class holds
 * only this static method behind a private constructor.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.kgmusic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

public class KgCommonCmd {
    /**
     * error code of starting kugou music app
     */
    private static final int START_FAIL = -1;

    private static final String TAG = KgCommonCmd.class.getSimpleName();

    private KgCommonCmd() {

    }

    /**
     * start Kugou music app
     *
     * @param context     context
     * @param packageName package name
     * @param action      action
     * @return 0: normal <br/> -1: error occurred
     */
    public static int startKugou(Context context, String packageName, String action) {
        // The result starts at the failure code, so every early return and caught exception
        // reports -1; it becomes 0 only after startActivity returns.
        int result = START_FAIL;
        try {
            if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(action)) {
                return result;
            }
            // action is appended as-is to the extparam2 query value, without URL encoding.
            String uriStr = "kugou://m.kugou.com/home?extparam2=" + action;
            Intent intent = new Intent();
            intent.putExtra("cmd", "start");
            intent.putExtra("packageName", packageName);
            // This flag is needed when context is not an Activity, since such a context has no
            // task for the new activity to join.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The intent targets a fixed package, so the packageName argument travels only as an
            // extra and does not choose which app opens.
            intent.setPackage("com.kugou.android");
            intent.setAction("android.intent.action.VIEW");
            final Uri uri = Uri.parse(uriStr);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "ActivityNotFoundException");
            return result;
        } catch (SecurityException e) {
            MvLog.error(TAG, "SecurityException");
            return result;
        }
        result = 0;
        return result;
    }

}
