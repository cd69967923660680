package com.hihonor.magicvoice.phonebase.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Looper;
import android.os.Process;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The app's start makes the settings memory cache live in the main and wakeup processes; a
 * value written through the provider (by another process or app) reaches the cache through its
 * observer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsCacheStartTest {
    private static final String KEY = "drive_mode_bt_auto_enter_switch";

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return Waits.waitIdling(condition);
    }

    private static boolean observed(ContentResolver resolver) {
        // the cache's own observer: a cursor the cache's first load holds open registers one of its own
        return Shadows.shadowOf(resolver).getContentObservers(StorageManager.Settings.CONTENT_URI).stream()
                .anyMatch(observer -> observer instanceof SettingsMemCache.SettingsObserver);
    }

    @Test
    public void startMakesTheCacheLiveOnlyInItsProcessesAndProviderWritesReachIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        assertTrue("main-process start registers the cache observer", waitFor(() -> observed(resolver)));

        ContentValues values = new ContentValues();
        values.put(StorageManager.Settings.NAME, KEY);
        values.put(StorageManager.Settings.VALUE, "1");
        resolver.insert(StorageManager.Settings.CONTENT_URI, values);
        assertTrue(waitFor(() -> "1".equals(SettingsMemCache.getString(KEY, true))));

        values.put(StorageManager.Settings.VALUE, "0");
        resolver.update(StorageManager.Settings.CONTENT_URI, values, "name=?", new String[]{KEY});
        assertTrue(waitFor(() -> "0".equals(SettingsMemCache.getString(KEY, true))));
        assertEquals(0, PlatformAppMgr.Storage.APP_SHARE.getInt(KEY, -1));

        // the interactor process keeps no cache; the wakeup process does
        PlatformAppMgr.Storage.MANAGER.clear();
        startAs(app, "com.hihonor.magicvoice:interactor");
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(observed(resolver));
        startAs(app, "com.hihonor.magicvoice:wakeup");
        assertTrue(waitFor(() -> observed(resolver)));
    }

    private static void startAs(Application app, String processName) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = processName;
        info.pid = Process.myPid();
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
        app.onCreate();
    }
}
