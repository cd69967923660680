package com.hihonor.intelligent.voicekit;

import static com.hihonor.intelligent.FakeAiCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import com.hihonor.intelligent.FakeAiCloud;
import com.hihonor.intelligent.FakeAndroidKeyStore;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.entity.SpeechOfflineRecognizerReq;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.SpeechOfflineRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;

/**
 * Offline recognition of an audio file: the file is uploaded over the WebSocket with progress
 * events and an end event, the task gets a conversation id, and its text is fetched afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechOfflineRecognizerWrapperTest {
    private FakeAiCloud cloud;

    @Before
    public void setUp() throws Exception {
        FakeAndroidKeyStore.install();
        cloud = new FakeAiCloud();
        cloud.on("/aicloud/auth/v1/token/get", request -> FakeAiCloud.token("off", 3600));
        VoiceKit.getInstance().init(RuntimeEnvironment.getApplication(), null, null);
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
        FakeAndroidKeyStore.uninstall();
    }

    @Test
    public void fileIsUploadedAndItsTextFetched() throws Exception {
        AtomicInteger received = new AtomicInteger();
        cloud.on("/aicloud/voice/asr/v1/audiorecognize", request -> new MockResponse().withWebSocketUpgrade(
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        if (text.contains("endAudioStream") || text.contains("--end--")) {
                            webSocket.send("{\"code\":\"0\",\"conversationId\":\"c1\"}");
                        }
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, ByteString bytes) {
                        received.addAndGet(bytes.size());
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        webSocket.close(1000, null);
                    }
                }));
        cloud.on("/aicloud/voice/asr/v1/offlineresult",
                request -> FakeAiCloud.json("{\"code\":\"0\",\"conversationId\":\"c1\",\"text\":\"会议纪要\"}"));
        File audio = new File(RuntimeEnvironment.getApplication().getCacheDir(), "meeting.pcm");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[20000]);
        }
        List<String> events = new CopyOnWriteArrayList<>();
        SpeechOfflineRecognizer recognizer = VoiceKit.getInstance().createSpeechOfflineRecognizer(new Bundle());
        SpeechOfflineRecognizerReq request = new SpeechOfflineRecognizerReq();
        request.setAudioUri(Uri.fromFile(audio));
        request.setAudioFormat(new SpeechRecognizerRequest.AudioFormatBean());
        recognizer.start(request, new Bundle(), new EventListener<SpeechOfflineRecognizerTaskResult>() {
            @Override
            public void onEvent(SpeechOfflineRecognizerTaskResult result) {
                events.add("task " + result.getCode() + " " + result.getConversationId());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                events.add("task error " + errorCode);
            }
        });
        assertTrue(waitFor(() -> events.contains("task 0 null")));
        recognizer.write(Uri.fromFile(audio), new EventListener<ExecuteResult>() {
            @Override
            public void onEvent(ExecuteResult result) {
                events.add("upload " + result.getCode());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                events.add("upload error " + errorCode);
            }
        });
        assertTrue(waitFor(() -> events.contains("task 0 c1")));
        assertTrue(events.contains("upload 20001"));
        assertTrue(events.stream().anyMatch(e -> e.equals("upload 20002")));
        assertEquals(20000, received.get());

        Bundle option = new Bundle();
        option.putString("conversationId", "c1");
        recognizer.getLongAftResult(option, new EventListener<SpeechOfflineRecognizerResult>() {
            @Override
            public void onEvent(SpeechOfflineRecognizerResult result) {
                events.add("text " + result.getText());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                events.add("text error " + errorCode);
            }
        });
        assertTrue(waitFor(() -> events.contains("text 会议纪要")));
    }
}
