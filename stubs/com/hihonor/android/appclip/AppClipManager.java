// Stand-in for the Honor system AppClip (atomic service) SDK, com.hihonor.android.appclip.
// The system AppClip service is absent on this system: no app clip is installed, so a query finds none
// and a bind never connects (bindAppClip answers false).
package com.hihonor.android.appclip;

import java.util.ArrayList;
import java.util.List;

public class AppClipManager {
    private AppClipManager() {
    }

    public static List<AppClipInfo> queryAppClipInfos(AppClipIntent intent, int flags) {
        return new ArrayList<>();
    }

    public static boolean bindAppClip(AppClipIntent intent, AppClipConnection connection, int flags) {
        return false;
    }

    public static void unbindAppClip(AppClipConnection connection) {
        if (connection != null) {
            connection.onAppClipDisConnected(0);
        }
    }
}
