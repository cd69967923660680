package com.hihonor.intellianalytics.unifiedaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenInfoHolder;
import com.hihonor.intelligent.FakeAiCloud;
import com.hihonor.intelligent.FakeAndroidKeyStore;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.util.CloudHttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * An authenticated request to the voice gateway sent by the app's CloudHttpUtil (PKI token,
 * caller's headers, JSON body); a rejected token is dropped and fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class IntelligentAccessServiceTest {
    private static final String AUTH = "/aicloud/auth/v1/token/get";

    private static final String PATH = "/aicloud/voice/config/v1/query";

    private FakeAiCloud cloud;

    private final AtomicInteger tokens = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        FakeAndroidKeyStore.install();
        cloud = new FakeAiCloud();
        cloud.on(AUTH, request -> FakeAiCloud.token("tk" + tokens.incrementAndGet(), 3600));
        IntelligentAccessService.getInstance().init(
                new IntelligentAccessConf.Builder(RuntimeEnvironment.getApplication()).setRequestGateWay(3).build());
        AccessTokenInfoHolder.getInstance().putAndStoreToSp(null, 0L, "voiceGateway");
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
        FakeAndroidKeyStore.uninstall();
    }

    @Test
    public void requestCarriesPkiTokenHeadersAndBody() throws Exception {
        cloud.on(PATH, request -> FakeAiCloud.json("{\"config\":\"v1\"}"));
        AtomicReference<CloudHttpUtil.ResponseData> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        new CloudHttpUtil(RuntimeEnvironment.getApplication()).requestAsync(PATH,
                Collections.singletonMap("x-scene", "fm"), "{\"domain\":\"MagicVoice\"}", new CloudHttpUtil.Callback() {
                    @Override
                    public void onSuccess(CloudHttpUtil.ResponseData responseData) {
                        result.set(responseData);
                        done.countDown();
                    }

                    @Override
                    public void onFail(CloudHttpUtil.ResponseData responseData) {
                        result.set(responseData);
                        done.countDown();
                    }
                });
        assertTrue(done.await(Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS));

        assertEquals(0, result.get().getCode());
        assertEquals("{\"config\":\"v1\"}", result.get().getResponseBody());
        RecordedRequest auth = takeRequestTo(AUTH);
        JsonObject authBody = JsonParser.parseString(auth.getBody().readUtf8()).getAsJsonObject();
        assertEquals(4, authBody.get("algorithmType").getAsInt());
        assertTrue(authBody.get("certs").getAsString().length() > 0);
        RecordedRequest sent = takeRequestTo(PATH);
        assertTrue(sent.getHeader("x-token").startsWith("Bearer tk"));
        assertEquals("fm", sent.getHeader("x-scene"));
        assertEquals("{\"domain\":\"MagicVoice\"}", sent.getBody().readUtf8());
    }

    @Test
    public void rejectedTokenIsFetchedAgain() throws Exception {
        java.util.List<String> sentTokens = new java.util.concurrent.CopyOnWriteArrayList<>();
        cloud.on(PATH, request -> {
            sentTokens.add(request.getHeader("x-token"));
            return new MockResponse().setResponseCode(401);
        });
        IntelligentAccessResponse first = IntelligentAccessService.getInstance().requestSync(context(), "");
        assertEquals(401, first.getCode());

        cloud.on(PATH, request -> {
            sentTokens.add(request.getHeader("x-token"));
            return FakeAiCloud.json("{}");
        });
        IntelligentAccessResponse second = IntelligentAccessService.getInstance().requestSync(context(), "");
        assertEquals(0, second.getCode());
        assertNotEquals(sentTokens.get(0), sentTokens.get(1));
    }

    @Test
    public void endpointTimeZoneKeepsTheSignOfTheOffset() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
        try {
            assertEquals("-0500", CloudHttpUtil.getEndpoint(new JsonObject()).get("timeZone").getAsString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private RecordedRequest takeRequestTo(String path) throws InterruptedException {
        RecordedRequest request;
        do {
            request = cloud.server().takeRequest(Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS);
        } while (request != null && !path.equals(request.getPath()));
        return request;
    }

    private static IntelligentAccessContext context() {
        return new IntelligentAccessContext(new IntelligentAccessContext.Builder(IntelligentAccessAuthType.PKI)
                .setRequestGateWay("voiceGateway").setPath(PATH)
                .setHeaders(Collections.singletonMap("x-scene", "fm")));
    }
}
