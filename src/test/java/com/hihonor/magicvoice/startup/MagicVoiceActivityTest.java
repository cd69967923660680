package com.hihonor.magicvoice.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.hihonor.magicvoice.voiceui.mainui.FloatTestSupport;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/**
 * CORE-5 with VOICEUI-1/2: the launcher entry opens the floating voice window, and a typed
 * utterance shows in the conversation together with the engine's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicVoiceActivityTest {
    @After
    public void tearDown() {
        FloatTestSupport.clearAnswers();
    }

    @Test
    public void launcherOpensTheFloatWindowAndATypedUtteranceIsAnswered() throws Exception {
        Application app = FloatTestSupport.readyUser();
        FloatWindowView window = FloatTestSupport.start(app, MagicVoiceActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertNotNull("float window created", window);
        assertTrue("float window on screen", window.isAttachedToWindow());
        assertTrue(FloatWindowManager.getInstance().getMagicFloatActivity().isPresent());

        FloatTestSupport.say("你好");
        List<String> texts = FloatTestSupport.texts(window);
        assertTrue(texts.toString(), texts.contains("你好"));
        assertTrue(texts.toString(), texts.contains("你好，我在"));
    }
}
