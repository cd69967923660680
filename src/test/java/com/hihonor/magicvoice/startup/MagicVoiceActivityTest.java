package com.hihonor.magicvoice.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.hihonor.aipluginengine.voiceservice.service.LocalVoiceControl;
import com.hihonor.magicvoice.voiceui.mainui.FloatTestSupport;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowManager;
import com.hihonor.magicvoice.voiceui.mainui.floatmic.FloatWindowView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/**
 * The launcher entry opens the floating voice window, and a typed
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

    @Test
    public void shortcutWithoutModeStartsAsShortcutAndRecords() {
        Application app = FloatTestSupport.readyUser();
        MagicVoiceActivity entry = Robolectric.buildActivity(MagicVoiceActivity.class,
                new Intent("com.hihonor.magicvoice.action.shortcut")).setup().get();
        FloatTestSupport.settle();
        assertTrue(entry.isFinishing());
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MagicFloatActivity.class.getName(), next.getComponent().getClassName());
        StartParams params = next.getParcelableExtra("EXTRA_START_PARAMS");
        assertEquals(32, params.getStartMode());
        assertTrue(params.isAutoRecord());
    }

    /**
     * The phone book's start: the page it restarts sends "Call" as typed text once its voice session is ready,
     * and the engine's answer opens the call skill (the answer of the runner's phonebook_answers.json).
     */
    @Test
    public void phonebookStartSendsCallToTheCallSkill() throws Exception {
        Application app = FloatTestSupport.readyUser();
        System.setProperty(LocalVoiceControl.ANSWERS_PROPERTY, "src/test/resources/phoneaction/phonebook_answers.json");
        FloatWindowView window = FloatTestSupport.start(app, MagicVoiceActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("magicvoice://com.hihonor.magicvoice/startmode?mode=phonebookmode")));

        List<String> texts = FloatTestSupport.awaitText(window, "Who would you like to call?");
        assertTrue(texts.toString(), texts.contains("Call"));
        assertTrue(texts.toString(), texts.contains("Who would you like to call?"));
    }

    @Test
    public void searchLinkInPhonebookModeOpensTheCallUi() {
        Application app = FloatTestSupport.readyUser();
        MagicVoiceActivity entry = Robolectric.buildActivity(MagicVoiceActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("magicvoice://com.hihonor.magicvoice/startmode?mode=phonebookmode"))).setup().get();
        assertTrue(entry.isFinishing());
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(next.getStringExtra("startCall"));

        // any other query is a plain search start
        entry = Robolectric.buildActivity(MagicVoiceActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("magicvoice://com.hihonor.magicvoice/startmode?mode=phonebookmode&x=1"))).setup().get();
        assertTrue(entry.isFinishing());
        next = Shadows.shadowOf(app).getNextStartedActivity();
        assertNull(next == null ? null : next.getStringExtra("startCall"));
    }
}
