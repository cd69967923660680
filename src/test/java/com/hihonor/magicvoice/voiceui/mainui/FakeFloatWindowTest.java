package com.hihonor.magicvoice.voiceui.mainui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.hihonor.magicvoice.startup.MagicVoiceActivity;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FakeFloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * When a dialog hands the screen to another app, the assistant keeps a small stand-in
 * window with the mic ball; coming back to the float activity removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FakeFloatWindowTest {
    @After
    public void tearDown() {
        FloatTestSupport.clearAnswers();
    }

    @Test
    public void fakeWindowShowsOnRequestAndGoesWhenTheAssistantIsBack() throws Exception {
        Application app = FloatTestSupport.readyUser();
        FloatTestSupport.answer("open the camera", "HiAssistant", "ShowFakeFloat", "{}");
        FloatTestSupport.start(app, MagicVoiceActivity.class, new Intent(Intent.ACTION_MAIN));
        assertFalse(FakeFloatWindowManager.getInstance().isHasShown());

        FloatTestSupport.say("open the camera");
        assertTrue(FakeFloatWindowManager.getInstance().isHasShown());

        FloatWindowManager.getInstance().getMagicFloatActivity().get().onStart();
        FloatTestSupport.settle();
        assertFalse(FakeFloatWindowManager.getInstance().isHasShown());
    }
}
