package com.hihonor.magicvoice.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.hihonor.deskclock.ClockVoiceAssistService;
import com.hihonor.magicvoice.phoneaction.actions.ClockActionGroup;
import com.hihonor.magicvoice.phonebase.util.PackageNameConst;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's clock app for a run of the whole app: installed under the package the alarm skill checks
 * and the one the app resolved at its start, running beside this app, serving its voice channel
 * (the stand-in ClockVoiceAssistService).
 */
public final class PhoneClockApp {
    private PhoneClockApp() {
    }

    public static void install(Application app) {
        ClockVoiceAssistService.clear();
        installPackage(app, ClockActionGroup.DESK_CLOCK_PKG_NAME);
        installPackage(app, PackageNameConst.PACKAGE_NAME_DESKCLOCK);
        Intent bind = new Intent(ClockVoiceAssistService.ACTION).setPackage(PackageNameConst.PACKAGE_NAME_DESKCLOCK);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(PackageNameConst.PACKAGE_NAME_DESKCLOCK, ClockVoiceAssistService.class.getName()),
                new ClockVoiceAssistService().getBinder());
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        if (activityManager.getRunningAppProcesses() != null) {
            processes.addAll(activityManager.getRunningAppProcesses());
        }
        ActivityManager.RunningAppProcessInfo clock = new ActivityManager.RunningAppProcessInfo();
        clock.processName = PackageNameConst.PACKAGE_NAME_DESKCLOCK;
        processes.add(clock);
        Shadows.shadowOf(activityManager).setProcesses(processes);
    }

    /**
     * An installed, enabled app package with its launcher entry.
     */
    public static void installPackage(Application app, String packageName) {
        com.hihonor.magicvoice.phoneaction.PhoneMediaApps.installPackage(app, packageName, null, 0L);
    }
}
