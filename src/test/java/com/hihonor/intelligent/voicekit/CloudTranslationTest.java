package com.hihonor.intelligent.voicekit;

import static com.hihonor.intelligent.FakeAiCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.hihonor.intelligent.FakeAiCloud;
import com.hihonor.intelligent.FakeAndroidKeyStore;
import com.hihonor.intelligent.asr.request.SpeechWithDetectRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechWithDetectRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechTranslation;
import com.hihonor.intelligent.interfaces.SpeechWithDetectRecognizer;
import com.hihonor.intelligent.translate.request.PictureTranslateRequest;
import com.hihonor.intelligent.translate.request.SpeechTranslateRequest;
import com.hihonor.intelligent.translate.result.PictureTranslateResult;
import com.hihonor.intelligent.translate.result.SpeechTranslateResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Recognition with language detection; live speech translation; picture
 * translation; deleting the user's cloud voice data; each through the facade against the fake
 * cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTranslationTest {
    private FakeAiCloud cloud;

    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        FakeAndroidKeyStore.install();
        cloud = new FakeAiCloud();
        cloud.on("/aicloud/auth/v1/token/get", request -> FakeAiCloud.token("tr", 3600));
        VoiceKit.getInstance().init(RuntimeEnvironment.getApplication(), null, null);
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
        FakeAndroidKeyStore.uninstall();
    }

    @Test
    public void recognitionReportsDetectedLanguage() throws Exception {
        cloud.on("/aicloud/voice/asr/v1/recognize", request -> replyOnEnd((ws, text) -> ws.send(
                "{\"code\":\"0\",\"text\":\"hello\",\"resultType\":\"final\",\"detectLangsResult\":\"en-US\"}")));
        SpeechWithDetectRecognizer asr = VoiceKit.getInstance().createSpeechWithDetectRecognizer(new Bundle());
        SpeechWithDetectRecognizerRequest request = new SpeechWithDetectRecognizerRequest();
        request.setDetectLangs(new String[]{"zh-CN", "en-US"});
        asr.start(request, new Bundle(), listener(r -> r.getText() + " " + r.getDetectLangsResult()));
        assertTrue(waitFor(asr::isRunning));
        asr.write(new byte[320]);
        asr.stop();
        assertTrue(waitFor(() -> events.contains("hello en-US")));
        asr.close();
    }

    @Test
    public void speechIsTranslated() throws Exception {
        cloud.on("/aicloud/voice/translate/v2/speech", request -> replyOnEnd((ws, text) -> ws.send(
                "{\"code\":\"0\",\"src\":\"你好\",\"dst\":\"hello\",\"resultType\":\"final\"}")));
        SpeechTranslation translation = VoiceKit.getInstance().createSpeechTranslation(new Bundle());
        SpeechTranslateRequest request = new SpeechTranslateRequest();
        request.setSrcLanguage("zh-CN");
        request.setDstLanguage("en-US");
        request.setAudioFormat(new SpeechTranslateRequest.AudioFormatBean());
        translation.start(request, new Bundle(), new EventListener<SpeechTranslateResult>() {
            @Override
            public void onEvent(SpeechTranslateResult result) {
                events.add(result.getCode() + " " + result.getSrc() + " " + result.getDst());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                events.add("error " + errorCode);
            }
        });
        assertTrue(waitFor(() -> events.contains("0 null null")));
        translation.write(new byte[320]);
        translation.stop();
        assertTrue(waitFor(() -> events.contains("0 你好 hello")));
    }

    @Test
    public void pictureIsTranslatedAndVoiceDataDeleted() throws Exception {
        cloud.on("/aicloud/voice/translate/v1/picture",
                request -> FakeAiCloud.json("{\"code\":\"0\",\"result\":[\"hello\"]}"));
        cloud.on("/aicloud/voice/tts/v1/delete", request -> FakeAiCloud.json("{\"code\":\"0\",\"message\":\"deleted\"}"));
        VoiceKit.getInstance().createPictureTranslation(new Bundle()).translate(new PictureTranslateRequest(),
                new Bundle(), new EventListener<PictureTranslateResult>() {
                    @Override
                    public void onEvent(PictureTranslateResult result) {
                        events.add("picture " + result.getResult().get(0));
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        events.add("error " + errorCode);
                    }
                });
        VoiceKit.getInstance().createSpeechSynthesizer(null).delete(new Bundle(), new EventListener<ExecuteResult>() {
            @Override
            public void onEvent(ExecuteResult result) {
                events.add("delete " + result.getMessage());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                events.add("error " + errorCode);
            }
        });
        assertTrue(waitFor(() -> events.contains("picture hello") && events.contains("delete deleted")));
    }

    private static MockResponse replyOnEnd(BiConsumer<WebSocket, String> reply) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (text.contains("endAudioStream") || text.contains("--end--")) {
                    reply.accept(webSocket, text);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }
        });
    }

    private EventListener<SpeechWithDetectRecognizerResult> listener(
            java.util.function.Function<SpeechWithDetectRecognizerResult, String> describe) {
        return new EventListener<SpeechWithDetectRecognizerResult>() {
            @Override
            public void onEvent(SpeechWithDetectRecognizerResult result) {
                events.add(describe.apply(result));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                events.add("error " + errorCode);
            }
        };
    }
}
