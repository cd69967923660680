package com.hihonor.aipluginengine.voice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hihonor.aipluginengine.plugin.EngineStandIns;
import com.hihonor.aipluginengine.voice.interfaces.asr.SpeechRecognizerListener;
import com.hihonor.aipluginengine.voice.interfaces.translation.AiDetectListener;
import com.hihonor.aipluginengine.voice.interfaces.translation.AiTranslationListener;
import com.hihonor.aipluginengine.voice.interfaces.tts.TtsListener;
import com.hihonor.aipluginengine.voice.remote.translation.TextDetectResult;
import com.hihonor.aipluginengine.voice.remote.tts.SpeechSynthesizerResult;
import com.hihonor.aipluginengine.voice.service.asr.SpeechRecognizerImpl;
import com.hihonor.aipluginengine.voice.service.translation.AiTextTranslationImpl;
import com.hihonor.aipluginengine.voice.service.tts.SpeechSynthesizerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * On-device recognition through the engine's ASR split; plugin TTS through its TTS
 * split; language detection through its translation split.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceEngineClientsTest {
    @Test
    public void recognitionFlowThroughEngine() throws Exception {
        EngineStandIns.installAiEngine("asr");
        List<String> events = new CopyOnWriteArrayList<>();
        SpeechRecognizerImpl[] asr = {new SpeechRecognizerImpl(RuntimeEnvironment.getApplication())};
        asr[0].init(Collections.singletonMap("engineType", "normal"), new SpeechRecognizerListener() {
            @Override
            public void onInited() {
                events.add("inited");
                asr[0].startRecognize(Collections.emptyMap());
            }

            @Override
            public void onRmsChanged(com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult result) {
                events.add("rms " + (result.getRms() > 0));
            }

            @Override
            public void onResult(com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult result) {
                events.add("result '" + result.getFinalResult() + "'");
            }

            @Override
            public void onPartialResult(com.hihonor.aipluginengine.voice.remote.asr.SpeechRecognizerResult result) {
                events.add("partial");
            }

            @Override
            public void onError(int code, String errMsg) {
                events.add("error " + code);
            }

            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSpeechStart() {
                events.add("speechStart");
            }

            @Override
            public void onSpeechEnd() {
                events.add("speechEnd");
            }
        });
        assertTrue(EngineStandIns.await(() -> events.contains("start")));
        byte[] loud = new byte[640];
        for (int i = 0; i < loud.length; i += 2) {
            loud[i + 1] = (byte) (i % 4 == 0 ? 0x20 : 0xE0);
        }
        asr[0].writeAudio(loud, 0, 0);
        asr[0].stopRecognize();
        assertEquals(java.util.Arrays.asList("inited", "start", "rms true", "speechStart", "speechEnd",
                "result '(0.0 s of sound)'"),
                events);
        asr[0].destroy();
    }

    @Test
    public void pluginTtsSpeaksThroughEngine() throws Exception {
        EngineStandIns.installAiEngine("tts");
        List<String> events = new CopyOnWriteArrayList<>();
        SpeechSynthesizerImpl tts = new SpeechSynthesizerImpl(RuntimeEnvironment.getApplication());
        tts.init(Collections.emptyMap(), new TtsListener() {
            @Override
            public void onInited() {
                events.add("inited");
            }

            @Override
            public void onInitError(int errcode, String msg) {
                events.add("initError");
            }

            @Override
            public void onSpeak(SpeechSynthesizerResult result) {
                events.add("speak " + result.getAudio().length);
            }

            @Override
            public void onSpeakError(SpeechSynthesizerResult result) {
                events.add("speakError");
            }

            @Override
            public void onSpeakEnd(SpeechSynthesizerResult result) {
                events.add("end");
            }

            @Override
            public void onDeleted() {
            }

            @Override
            public void onDeleteError(int errcode, String msg) {
            }
        });
        assertTrue(EngineStandIns.await(() -> events.contains("inited")));
        tts.speak(Collections.singletonMap("text", "好"));
        assertEquals("speak 4800", events.get(1));
        assertEquals("end", events.get(2));
        tts.destroy();
    }

    @Test
    public void detectsLanguageThroughEngine() throws Exception {
        EngineStandIns.installAiEngine("translation");
        List<String> events = new CopyOnWriteArrayList<>();
        AiTextTranslationImpl translation = new AiTextTranslationImpl(RuntimeEnvironment.getApplication());
        translation.init(Collections.emptyMap(), new AiTranslationListener() {
            @Override
            public void onInited() {
                events.add("inited");
            }

            @Override
            public void onError(int errCode, String msg) {
                events.add("error " + errCode);
            }
        });
        assertTrue(EngineStandIns.await(() -> events.contains("inited")));
        translation.detect(Collections.singletonMap("text", "今天天气很好"), new AiDetectListener() {
            @Override
            public void onDetectResult(TextDetectResult result) {
                events.add(result.getLanguage());
            }

            @Override
            public void onDetectError(int errorCode, String msg) {
                events.add("detectError " + errorCode);
            }
        });
        assertEquals("zh", events.get(events.size() - 1));
        translation.destroy();
    }
}
