package com.hihonor.intelligent.context;

import com.hihonor.intelligent.util.LogUtil;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS setup of the cloud connections: TLS 1.2, the platform's trusted CAs and strict host name checks.
 */
public final class SecureContext {
    private static final String TAG = "SecureContext";

    private static final String TLS_VERSION = "TLSv1.2";

    private static volatile SecureContext instance;

    private final X509TrustManager trustManager;

    private final SSLSocketFactory sslSocketFactory;

    private SecureContext() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager x509TrustManager = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    x509TrustManager = (X509TrustManager) manager;
                    break;
                }
            }
            if (x509TrustManager == null) {
                throw new IllegalStateException("no X509TrustManager");
            }
            SSLContext sslContext = SSLContext.getInstance(TLS_VERSION);
            sslContext.init(null, new TrustManager[]{x509TrustManager}, null);
            trustManager = x509TrustManager;
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            LogUtil.error(TAG, "init tls fail");
            throw new IllegalStateException(e);
        }
    }

    public static SecureContext getInstance() {
        if (instance == null) {
            synchronized (SecureContext.class) {
                if (instance == null) {
                    instance = new SecureContext();
                }
            }
        }
        return instance;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public HostnameVerifier getHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }
}
