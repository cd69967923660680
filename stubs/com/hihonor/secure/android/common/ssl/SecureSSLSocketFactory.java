// Stand-in for the Honor secure SDK (com.hihonor.secure.android.common.ssl): a TLS socket factory over the
// platform's TLS, limited to TLS 1.2 and 1.3, with the platform's strict host-name check.
package com.hihonor.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * TLS sockets that only speak TLS 1.2 or newer.
 */
public class SecureSSLSocketFactory extends SSLSocketFactory {
    public static final HostnameVerifier STRICT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    private static final List<String> PROTOCOLS = Arrays.asList("TLSv1.3", "TLSv1.2");

    private static volatile SecureSSLSocketFactory sInstance;

    private final SSLSocketFactory delegate;

    private SecureSSLSocketFactory(Context context) throws IOException, NoSuchAlgorithmException,
        CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[] {new SecureX509TrustManager(context)}, null);
        delegate = sslContext.getSocketFactory();
    }

    public static SecureSSLSocketFactory getInstance(Context context) throws IOException, NoSuchAlgorithmException,
        CertificateException, KeyStoreException, IllegalAccessException, KeyManagementException {
        if (sInstance == null) {
            synchronized (SecureSSLSocketFactory.class) {
                if (sInstance == null) {
                    sInstance = new SecureSSLSocketFactory(context);
                }
            }
        }
        return sInstance;
    }

    private Socket secure(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> enabled = new ArrayList<>();
            for (String protocol : sslSocket.getSupportedProtocols()) {
                if (PROTOCOLS.contains(protocol)) {
                    enabled.add(protocol);
                }
            }
            sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return secure(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return secure(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return secure(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return secure(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException {
        return secure(delegate.createSocket(address, port, localAddress, localPort));
    }
}
