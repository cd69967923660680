package com.hihonor.magicvoice.voiceui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.media.soundtrigger.SoundTriggerManagerEx;
import com.hihonor.magicvoice.Phone;
import com.hihonor.magicvoice.R;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.VoiceUiTestSupport;
import com.hihonor.magicvoice.voiceui.setting.train.VAOneShotTrainingActivity;
import com.hihonor.magicvoice.wakeup.util.WakeUpConstants;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;
import com.hihonor.wakeup.service.WakeupService;
import com.hihonor.wakeupengine.engine.EnrollEngineStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * The training screen opens on the phone's system theme with its word rows;
 * three rounds of the wake word from its mic commit the model, which goes to the DSP, and the word then wakes the
 * assistant.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingScreenTest {
    private static final String PHRASE = "你好悠悠";

    @Test
    public void wakeWordEnrolledOnTheTrainingScreenGoesToTheDspAndWakes() throws Exception {
        Application app = enrolOnTheTrainingScreen();
        SoundTriggerManagerEx dsp = SoundTriggerManagerEx.getInstance(app);
        assertArrayEquals(Files.readAllBytes(Paths.get(WakeupUtils.getDspModelPath(app))),
                dsp.getModel(WakeUpConstants.MODEL_UUID).getData());

        // The DSP hears the word and the second stage confirms it on the enrolled model
        int session = dsp.signalKeyphrase(PHRASE);
        Intent hit;
        do {
            hit = Shadows.shadowOf(app).getNextStartedService();
        } while (hit != null && !hit.hasExtra("session_id"));
        assertEquals(session, hit.getIntExtra("session_id", -1));
        Robolectric.buildService(WakeupService.class, hit).create().startCommand(0, 1);
        await("assistant woken", () -> {
            Intent next;
            while ((next = Shadows.shadowOf(app).getNextStartedService()) != null) {
                if ("wakeup".equals(next.getStringExtra("command"))) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Opens the training screen on the phone and says the word at each tap of its mic until the model is on the
     * DSP. A tap while a round listens is ignored, and the word said then waits for the next round.
     */
    private static Application enrolOnTheTrainingScreen() {
        Application app = VoiceUiTestSupport.agreedUser();
        try {
            Phone.setUp(app);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        SoundTriggerManagerEx dsp = SoundTriggerManagerEx.getInstance(app);
        // the DSP stand-in outlives a test
        dsp.deleteModel(WakeUpConstants.MODEL_UUID);
        Activity activity = Robolectric.buildActivity(VAOneShotTrainingActivity.class).setup().get();
        TextView word = activity.findViewById(R.id.tv_training_word01);
        assertEquals(View.VISIBLE, word.getVisibility());
        assertTrue(word.getTextSize() > 0);

        View mic = activity.findViewById(R.id.iv_float_ball_warp);
        await("engine ready", mic::isEnabled);
        await("model on the DSP", () -> {
            if (dsp.getModel(WakeUpConstants.MODEL_UUID) != null) {
                return true;
            }
            EnrollEngineStandIn.speak(PHRASE);
            mic.performClick();
            return false;
        });
        return app;
    }

    private static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError(what + " not reached");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Shadows.shadowOf(PlatformAppMgr.Tools.COMMON_HANDLER.getLooper()).idle();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
