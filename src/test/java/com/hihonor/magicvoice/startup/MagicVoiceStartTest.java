package com.hihonor.magicvoice.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.hihonor.magicvoice.voiceui.VoiceUiTestSupport;
import com.hihonor.magicvoice.voiceui.common.util.PrivacyUtil;
import com.hihonor.magicvoice.voiceui.guide.freewakeup.FreeWakeupGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * CORE-5: the launcher entry of a consenting user goes to the wake-up guide first, then to the
 * floating assistant's host activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicVoiceStartTest {
    @Test
    public void launcherEntryOpensTheFloatingAssistant() {
        Application app = VoiceUiTestSupport.agreedUser();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MagicVoiceActivity.class);
        // right after the consent the wake-up guide comes first
        Robolectric.buildActivity(MagicVoiceActivity.class, launch).setup();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FreeWakeupGuideActivity.class.getName(), next.getComponent().getClassName());

        PrivacyUtil.setGuideFinished(true);
        Robolectric.buildActivity(MagicVoiceActivity.class, launch).setup();
        ShadowLooper.idleMainLooper();
        next = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MagicFloatActivity.class.getName(), next.getComponent().getClassName());

    }
}
