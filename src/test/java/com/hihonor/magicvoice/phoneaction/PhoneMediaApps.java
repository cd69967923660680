package com.hihonor.magicvoice.phoneaction;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.autonavi.data.service.manager.DataProtocolManager;
import com.netease.cloudmusic.third.api.CMApiService;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's music, map and video apps for a run of the whole app: the NetEase Cloud Music app serving its
 * API (stand-in CMApiService), the Amap app (its data service is the SDK stand-in) running at a version the
 * assistant drives, and iQIYI; each with a launcher activity, the music and map apps running.
 */
public final class PhoneMediaApps {
    public static final String MUSIC = "com.netease.cloudmusic";

    public static final String IQIYI = "com.qiyi.video";

    private PhoneMediaApps() {
    }

    public static void install(Application app) {
        installPackage(app, MUSIC, "8.0.0", 20000L);
        installPackage(app, DataProtocolManager.AMAP_PACKAGE, "13.5.0", 1L);
        installPackage(app, IQIYI, "12.0", 1L);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(CMApiService.ACTION).setPackage(MUSIC),
                new ComponentName(MUSIC, CMApiService.class.getName()), new CMApiService().getBinder());
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        if (activityManager.getRunningAppProcesses() != null) {
            processes.addAll(activityManager.getRunningAppProcesses());
        }
        for (String running : new String[] {MUSIC, DataProtocolManager.AMAP_PACKAGE}) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = running;
            processes.add(process);
        }
        Shadows.shadowOf(activityManager).setProcesses(processes);
    }

    /**
     * An installed app with a launcher entry, as the phone's package manager lists it.
     */
    public static void installPackage(Application app, String packageName, String versionName, long versionCode) {
        installPackage(app, packageName, versionName, versionCode, null);
    }

    /**
     * An installed app with a launcher entry, shown under the given name (its package name when null).
     */
    public static void installPackage(Application app, String packageName, String versionName, long versionCode,
            String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }
}
