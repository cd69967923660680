package com.hihonor.intelligent.voicekit;

import static com.hihonor.intelligent.FakeAiCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.intelligent.FakeAiCloud;
import com.hihonor.intelligent.FakeAndroidKeyStore;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechRecognizer;
import com.hihonor.voiceaccess.auth.data.AccessTokenInfoHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;

/**
 * Live cloud recognition over the WebSocket: startAsr, PCM frames, endAudioStream, then the final
 * text and the normal end code; a close saying the token is invalid drops the token.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerWrapperTest {
    private static final String ASR = "/aicloud/voice/asr/v2/recognize";

    private FakeAiCloud cloud;

    private final List<String> frames = new CopyOnWriteArrayList<>();

    private final AtomicInteger audioBytes = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        FakeAndroidKeyStore.install();
        cloud = new FakeAiCloud();
        AtomicInteger tokens = new AtomicInteger();
        cloud.on("/aicloud/auth/v1/token/get", request -> FakeAiCloud.token("asr" + tokens.incrementAndGet(), 3600));
        // the tests start once VoiceKit's init has its token: its fetch, racing the test's own, could hold the test's
        // auth past its wait
        AtomicBoolean started = new AtomicBoolean();
        VoiceKit.getInstance().init(RuntimeEnvironment.getApplication(), null, (code, message) -> started.set(true));
        assertTrue(waitFor(started::get));
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
        FakeAndroidKeyStore.uninstall();
    }

    @Test
    public void recognisesStreamedAudio() throws Exception {
        cloud.on(ASR, request -> new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                frames.add(text);
                if (text.contains("endAudioStream")) {
                    webSocket.send("{\"code\":\"0\",\"text\":\"" + audioBytes.get() + " bytes\",\"resultType\":\"final\"}");
                    webSocket.send("{\"code\":\"1011151000024\",\"message\":\"normal end\"}");
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                audioBytes.addAndGet(bytes.size());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }
        }));
        List<String> events = new CopyOnWriteArrayList<>();
        SpeechRecognizer asr = VoiceKit.getInstance().createSpeechRecognizer(new Bundle());
        SpeechRecognizerRequest request = new SpeechRecognizerRequest();
        request.setLanguage("zh-CN");
        asr.start(request, new Bundle(), listener(events));
        assertTrue(waitFor(() -> asr.isRunning()));
        asr.write(new byte[640]);
        asr.write(new byte[640]);
        asr.stop();

        assertTrue(waitFor(() -> events.contains("1011151000024 null")));
        assertEquals("0 null", events.get(0));
        assertEquals("0 1280 bytes", events.get(1));
        JsonObject start = JsonParser.parseString(frames.get(0)).getAsJsonObject();
        assertEquals("startAsr", start.get("reqType").getAsString());
        assertEquals("zh-CN", start.get("language").getAsString());
        assertTrue(start.has("endpoint"));
        asr.close();
    }

    @Test
    public void invalidTokenCloseDropsToken() throws Exception {
        List<String> refused = new CopyOnWriteArrayList<>();
        cloud.on(ASR, request -> {
            refused.add(request.getHeader("x-token"));
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    webSocket.close(4001, "{\"code\":\"101103100200\"}");
                }
            });
        });
        List<String> events = new CopyOnWriteArrayList<>();
        SpeechRecognizer asr = VoiceKit.getInstance().createSpeechRecognizer(new Bundle());
        asr.start(new SpeechRecognizerRequest(), new Bundle(), listener(events));
        assertTrue(events.toString(), waitFor(() -> events.stream().anyMatch(e -> e.startsWith("error 4001"))));
        // the refused token is dropped (the auth service's own first fetch, started with VoiceKit's, may bring the
        // next one at once)
        AccessTokenInfoHolder held = AccessTokenInfoHolder.getInstance();
        assertTrue(waitFor(() -> !held.isTokenValid("openAiGateway")
                || !refused.get(0).equals("Bearer " + held.getTokenInfo("openAiGateway").getToken())));
        // the session is marked stopped after the error reaches the listener
        assertTrue(waitFor(() -> !asr.isRunning()));
    }

    @Test
    public void audioWrittenBeforeTheSocketOpensIsSent() throws Exception {
        AtomicBoolean asked = new AtomicBoolean();
        CountDownLatch answer = new CountDownLatch(1);
        cloud.on(ASR, request -> {
            asked.set(true);
            try {
                answer.await(com.hihonor.magicvoice.Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                    audioBytes.addAndGet(bytes.size());
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    webSocket.close(1000, null);
                }
            });
        });
        SpeechRecognizer asr = VoiceKit.getInstance().createSpeechRecognizer(new Bundle());
        asr.start(new SpeechRecognizerRequest(), new Bundle(), listener(new CopyOnWriteArrayList<>()));
        // the socket is asked for, so the recogniser exists, but it is not open yet
        assertTrue(waitFor(asked::get));
        asr.write(new byte[640]);
        asr.write(new byte[640]);
        answer.countDown();

        assertTrue(waitFor(() -> audioBytes.get() == 1280));
        asr.close();
    }

    private static EventListener<SpeechRecognizerResult> listener(List<String> events) {
        return new EventListener<SpeechRecognizerResult>() {
            @Override
            public void onEvent(SpeechRecognizerResult result) {
                events.add(result.getCode() + " " + result.getText());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                events.add("error " + errorCode);
            }
        };
    }
}
