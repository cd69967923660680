package com.hihonor.magicvoice.voiceui.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.voiceui.common.util.HiCarReceiver;
import com.hihonor.magicvoice.voiceui.setting.EmptyLicenseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * When car mode starts, the assistant's screens close.
 */
@RunWith(RobolectricTestRunner.class)
public class HiCarReceiverTest {
    private static final String ACTION_HICAR_STARTED = "com.hihonor.hicar.ACTION_HICAR_STARTED";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.HIDE_OVERLAY_WINDOWS,
                "com.hihonor.hicar.HICAR_PERMISSION_SYSTEM");
        HiCarReceiver.registerHiCarReceiver();
    }

    @After
    public void tearDown() {
        HiCarReceiver.unRegisterHiCarReceiver();
    }

    @Test
    public void carModeStartClosesTheOpenScreensOnlyWhileHiCarRuns() {
        ActivityController<EmptyLicenseActivity> page = Robolectric.buildActivity(EmptyLicenseActivity.class).setup();

        // HiCar not running: the broadcast is ignored
        app.sendBroadcast(new Intent(ACTION_HICAR_STARTED));
        ShadowLooper.idleMainLooper();
        assertFalse(page.get().isFinishing());

        Settings.Global.putInt(app.getContentResolver(), "hicar_running_status", 1);
        app.sendBroadcast(new Intent(ACTION_HICAR_STARTED));
        ShadowLooper.idleMainLooper();
        assertTrue(page.get().isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
    }
}
