package com.hihonor.magicvoice.phoneaction.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.DirectiveTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK proxy loads the TTS front (TtsAbilityProxy) by name, and what the app asks it
 * to say goes through the local TTS ability and the VoiceKit synthesizer to the phone's speech engine;
 * speech is only allowed while the assistant is in front, or when the request may speak in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class TtsAbilityProxyTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ClockTestSupport.initApp(app);
        com.hihonor.magicvoice.Phone.speechEngine(app);
        PlatformAppMgr.SDK.initTts();
        DirectiveTestSupport.waitFor(() -> PlatformAppMgr.SDK.getTtsAbility() != null, Waits.ALLOWANCE_MS);
    }

    @Test
    public void textIsSpokenOnlyWhileTheAssistantIsInFrontOrWhenItMaySpeakInTheBackground() {
        PlatformAppMgr.SDK.textToSpeak("Nobody hears this", new Intent());
        assertNull(DirectiveTestSupport.spokenText(3000));

        PlatformAppMgr.SDK.textToSpeak("Spoken in the background", new Intent().putExtra("support_back_speak", true));
        assertEquals("Spoken in the background", DirectiveTestSupport.spokenText(Waits.ALLOWANCE_MS));

        DirectiveTestSupport.showAssistantPanel(app);
        PlatformAppMgr.SDK.textToSpeak("Your alarm is set", new Intent());
        assertTrue(DirectiveTestSupport.waitFor(
                () -> "Your alarm is set".equals(DirectiveTestSupport.spokenText(100)), Waits.ALLOWANCE_MS));
    }
}
