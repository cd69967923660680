/*
 * Checks whether this app holds every permission named in a list.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    private PermissionUtils() {
    }

    /**
     * True only if every listed permission is granted; a null context or array gives false, and an
     * empty array gives true.
     */
    public static boolean checkPermissions(Context context, String... permission) {
        if (context == null || permission == null) {
            return false;
        }

        for (String perm : permission) {
            if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

}
