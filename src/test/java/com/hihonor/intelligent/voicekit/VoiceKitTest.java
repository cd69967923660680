package com.hihonor.intelligent.voicekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.Gson;
import com.hihonor.intelligent.FakeAiCloud;
import com.hihonor.intelligent.FakeAndroidKeyStore;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechSynthesizer;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.voiceaccess.VoiceAccessAuthType;
import com.hihonor.voiceaccess.VoiceAccessService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * VoiceKit init gets the PKI token of the open-AI gateway; a cloud voice speaks through
 * the facade's synthesizer with the VoiceKit headers; the speech is reported to HiView; a cloud
 * error reaches the app as JSON carrying the utterance id.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceKitTest {
    private static final String TTS = "/aicloud/voice/tts/v1/text2audio";

    private FakeAiCloud cloud;

    @Before
    public void setUp() throws Exception {
        FakeAndroidKeyStore.install();
        cloud = new FakeAiCloud();
        cloud.on("/aicloud/auth/v1/token/get", request -> FakeAiCloud.token("vk", 3600));
    }

    @After
    public void tearDown() throws Exception {
        VoiceAccessService.getInstance().clearToken(VoiceAccessAuthType.PKI, "openAiGateway");
        cloud.close();
        FakeAndroidKeyStore.uninstall();
    }

    @Test
    public void initThenCloudVoiceSpeaks() throws Exception {
        int[] initCode = {-1};
        VoiceKit.getInstance().init(RuntimeEnvironment.getApplication(), null, (code, msg) -> initCode[0] = code);
        assertTrue(waitFor(() -> initCode[0] >= 0));
        assertEquals(0, initCode[0]);

        cloud.on(TTS, request -> {
            Buffer body = new Buffer().writeUtf8("Content-Type: application/json\r\n\r\n{\"code\":\"0\"}")
                    .writeUtf8("\r\n--boundary\r\nContent-Type: audio/mpeg\r\n\r\n").write(new byte[]{1, 2, 3})
                    .writeUtf8("\r\n--boundary--\r\n");
            return new okhttp3.mockwebserver.MockResponse().setBody(body);
        });
        List<String> events = new CopyOnWriteArrayList<>();
        SpeechSynthesizer tts = VoiceKit.getInstance().createSpeechSynthesizer(null);
        SpeechSynthesizerRequest request = new SpeechSynthesizerRequest();
        request.setText("今天晴");
        tts.speak(request, options("u1"), listener(events));

        assertTrue(waitFor(() -> events.contains("1 u1")));
        assertEquals("0 u1", events.get(0));
        RecordedRequest sent;
        do {
            sent = cloud.server().takeRequest(com.hihonor.magicvoice.Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS);
        } while (!TTS.equals(sent.getPath()));
        assertEquals("Bearer vk", sent.getHeader("x-token"));
        assertEquals("voice-sdk", sent.getHeader("x-source"));
        assertEquals("APA", sent.getHeader("x-target"));
        assertTrue(ShadowLog.getLogsForTag("HiView").stream().anyMatch(log -> log.msg.contains("991697055")));
    }

    @Test
    public void cloudErrorCarriesUtteranceId() throws Exception {
        VoiceKit.getInstance().init(RuntimeEnvironment.getApplication(), null, null);
        cloud.on(TTS, request -> FakeAiCloud.json("{}").setResponseCode(400));
        List<String> events = new CopyOnWriteArrayList<>();
        SpeechSynthesizerRequest request = new SpeechSynthesizerRequest();
        request.setText("今天晴");
        VoiceKit.getInstance().createSpeechSynthesizer(null).speak(request, options("u2"), listener(events));
        assertTrue(waitFor(() -> !events.isEmpty()));
        assertTrue(events.get(0).startsWith("error 1 u2"));
    }

    private static Bundle options(String utteranceId) {
        Bundle bundle = new Bundle();
        bundle.putString("utteranceId", utteranceId);
        bundle.putBoolean("auto_play", false);
        bundle.putInt("speaker", 2);
        bundle.putInt("userCloud", 1);
        return bundle;
    }

    private static EventListener<SpeechSynthesizerResult> listener(List<String> events) {
        return new EventListener<SpeechSynthesizerResult>() {
            @Override
            public void onEvent(SpeechSynthesizerResult result) {
                events.add(result.getCode() + " " + result.getId());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                SpeechSynthesizerResult result = new Gson().fromJson(errorMsg, SpeechSynthesizerResult.class);
                events.add("error " + errorCode + " " + result.getId());
            }
        };
    }

    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return com.hihonor.magicvoice.Waits.waitIdling(condition);
    }
}
