package com.hihonor.voiceaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.intelligent.FakeAiCloud;
import com.hihonor.intelligent.FakeAndroidKeyStore;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthResp;
import com.hihonor.voiceaccess.utils.encrypt.VoiceEncrypt;
import com.hihonor.voiceaccess.utils.tools.AccessConfigSpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The cloud token of the voice gateway: fetched signed, cached until five minutes before it
 * expires, cleared on demand; the PKI way fails without a device certificate and then backs off.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAccessServiceTest {
    private static final String AUTH = "/aicloud/auth/v1/token/get";

    private FakeAiCloud cloud;

    private final AtomicInteger tokenRequests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        cloud = new FakeAiCloud();
        VoiceAccessService.getInstance().init(new VoiceAccessConf.Builder(RuntimeEnvironment.getApplication())
                .setRequestGateWay(1).setAccessKey("ak").setSecretKey("sk").build());
        VoiceAccessService.getInstance().clearToken(VoiceAccessAuthType.AKSK, "openAiGateway");
    }

    @After
    public void tearDown() throws Exception {
        VoiceAccessService.getInstance().clearToken(VoiceAccessAuthType.AKSK, "openAiGateway");
        cloud.close();
    }

    @Test
    public void signedTokenIsCachedUntilCleared() throws Exception {
        cloud.on(AUTH, request -> FakeAiCloud.token("tk" + tokenRequests.incrementAndGet(), 3600));

        VoiceAccessAuthResp first = VoiceAccessService.getInstance().authSync(VoiceAccessAuthType.AKSK);
        assertEquals(AuthCodeDesc.AUTH_SUCCESS.getCode(), first.getCode());
        assertEquals("tk1", first.getAccessToken());
        assertEquals("Bearer tk1", first.getRequestHeaders().get("x-token"));

        RecordedRequest request = cloud.server().takeRequest();
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        String expected = VoiceEncrypt.hmacSha256(
                request.getHeader("x-trace-id") + "ak" + body.get("timeStamp").getAsString(), "sk");
        assertEquals(expected, body.get("sign").getAsString());

        assertEquals("tk1", VoiceAccessService.getInstance().authSync(VoiceAccessAuthType.AKSK).getAccessToken());
        assertEquals(1, tokenRequests.get());

        VoiceAccessService.getInstance().clearToken(VoiceAccessAuthType.AKSK, "openAiGateway");
        assertEquals("tk2", VoiceAccessService.getInstance().authSync(VoiceAccessAuthType.AKSK).getAccessToken());
    }

    @Test
    public void tokenExpiringWithinFiveMinutesOrRefusedFails() {
        cloud.on(AUTH, request -> FakeAiCloud.token("short" + tokenRequests.incrementAndGet(), 200));
        assertEquals(AuthCodeDesc.AUTH_FAILED.getCode(),
                VoiceAccessService.getInstance().authSync(VoiceAccessAuthType.AKSK).getCode());
        VoiceAccessService.getInstance().authSync(VoiceAccessAuthType.AKSK);
        assertEquals(2, tokenRequests.get());

        cloud.on(AUTH, request -> FakeAiCloud.json("{\"code\":\"101103100200\",\"desc\":\"token invalid\"}"));
        assertEquals(AuthCodeDesc.AUTH_FAILED.getCode(),
                VoiceAccessService.getInstance().authSync(VoiceAccessAuthType.AKSK).getCode());
    }

    @Test
    public void pkiWithoutDeviceCertificateFailsAndBacksOff() throws Exception {
        FakeAndroidKeyStore.uninstall();
        cloud.on(AUTH, request -> FakeAiCloud.token("pki", 3600));
        // the first PKI use also starts an auth of its own in the background; let both finish
        VoiceAccessService.getInstance().authSync(VoiceAccessAuthType.PKI);
        Thread.sleep(300L);
        assertNotEquals(0L, AccessConfigSpUtils.getPreCertInvalidTime());

        FakeAndroidKeyStore.install();
        VoiceAccessAuthResp resp = VoiceAccessService.getInstance().authSync(VoiceAccessAuthType.PKI);
        assertEquals(AuthCodeDesc.GET_CERT_FAILED_OF_PKI.getCode(), resp.getCode());
        assertEquals(0, cloud.server().getRequestCount());
        FakeAndroidKeyStore.uninstall();
    }

}
