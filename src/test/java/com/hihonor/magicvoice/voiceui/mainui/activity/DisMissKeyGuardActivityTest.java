package com.hihonor.magicvoice.voiceui.mainui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.hihonor.magicvoice.Phone;
import com.hihonor.magicvoice.phone.PhoneLock;
import com.hihonor.magicvoice.startup.MagicVoiceActivity;
import com.hihonor.magicvoice.voiceui.mainui.FloatTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * A task that needs the phone unlocked asks for the keyguard to go away and carries on
 * once the user has unlocked.
 */
@RunWith(RobolectricTestRunner.class)
public class DisMissKeyGuardActivityTest {
    @After
    public void tearDown() {
        FloatTestSupport.clearAnswers();
    }

    @Test
    public void lockedPhoneIsUnlockedForTheTask() throws Exception {
        Application app = FloatTestSupport.readyUser();
        FloatTestSupport.answer("read my messages", "UserInteraction", "UnlockScreen", "{}");
        FloatTestSupport.start(app, MagicVoiceActivity.class, new Intent(Intent.ACTION_MAIN));
        Phone.lockScreen(app, true);
        // the app may read the lock state (its manifest asks for the lock screen's permission)
        Shadows.shadowOf(app).grantPermissions("com.android.hihonor.magazineunlock.permission.READ");

        FloatTestSupport.say("read my messages");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DisMissKeyGuardActivity.class.getName(), started.getComponent().getClassName());

        Activity unlock = Robolectric.buildActivity(DisMissKeyGuardActivity.class, started).setup().get();
        assertFalse(unlock.isFinishing());
        // the person enters the PIN
        PhoneLock.press(app, "unlock");
        FloatTestSupport.settle();
        assertTrue(unlock.isFinishing());
    }
}
