/*
 * Reports the current process uid and whether the user who owns that uid is unlocked.
 */
package com.hihonor.devicemanager.utils;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

/**
 * UserUtils
 */
public class UserUtils {
    private static final String TAG = "UserUtils";

    public static int getUid() {
        return Process.myUid();
    }

    /**
     * is user unlocked
     *
     * @param context context
     * @return is user unlocked
     */
    public static boolean isUserUnlocked(Context context) {
        UserManager mUserManager = context.getSystemService(UserManager.class);
        if (mUserManager != null) {
            // The user is derived from this process's uid. When UserManager is unavailable, the
            // method returns false instead of throwing.
            return mUserManager.isUserUnlocked(UserHandle.getUserHandleForUid(getUid()));
        } else {
            DMLog.w(TAG, "UserManager service is null, cannot get status for user. return false");
            return false;
        }
    }
}
