// Stand-in for the Honor system SDK class com.hihonor.android.content.pm.PackageManagerEx, over the hidden
// PackageManager.queryIntentActivitiesAsUser.
package com.hihonor.android.content.pm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class PackageManagerEx {
    private PackageManagerEx() {
    }

    public static List<ResolveInfo> queryIntentActivitiesAsUser(PackageManager pm, Intent intent, int flags,
            int userId) {
        return pm.queryIntentActivitiesAsUser(intent, flags, userId);
    }
}
