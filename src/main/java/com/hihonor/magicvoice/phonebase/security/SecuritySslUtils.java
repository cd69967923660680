/*
 * Builds and caches one OkHttpClient whose TLS runs through the secure SDK's socket factory and
 * X509 trust manager, with strict hostname checking, HTTP/2 with HTTP/1.1 fallback, and a small
 * connection pool. getOkHttpClient runs entirely under LOCK. The first successful call stores the
 * client in the static field, and later calls return that same instance. A missing context or a
 * failed SSL setup returns an empty Optional without caching anything, so the next call tries the
 * whole build again.
 */
package com.hihonor.magicvoice.phonebase.security;

import android.content.Context;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.secure.android.common.ssl.SecureSSLSocketFactory;
import com.hihonor.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.Util;

/**
 * SecuritySslUtils
 *
 */
public class SecuritySslUtils {
    private static final String TAG = "SecuritySslUtils";

    /**
     * Keep-alive is given in milliseconds and paired with TimeUnit.MILLISECONDS below, so 5 * 1000
     * = 5000 ms: idle pooled connections are evicted after five seconds.
     */
    private static final int KEEP_ALIVE = 5 * 1000;

    private static final int MAX_IDLE_CONNECTIONS = 5;

    /**
     * Written only inside LOCK, and only with a fully built client; stays null until the first
     * successful build.
     */
    private static volatile OkHttpClient okHttpClient;

    private static final Object LOCK = new Object();

    private SecuritySslUtils() {

    }

    /**
     * 安全套件获取
     *
     * @return OkHttpClient
     */
    public static Optional<OkHttpClient> getOkHttpClient() {
        synchronized (LOCK) {
            if (okHttpClient != null) {
                return Optional.of(okHttpClient);
            }
            // Both the socket factory and the trust manager need the application context. A null
            // context returns empty and leaves the cache unset.
            Context context = IAssistantConfig.getInstance().getAppContext();
            if (context == null) {
                MvLog.error(TAG, "app context is null");
                return Optional.empty();
            }
            SecureSSLSocketFactory secureSSLSocketFactory = null;
            SecureX509TrustManager secTrustManager = null;
            try {
                secureSSLSocketFactory = SecureSSLSocketFactory.getInstance(context);
                secTrustManager = new SecureX509TrustManager(context);
            } catch (CertificateException | NoSuchAlgorithmException | IllegalAccessException |
                     KeyStoreException | KeyManagementException | IOException exception) {
                // The exception is swallowed here, which leaves the failed object null; the two
                // null checks below turn that into an empty result.
                MvLog.error(TAG, "build ssl socket fail:exception");
            }
            if (secureSSLSocketFactory == null) {
                MvLog.error(TAG, "secureSSLSocketFactory is null!");
                return Optional.empty();
            }
            if (secTrustManager == null) {
                MvLog.error(TAG, "secTrustManager is null!");
                return Optional.empty();
            }
            Dispatcher dispatcher = new Dispatcher();
            ConnectionPool connectionPool = new ConnectionPool(MAX_IDLE_CONNECTIONS, KEEP_ALIVE,
                    TimeUnit.MILLISECONDS);
            // Assigned before returning so every later caller shares this client, its dispatcher,
            // and its pool of up to MAX_IDLE_CONNECTIONS idle connections.
            okHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(secureSSLSocketFactory, secTrustManager)
                    .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER)
                    .protocols(Util.immutableListOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
                    .dispatcher(dispatcher)
                    .connectionPool(connectionPool)
                    .build();
            return Optional.ofNullable(okHttpClient);
        }
    }
}
