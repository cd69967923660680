/*
 * Supplies the TLS objects an HTTPS client needs, all built from platform defaults: a socket
 * factory from an SSLContext, the default hostname verifier and the default X509 trust manager.
 * Each getter works on its own and keeps no state. Exceptions are logged by class name only and
 * turned into a null return, so callers must handle null from getSslSocketFactory and
 * getX509TrustManager.
 */
package com.hihonor.intelligent.util;

import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * sslSocketClient
 */
public class SslSocketClient {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SslSocketClient.class);

    private SslSocketClient() {
    }

    /**
     * get SSL socket factory with default key and trust managers
     *
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory getSslSocketFactory() {
        SSLSocketFactory layerSFactory = null;
        try {
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key and trust managers make the context use the installed providers' default
            // managers; only the random source is passed in.
            sslContext.init(null, null,
                    new SecureRandom());
            layerSFactory = sslContext.getSocketFactory();
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            LOG.error(
                    String.format(Locale.ROOT, "getSslSocketFactory: %s", e.getClass().getSimpleName()));
        }
        // Null when the context could not be obtained or initialised.
        return layerSFactory;
    }

    /**
     * get HostnameVerifier
     *
     * @return HostnameVerifier
     */
    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    /**
     * get default X509 trust manager
     *
     * @return TrustManager
     */
    public static X509TrustManager getX509TrustManager() {
        X509TrustManager trustManager = null;
        try {
            final String tmf = TrustManagerFactory.getDefaultAlgorithm();
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(tmf);
            // A null KeyStore makes the factory load the system's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Default factories normally return exactly one X509TrustManager; for any other result
            // this only logs, and execution still continues to the cast of the first element.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                LOG.error("getX509TrustManager: Unexpected default trust managers");
            }
            trustManager = (X509TrustManager) trustManagers[0];
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            LOG.error(
                    String.format(Locale.ROOT, "getX509TrustManager: %s", e.getClass().getSimpleName()));
        }
        // Null only when the algorithm lookup or keystore initialisation threw.
        return trustManager;
    }
}
