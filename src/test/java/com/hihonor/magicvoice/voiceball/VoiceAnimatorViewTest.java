package com.hihonor.magicvoice.voiceball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The voice ball goes through its states as the microphone state changes.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAnimatorViewTest {
    @Test
    public void ballGoesThroughListeningThinkingLoadingAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceAnimatorView ball = new VoiceAnimatorView(activity, null);
        activity.setContentView(ball);
        ball.onResume();

        ball.transferToIdle();
        assertTrue(ball.isSilent());
        ball.transferToListening();
        assertTrue(ball.isListening());
        ball.reportSoundLevel(40);
        ball.transferToThinking();
        assertTrue(ball.isThinking());
        ball.transferToLoading();
        assertTrue(ball.isLoading());
        ball.transferToTts("0");
        assertTrue(ball.isSilent());
        assertFalse(ball.isLoading());
        ball.onDestroy();
    }

    @Test
    public void repeatedStateIsToldOnceAndAnyTtsResultEndsSilent() {
        List<VoiceStateManager.State> seen = new ArrayList<>();
        VoiceStateManager.StateChangeListener listener = new VoiceStateManager.StateChangeListener() {
            @Override
            public void onStateChanged(VoiceStateManager.State lastState, VoiceStateManager.State currentState) {
                seen.add(currentState);
            }

            @Override
            public void soundLevelUpdated(int level) {
            }
        };
        VoiceStateManager manager = new VoiceStateManager();
        manager.registerStateChangeListener(new WeakReference<>(listener));
        manager.transferTo(VoiceStateManager.State.STATE_THINKING_ANIM);
        manager.transferTo(VoiceStateManager.State.STATE_THINKING_ANIM);
        assertEquals(1, seen.size());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceAnimatorView ball = new VoiceAnimatorView(activity, null);
        ball.onResume();
        ball.transferToThinking();
        ball.transferToTts("1");
        assertTrue(ball.isSilent());
        ball.transferToListening();
        ball.transferToTts("0");
        // TTS while listening only goes back to silent
        assertTrue(ball.isSilent());
        ball.onDestroy();
    }
}
