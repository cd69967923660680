package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertTrue;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phoneaction.PhoneAtomicServices;
import com.hihonor.magicvoice.phoneaction.VoiceCommandRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Calendar and video-creation commands go to the apps' atomic services through the
 * system app-clip framework: the phone's calendar and video editor have registered theirs (PhoneAtomicServices,
 * as on the runner's phone).
 */
@RunWith(RobolectricTestRunner.class)
public class AtomicServiceCommandsTest {
    private VoiceCommandRig rig;

    @Before
    public void setUp() {
        PhoneAtomicServices.install(RuntimeEnvironment.getApplication());
        rig = new VoiceCommandRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void aCreatedEventIsFoundByAQueryOfItsDay() {
        rig.say("add a dentist visit on December 16 at 3 pm", "Command", "CalendarMessenger",
                "{\"command\":\"com.hihonor.intent.utilities.schedule.CREATE\",\"slots\":{"
                        + "\"event\":{\"normalValue\":\"dentist visit\"},\"date\":{\"start\":\"2026-12-16 15:00:00\"}}}");
        assertTrue(rig.uiMessages().toString(), rig.uiShows("Created dentist visit at 2026-12-16 15:00:00", Waits.ALLOWANCE_MS));

        rig.say("what is on my calendar on December 16", "Command", "CalendarMessenger",
                "{\"command\":\"com.hihonor.intent.utilities.schedule.CHECK\",\"slots\":{"
                        + "\"date\":{\"start\":\"2026-12-16 00:00:00\",\"end\":\"2026-12-16 23:59:59\"}}}");
        assertTrue(rig.uiMessages().toString(), rig.uiShows("Found dentist visit at 2026-12-16 15:00:00", Waits.ALLOWANCE_MS));
    }

    @Test
    public void videoCreationReachesTheVideoEditor() {
        rig.say("make a video of my trip to the sea", "Media", "MediaCreation",
                "{\"command\":\"com.hihonor.intent.utilities.media.CREATE\",\"originText\":\"make a video of my trip"
                        + " to the sea\",\"entityInfo\":\"{\\\"event\\\":\\\"trip to the sea\\\"}\"}");

        assertTrue(PhoneAtomicServices.videoEditor().getRequests().toString(),
                com.hihonor.magicvoice.phoneaction.DirectiveTestSupport.waitFor(() -> PhoneAtomicServices.videoEditor()
                        .getRequests().stream().anyMatch(request -> "trip to the sea".equals(request.get("event"))
                                && "make a video of my trip to the sea".equals(request.get("media_semantics"))), Waits.ALLOWANCE_MS));
    }
}
