package com.hihonor.intelligent.voicekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The local voice: with userCloud -1 the synthesizer speaks through the on-device engine's
 * TextToSpeech, asks it not to play (volume -1) and passes the PCM it hands back to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class HonorTtsSpeechWrapperTest {
    @Test
    public void localVoiceSpeaksThroughEngine() {
        VoiceKit.getInstance().init(RuntimeEnvironment.getApplication(), null, null);
        List<String> events = new CopyOnWriteArrayList<>();
        SpeechSynthesizerRequest request = new SpeechSynthesizerRequest();
        request.setText("你好");
        Bundle options = new Bundle();
        options.putString("utteranceId", "u3");
        options.putBoolean("auto_play", false);
        options.putInt("userCloud", -1);
        com.hihonor.intelligent.interfaces.SpeechSynthesizer synthesizer =
                VoiceKit.getInstance().createSpeechSynthesizer(null);
        synthesizer.init(RuntimeEnvironment.getApplication(), status -> { });
        synthesizer.speak(request, options,
                new EventListener<SpeechSynthesizerResult>() {
                    @Override
                    public void onEvent(SpeechSynthesizerResult result) {
                        events.add(result.getCode() + " " + result.getId() + " " + (result.getAudio() == null ? 0 : result.getAudio().length));
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        events.add("error " + errorCode);
                    }
                });

        // the engine connects (each TextToSpeech made reports success), then synthesises
        ShadowTextToSpeech engine = null;
        for (int i = 0; i < 3 && (engine == null || engine.getLastSpokenText() == null); i++) {
            engine = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
            engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        assertEquals("你好", engine.getLastSpokenText());
        assertEquals(-1f, ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0f);
        // the phone's engine hands the synthesised audio in 50 ms chunks
        assertTrue(com.hihonor.magicvoice.Waits.waitFor(() -> events.contains("0 u3 1600")));
    }
}
