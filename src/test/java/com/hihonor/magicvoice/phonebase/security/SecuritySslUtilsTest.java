package com.hihonor.magicvoice.phonebase.security;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * The HTTP client of the cloud requests: one shared client over the secure TLS factory, speaking
 * HTTP/2 and HTTP/1.1 only.
 */
@RunWith(RobolectricTestRunner.class)
public class SecuritySslUtilsTest {
    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void oneSharedTlsClient() {
        OkHttpClient client = SecuritySslUtils.getOkHttpClient().orElseThrow(AssertionError::new);
        assertSame(client, SecuritySslUtils.getOkHttpClient().orElse(null));
        assertTrue(client.sslSocketFactory() instanceof
            com.hihonor.secure.android.common.ssl.SecureSSLSocketFactory);
        assertTrue(client.protocols().contains(Protocol.HTTP_2));
        assertTrue(client.protocols().contains(Protocol.HTTP_1_1));
    }
}
