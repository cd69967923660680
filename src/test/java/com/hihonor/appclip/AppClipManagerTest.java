package com.hihonor.appclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.hihonor.appclipmanagerservice.AppClipManagerService;
import com.hihonor.appclipmanagerservice.BrightnessClipEntryService;
import com.hihonor.magicvoice.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The app-clip client finds a clip by its intent through the clip manager and performs
 * it in the offering app; a clip missing a parameter asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppClipManagerTest {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static <T> T offMain(Callable<T> call) throws Exception {
        Future<T> future = EXECUTOR.submit(call);
        Waits.waitIdling(future::isDone);
        return future.get(Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS);
    }

    @Test
    public void clipIsFoundByIntentAndPerformed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName manager = new ComponentName(AppClipManagerService.PACKAGE,
                "com.hihonor.appclipmanagerservice.AppClipManagerService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(manager), manager,
                new AppClipManagerService().onBind(null));
        ComponentName entry = new ComponentName(AppClipManagerService.PACKAGE, BrightnessClipEntryService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(entry), entry,
                new BrightnessClipEntryService() {
                    {
                        attachBaseContext(app);
                    }
                }.onBind(null));

        AppClipManager clips = offMain(() -> AppClipManager.getInstance(app));
        List<AppClipInfo> infos = clips.queryAppClipInfos(new Intent(AppClipIntent.ACTION_SETTINGS_LIGHT), 0);
        assertEquals(1, infos.size());
        assertEquals("Screen brightness", infos.get(0).label);
        assertTrue(clips.queryAppClipInfos(new Intent("com.example.none"), 0).isEmpty());

        IAppClip clip = offMain(() -> clips.queryAppClips(new Intent(AppClipIntent.ACTION_SETTINGS_LIGHT)));
        assertNotNull(clip);
        PerformResult ask = clip.perform(new Bundle(), 0);
        assertEquals(PerformResult.STATUS_CONFIRM_PARAMETER, ask.mNextActionType);
        assertEquals("level", ask.mConfirmParameterName);
        Bundle level = new Bundle();
        level.putInt("level", 200);
        PerformResult done = clip.perform(level, 0);
        assertEquals(PerformResult.STATUS_COMPLETED_EXIT, done.mNextActionType);
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void firstCallOnTheMainThreadGetsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName manager = new ComponentName(AppClipManagerService.PACKAGE,
                "com.hihonor.appclipmanagerservice.AppClipManagerService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(manager), manager,
                new AppClipManagerService().onBind(null));
        AppClipManager.sInstance = null;
        AppClipManager.mAppClipService = null;

        List<AppClipInfo> infos = AppClipManager.getInstance(app)
                .queryAppClipInfos(new Intent(AppClipIntent.ACTION_SETTINGS_LIGHT), 0);
        assertNotNull(infos);
        assertEquals(1, infos.size());
    }
}
