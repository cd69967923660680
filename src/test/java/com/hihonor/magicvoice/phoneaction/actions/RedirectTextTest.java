package com.hihonor.magicvoice.phoneaction.actions;

import static org.junit.Assert.assertTrue;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phoneaction.VoiceCommandRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A dialog answer that redirects the text (FullScene.RedirectText, isDis 1) has the text
 * recognised again in the voice session, and its own answer runs.
 */
@RunWith(RobolectricTestRunner.class)
public class RedirectTextTest {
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
    public void aRedirectedTextIsRecognisedAgain() {
        rig.answer("play Red Bean", VoiceCommandRig.directive("UserInteraction", "DisplayText",
                "{\"text\":\"Playing Red Bean\"}"));

        rig.say("the song about red beans", "FullScene", "RedirectText", "{\"asrText\":\"play Red Bean\",\"isDis\":1}");

        assertTrue(rig.uiMessages().toString(), rig.uiShows("Playing Red Bean", Waits.ALLOWANCE_MS));
    }
}
