package com.hihonor.intelligent.voicekit;

import static com.hihonor.intelligent.FakeAiCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.hihonor.intelligent.FakeAiCloud;
import com.hihonor.intelligent.FakeAndroidKeyStore;
import com.hihonor.intelligent.StandInAiCloud;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.TextTranslation;
import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.translate.result.TextTranslateResult;
import com.hihonor.voiceaccess.VoiceAccessAuthType;
import com.hihonor.voiceaccess.VoiceAccessService;
import com.hihonor.voiceaccess.auth.data.AccessTokenInfoHolder;
import com.hihonor.voiceaccess.utils.ThreadPoolExecutorUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Text translation and language detection through the facade; a reply saying the token is invalid
 * (400, code 101103100200) drops the token so the next call gets a new one; Chinese-only detection runs on
 * the device.
 */
@RunWith(RobolectricTestRunner.class)
public class TextTranslationWrapperTest {
    private FakeAiCloud cloud;

    private final AtomicInteger tokens = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        FakeAndroidKeyStore.install();
        cloud = new FakeAiCloud();
        cloud.on("/aicloud/auth/v1/token/get", request -> FakeAiCloud.token("t" + tokens.incrementAndGet(), 3600));
        VoiceAccessService.getInstance().clearToken(VoiceAccessAuthType.PKI, "openAiGateway");
        // the tests start once VoiceKit's init has its token and the PKI auth service's own first auth (its
        // constructor starts one on the pool) is done: a fetch running beside the test could store its token after
        // the test's refused one was dropped
        AtomicBoolean started = new AtomicBoolean();
        VoiceKit.getInstance().init(RuntimeEnvironment.getApplication(), null, (code, message) -> started.set(true));
        assertTrue(waitFor(started::get));
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolExecutorUtil.getInstance().getThreadPool();
        assertTrue(waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()));
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
        FakeAndroidKeyStore.uninstall();
    }

    @Test
    public void translatesAndRefreshesInvalidToken() throws Exception {
        TextTranslation translation = VoiceKit.getInstance().createTextTranslation(new Bundle());
        cloud.on("/aicloud/voice/translate/v1/text", request -> FakeAiCloud.json(
                "{\"code\":\"0\",\"result\":[{\"src\":\"你好\",\"dst\":\"hello\",\"srcLanguage\":\"zh-CN\"}]}"));
        List<String> results = new CopyOnWriteArrayList<>();
        TextTranslateRequest request = new TextTranslateRequest();
        request.setTexts(Collections.singletonList("你好"));
        translation.translate(request, new Bundle(), new EventListener<TextTranslateResult>() {
            @Override
            public void onEvent(TextTranslateResult result) {
                results.add(result.getResult().get(0).getDst());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                results.add("error " + errorCode);
            }
        });
        assertTrue(waitFor(() -> results.size() == 1));
        assertEquals("hello", results.get(0));

        List<String> detectTokens = new CopyOnWriteArrayList<>();
        cloud.on("/aicloud/voice/translate/v1/detect", req -> {
            detectTokens.add(req.getHeader("x-token"));
            return FakeAiCloud.json("{\"code\":\"101103100200\"}").setResponseCode(400);
        });
        translation.detect(detectRequest("你好"), new Bundle(), detectListener(results));
        assertTrue(waitFor(() -> results.size() == 2));
        assertEquals("error 1", results.get(1));
        assertTrue(waitFor(() -> !AccessTokenInfoHolder.getInstance().isTokenValid("openAiGateway")));
        cloud.on("/aicloud/voice/translate/v1/detect", req -> {
            detectTokens.add(req.getHeader("x-token"));
            return StandInAiCloud.detect(req);
        });
        translation.detect(detectRequest("你好"), new Bundle(), detectListener(results));
        assertTrue(waitFor(() -> results.size() == 3));
        assertEquals("zh-CN", results.get(2));
        assertNotEquals(detectTokens.get(0), detectTokens.get(1));
    }

    @Test
    public void chineseOnlyDetectionStaysOnDevice() {
        List<String> results = new CopyOnWriteArrayList<>();
        Bundle options = new Bundle();
        options.putBoolean(TextTranslation.ZH_ONLY, true);
        TextTranslation translation = VoiceKit.getInstance().createTextTranslation(new Bundle());
        translation.detect(detectRequest("今天天气好"), options, detectListener(results));
        translation.detect(detectRequest("hello"), options, detectListener(results));
        assertEquals("zh_CN", results.get(0));
        assertEquals("UNKNOWN", results.get(1));
    }

    private static DetectRequest detectRequest(String text) {
        DetectRequest request = new DetectRequest();
        request.setText(text);
        return request;
    }

    private static EventListener<DetectResult> detectListener(List<String> results) {
        return new EventListener<DetectResult>() {
            @Override
            public void onEvent(DetectResult result) {
                results.add(result.getLanguage());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                results.add("error " + errorCode);
            }
        };
    }
}
