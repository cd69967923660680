package com.hihonor.magicvoice.phoneaction;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.deskclock.ClockVoiceAssistService;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.util.PackageNameConst;
import com.hihonor.settings.HiVoiceSettingsService;

import org.robolectric.Shadows;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Sets up what the phone-action jobs meet on a phone: the app's config, the clock and settings apps'
 * voice services (stand-ins) bound the way Android binds them.
 */
public final class ClockTestSupport {
    /** the clock package the app resolved at its start (the new one when it was installed then, else the old) */
    public static final String DESKCLOCK = PackageNameConst.PACKAGE_NAME_DESKCLOCK;

    private ClockTestSupport() {
    }

    public static void initApp(Application app) {
        IAssistantConfig.getInstance().setAppContext(app);
    }

    /**
     * The clock app is installed, running, and serves its voice channel.
     */
    public static ClockVoiceAssistService installClock(Application app) {
        ClockVoiceAssistService.clear();
        installPackage(app, DESKCLOCK);
        ClockVoiceAssistService clock = new ClockVoiceAssistService();
        Intent bind = new Intent(ClockVoiceAssistService.ACTION).setPackage(DESKCLOCK);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(DESKCLOCK, ClockVoiceAssistService.class.getName()), clock.getBinder());
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = DESKCLOCK;
        Shadows.shadowOf(app.getSystemService(ActivityManager.class))
                .setProcesses(Collections.singletonList(process));
        return clock;
    }

    /**
     * Another app is installed.
     */
    public static void installPackage(Application app, String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The settings app serves its voice channel.
     */
    public static HiVoiceSettingsService installSettings(Application app, String settingsPackage) {
        HiVoiceSettingsService.clear();
        HiVoiceSettingsService settings = new HiVoiceSettingsService();
        // the settings app's service as the app names it (component and action)
        ComponentName service = new ComponentName(settingsPackage,
                "com.android.settings.hivoice.service.HiVoiceSettingsService");
        Intent bind = new Intent(HiVoiceSettingsService.ACTION).setComponent(service);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, settings.getBinder());
        return settings;
    }

    /**
     * Runs work on another thread (as the app's executor threads do) while the main looper delivers the
     * service connections it waits for.
     */
    public static <T> T offMain(java.util.concurrent.Callable<T> work) {
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(work);
        new Thread(task, "clock-test").start();
        if (!waitFor(task::isDone, Waits.ALLOWANCE_MS)) {
            throw new AssertionError("timed out");
        }
        try {
            return task.get();
        } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper (where Android delivers service connections) until the condition holds or
     * the time is up.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        return Waits.waitIdling(condition, timeoutMs);
    }
}
