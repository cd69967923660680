// Stand-in for the Honor power-genie SDK class com.hihonor.android.pgmng.plug.PowerKit (app type query).
// The package type comes from Android's ApplicationInfo.category: 5 for a game, 0 otherwise, -1 when the
// package is unknown.
package com.hihonor.android.pgmng.plug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

public class PowerKit {
    private static final int TYPE_GAME = 5;

    private static final PowerKit INSTANCE = new PowerKit();

    public static PowerKit getInstance() {
        return INSTANCE;
    }

    public int getPkgType(Context context, String pkgName) throws RemoteException {
        if (context == null || pkgName == null) {
            return -1;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, 0);
            return info.category == ApplicationInfo.CATEGORY_GAME ? TYPE_GAME : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
