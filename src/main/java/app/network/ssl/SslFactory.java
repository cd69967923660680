/*
 * Supplies the TLS pieces a network client needs: a SecureX509TrustManager built from a Context,
 * an SSLSocketFactory whose TLS context uses that trust manager and is wrapped in
 * TlsSocketFactory, and a SafeIPHostnameVerifier bound to one IP address. A single shared instance
 * is reached through getInstance. The class holds no other state, so the three getters can be
 * called in any order. Errors from building the trust manager in getX509TrustManager, or from
 * setting up the SSL context, are logged and raised as IOException.
 */
package app.network.ssl;

import android.content.Context;
import android.os.Build;

import com.hihonor.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.base.common.log.impl.Logger2;

/*
 * @Description: 网络请求初始化时，设置ssl证书的类
 */
public final class SslFactory {
    private static SslFactory instance;

    /**
     * Creation and return both happen under the class lock, so concurrent first calls still share
     * one instance, and every call takes the lock.
     */
    public static final SslFactory getInstance() {
        synchronized (SslFactory.class) {
            if (instance == null) {
                instance = new SslFactory();
            }
            return instance;
        }
    }

    /**
     * 获取 X509TrustManager
     *
     * @param context context
     * @return X509TrustManager
     * @throws IOException ex
     */
    public X509TrustManager getX509TrustManager(Context context) throws IOException {
        Logger2.info("NetworkClient", "product getX509TrustManager SecureX509TrustManager", true);
        try {
            return new SecureX509TrustManager(context);
        } catch (Exception e) {
            Logger2.error("NetworkClient", "Failed to new SecureX509TrustManager instance :" + e.getMessage(), true);
            // The caught exception is kept as the cause, so callers can see why construction
            // failed.
            throw new IOException("Failed to get SecureX509TrustManager instance", e);
        }
    }

    /**
     * 获取 SSLSocketFactory
     *
     * @param context context
     * @return SSLSocketFactory
     * @throws IOException ex
     */
    public SSLSocketFactory getSSLSocketFactory(Context context) throws IOException {
        Logger2.info("NetworkClient", "getSSLSocketFactory", true);
        boolean enableTls = false;
        TrustManager[] trustManagers = null;
        try {
            // A failure here is only logged and not rethrown, so trustManagers then stays null and
            // is passed as null to sslContext.init below.
            trustManagers = new TrustManager[] {new SecureX509TrustManager(context)};
        } catch (Exception e) {
            Logger2.error("NetworkClient", "SSLSocketFactory getSSLSocketFactory Exception", true);
        }
        String ksType = KeyStore.getDefaultType();
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance(ksType);
            keyStore.load(null, null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // enableTls is true on API level 16 (JELLY_BEAN) and above and false below, and is
            // handed to the TlsSocketFactory wrapper.
            if (android.os.Build.VERSION.SDK_INT >=
                    android.os.Build.VERSION_CODES.JELLY_BEAN) {
                enableTls = true;
            }
            sslContext.init(null, trustManagers, null);
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            sslSocketFactory = new TlsSocketFactory(sslSocketFactory, enableTls);
            return sslSocketFactory;
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException |
                 IOException | KeyManagementException e) {
            Logger2.error("NetworkClient", "exception in getSSLSocketFactory", true);
        }
        // Reached only after one of the caught exceptions, since the try block otherwise returns.
        throw new IOException("getSSLSocketFactory");
    }

    /**
     * 获取 HostnameVerifier
     *
     * @return HostnameVerifier
     */
    public HostnameVerifier getSafeIPHostnameVerifier(String ipAddress) {
        Logger2.info("NetworkClient", "product getSafeIPHostnameVerifier SafeIPHostnameVerifier", true);
        // Each call creates a new verifier tied to the given address.
        return new SafeIPHostnameVerifier(ipAddress);
    }
}
