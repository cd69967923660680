package com.hihonor.aipluginengine.personaltts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.hihonor.aipluginengine.personaltts.interfaces.InitListener;
import com.hihonor.aipluginengine.personaltts.interfaces.SynthesisCallback;
import com.hihonor.aipluginengine.plugin.EngineStandIns;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.util.CustomTtsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Speaking in the personal voice through the engine's personal TTS split: init, then start,
 * Base64-URL PCM chunks and done; the app's CustomTtsUtil caches the wake reply in that voice.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonServiceImplTest {
    @Test
    public void synthesisesTextInPersonalVoice() throws Exception {
        EngineStandIns.installAiEngine("voice_personal_tts");
        PersonServiceImpl service = new PersonServiceImpl(RuntimeEnvironment.getApplication());
        List<String> events = new CopyOnWriteArrayList<>();
        service.init(new HashMap<>(), new InitListener() {
            @Override
            public void onSuccess() {
                events.add("inited");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                events.add("initError " + errCode);
            }
        });
        assertTrue(EngineStandIns.await(() -> events.contains("inited")));

        int[] pcmBytes = {0};
        service.startSynthesis("utt1", "我在", "tone1", new SynthesisCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onDone() {
                events.add("done");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                events.add("error " + errCode);
            }

            @Override
            public void onAudioAvailable(String audio) {
                pcmBytes[0] += Base64.decode(audio, Base64.URL_SAFE).length;
            }
        });
        assertTrue(EngineStandIns.await(() -> events.contains("done")));
        assertEquals("start", events.get(1));
        // two characters of 24 kHz 16-bit mono, 150 ms each
        assertEquals(2 * 24000 * 150 / 1000 * 2, pcmBytes[0]);

        // the app caches the wake reply "我在" in the personal voice through the same service
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        CustomTtsUtil.playOrCacheCustomSound("tone1", CustomTtsUtil.YOYO_WOZAI, 0, service, null);
        assertTrue(EngineStandIns.await(() -> CustomTtsUtil.getWoZaiAudio(0) != null));
        service.destroyEngine();
    }

    @Test
    public void initAfterDestroyReportsDeadEngine() throws Exception {
        PersonServiceImpl service = new PersonServiceImpl(RuntimeEnvironment.getApplication());
        service.destroyEngine();
        int[] code = {0};
        service.init(new HashMap<>(), new InitListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errCode, String errMsg) {
                code[0] = errCode;
            }
        });
        assertEquals(1007, code[0]);
    }
}
