package com.hihonor.intelligent.tts.impl;

import static com.hihonor.intelligent.FakeAiCloud.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.intelligent.FakeAiCloud;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;
import com.hihonor.intelligent.voicekit.VoiceKitConfig;
import com.hihonor.magicvoice.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The cloud TTS request and the multipart reply (a JSON part, then audio parts), and its error
 * paths.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechSynthesizerImplTest {
    private static final String PATH = "/aicloud/voice/tts/v1/text2audio";

    private static final byte[] MP3 = {(byte) 0xFF, (byte) 0xF3, 0x44, (byte) 0xC4, 0, 0};

    private FakeAiCloud cloud;

    private final List<SpeechSynthesizerResult> events = new CopyOnWriteArrayList<>();

    private final List<String> errors = new CopyOnWriteArrayList<>();

    private final EventListener<SpeechSynthesizerResult> listener = new EventListener<SpeechSynthesizerResult>() {
        @Override
        public void onEvent(SpeechSynthesizerResult result) {
            events.add(result);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            errors.add(errorCode + " " + errorMsg);
        }
    };

    @Before
    public void setUp() throws Exception {
        cloud = new FakeAiCloud();
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    @Test
    public void speaksTextFromMultipartReply() throws Exception {
        cloud.on(PATH, request -> multipart("{\"code\":\"0\",\"message\":\"ok\"}", MP3));
        SpeechSynthesizerImpl tts = new SpeechSynthesizerImpl(params());
        SpeechSynthesizerRequest request = new SpeechSynthesizerRequest();
        request.setId("u1");
        request.setText("你好");
        tts.speak(request, null, listener);

        assertTrue(waitFor(() -> events.size() == 2));
        assertEquals("0", events.get(0).getCode());
        assertEquals("u1", events.get(0).getId());
        assertArrayEquals(MP3, events.get(0).getAudio());
        assertEquals("1", events.get(1).getCode());
        assertNull(events.get(1).getAudio());

        RecordedRequest sent = cloud.server().takeRequest(Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS);
        assertEquals("Bearer tk", sent.getHeader("x-token"));
        JsonObject body = JsonParser.parseString(sent.getBody().readUtf8()).getAsJsonObject();
        assertEquals("你好", body.get("text").getAsString());
        assertTrue(body.getAsJsonObject("endpoint").getAsJsonObject("device").has("base"));
    }

    @Test
    public void reportsCloudAndHttpErrors() throws Exception {
        cloud.on(PATH, request -> multipart("{\"code\":\"1011\",\"message\":\"bad text\"}", MP3));
        new SpeechSynthesizerImpl(params()).speak(new SpeechSynthesizerRequest(), Collections.emptyMap(), listener);
        assertTrue(waitFor(() -> errors.size() == 1));
        assertTrue(errors.get(0).startsWith("2 ") && errors.get(0).contains("1011"));

        cloud.on(PATH, request -> new MockResponse().setResponseCode(500));
        new SpeechSynthesizerImpl(params()).speak(new SpeechSynthesizerRequest(), null, listener);
        assertTrue(waitFor(() -> errors.size() == 2));
        assertTrue(errors.get(1).startsWith("1 "));
        assertTrue(events.isEmpty());
    }

    @Test
    public void speakWhileSpeakingIsRefusedToItsOwnListener() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        cloud.on(PATH, request -> {
            try {
                answer.await(Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return multipart("{\"code\":\"0\",\"message\":\"ok\"}", MP3);
        });
        SpeechSynthesizerImpl tts = new SpeechSynthesizerImpl(params());
        SpeechSynthesizerRequest request = new SpeechSynthesizerRequest();
        request.setText("你好");
        tts.speak(request, null, listener);
        List<String> refused = new CopyOnWriteArrayList<>();
        tts.speak(request, null, new EventListener<SpeechSynthesizerResult>() {
            @Override
            public void onEvent(SpeechSynthesizerResult result) {
                refused.add("event " + result.getCode());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                refused.add(errorCode + " " + errorMsg);
            }
        });
        answer.countDown();

        assertTrue(waitFor(() -> events.size() == 2));
        assertEquals(Collections.singletonList("2 error code: 2 , is speaking now"), refused);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void cancelledRequestDoesNotReachTheNextOne() throws Exception {
        byte[] nextAudio = {(byte) 0xFF, (byte) 0xF3, 0x10, 0x20};
        CountDownLatch firstAnswer = new CountDownLatch(1);
        CountDownLatch nextAnswer = new CountDownLatch(1);
        cloud.on(PATH, request -> {
            boolean isFirst = request.getBody().readUtf8().contains("first");
            try {
                (isFirst ? firstAnswer : nextAnswer).await(Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return multipart("{\"code\":\"0\",\"message\":\"ok\"}", isFirst ? MP3 : nextAudio);
        });
        SpeechSynthesizerImpl tts = new SpeechSynthesizerImpl(params());
        SpeechSynthesizerRequest first = new SpeechSynthesizerRequest();
        first.setText("first");
        tts.speak(first, null, new EventListener<SpeechSynthesizerResult>() {
            @Override
            public void onEvent(SpeechSynthesizerResult result) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        tts.cancel();
        SpeechSynthesizerRequest next = new SpeechSynthesizerRequest();
        next.setText("next");
        tts.speak(next, null, listener);

        // the cancelled request's reply comes while the next one waits for its own
        firstAnswer.countDown();
        assertFalse(Waits.waitIdling(() -> !events.isEmpty() || !tts.isSpeaking(), 2000));
        nextAnswer.countDown();

        assertTrue(waitFor(() -> events.size() == 2));
        assertArrayEquals(nextAudio, events.get(0).getAudio());
        assertEquals("1", events.get(1).getCode());
        assertTrue(errors.isEmpty());
    }

    private static RequestParams params() {
        RequestParams params = new RequestParams();
        params.setHeaders(Collections.singletonMap("x-token", "Bearer tk"));
        params.setEndpoint(VoiceKitConfig.creator(RuntimeEnvironment.getApplication()).getEndpoint());
        return params;
    }

    private static MockResponse multipart(String json, byte[] audio) {
        Buffer body = new Buffer();
        body.writeUtf8("Content-Type: application/json\r\n\r\n").writeUtf8(json)
                .writeUtf8("\r\n--boundary\r\nContent-Type: audio/mpeg\r\n\r\n").write(audio)
                .writeUtf8("\r\n--boundary--\r\n");
        return new MockResponse().setHeader("Content-Type", "multipart/mixed; boundary=boundary").setBody(body);
    }
}
