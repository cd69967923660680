package com.hihonor.magicvoice.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.mainui.FloatTestSupport;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The start service opens the float window and starts listening, after the gates it
 * checks first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAssistantServiceTest {
    private static final String START_MODE = "com.hihonor.magicvoice.extra.SERVICE_START_MODE";

    private static void startService(Application app, Intent intent) {
        Robolectric.buildService(StartAssistantService.class, intent).create().startCommand(0, 1);
        FloatTestSupport.settle();
        FloatTestSupport.followStarts(app);
    }

    @Test
    public void voiceWakeupOpensTheWindowAndListens() {
        Application app = FloatTestSupport.readyUser();
        startService(app, new Intent("com.hihonor.magicvoice.services.STARTASSISTANT").putExtra(START_MODE, 4)
                .putExtra("autoRecord", true));
        FloatWindowView window = FloatWindowManager.getInstance().getFloatWindowView();
        assertNotNull(window);
        assertTrue(window.isAttachedToWindow());
        assertTrue("recording for the utterance", PlatformAppMgr.SDK.isRecording());
    }

    @Test
    public void unfinishedGuideIsShownInsteadOfTheWindow() {
        Application app = FloatTestSupport.readyUser();
        PrivacyUtil.setGuideFinished(false);
        Robolectric.buildService(StartAssistantService.class,
                new Intent().putExtra(START_MODE, 4)).create().startCommand(0, 1);
        FloatTestSupport.settle();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.hihonor.magicvoice.voiceui.guide.freewakeup.FreeWakeupGuideActivity",
                started.getComponent().getClassName());
        assertNull(FloatWindowManager.getInstance().getFloatWindowView());
    }

    @Test
    public void webSearchStartNeedsTheHeadsetWakeupSwitch() {
        Application app = FloatTestSupport.readyUser();
        startService(app, new Intent("android.speech.action.WEB_SEARCH"));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
        assertNull(FloatWindowManager.getInstance().getFloatWindowView());

        PlatformAppMgr.Storage.APP_SHARE.set("wire_control_wakeup_switch", true);
        startService(app, new Intent("android.speech.action.WEB_SEARCH"));
        assertNotNull(FloatWindowManager.getInstance().getFloatWindowView());
    }
}
