package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.VoiceCommandRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs phoneaction-20 (calendar) and -21 (video creation) go to the apps' atomic services through the
 * system app-clip framework. This system has no app-clip service (base's stand-in finds no clip), so what
 * runs is the branch for a service that cannot be found: the user is told, nothing hangs.
 */
@RunWith(RobolectricTestRunner.class)
public class AtomicServiceCommandsTest {
    private VoiceCommandRig rig;

    @Before
    public void setUp() {
        rig = new VoiceCommandRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void calendarCommandWithoutTheCalendarServiceIsAnswered() {
        rig.say("add a meeting tomorrow at 3", "Command", "CalendarMessenger",
                "{\"command\":\"com.hihonor.intent.utilities.schedule.CREATE\",\"slots\":{}}");

        Context app = RuntimeEnvironment.getApplication();
        String[] replies = app.getResources().getStringArray(R.array.reply_language_for_function_restored);
        long end = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        boolean answered = false;
        while (!answered && System.currentTimeMillis() < end) {
            for (String reply : replies) {
                answered |= rig.uiShows(reply, 200);
            }
        }
        assertTrue(rig.uiMessages().toString(), answered);
    }

    @Test
    public void videoCreationWithoutTheEditorServiceIsAnswered() {
        rig.say("make a video of my trip", "Media", "MediaCreation",
                "{\"originText\":\"make a video of my trip\",\"entityInfo\":\"{\\\"event\\\":\\\"trip\\\"}\"}");

        String notAvailable = RuntimeEnvironment.getApplication().getString(R.string.media_appClipInfo_is_null);
        assertTrue(rig.uiMessages().toString(), rig.uiShows(notAvailable, Waits.ALLOWANCE_MS));
    }
}
