package com.hihonor.intelligent;

import com.hihonor.intelligent.util.AccessUrlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * A local HTTPS fake of the AI cloud the SDKs talk to, on loopback with its own certificate, which the JVM
 * trust store is pointed at. The SDKs are pointed at it through their URL settings. Each path answers with
 * the handler a test sets; unknown paths answer 404.
 */
public final class FakeAiCloud implements AutoCloseable {
    private static final String PASSWORD = "fakecloud";

    private static HeldCertificate certificate;

    private final MockWebServer server = new MockWebServer();

    private final Map<String, Function<RecordedRequest, MockResponse>> routes = new ConcurrentHashMap<>();

    private volatile Function<RecordedRequest, MockResponse> otherRoute =
            request -> new MockResponse().setResponseCode(404);

    public FakeAiCloud() throws IOException, GeneralSecurityException {
        HeldCertificate held = trustedCertificate();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath() == null ? "" : request.getPath();
                Function<RecordedRequest, MockResponse> route = routes.get(path);
                return route == null ? otherRoute.apply(request) : route.apply(request);
            }
        });
        resetSdkState();
        // the loopback address itself: a host name would be looked up, slowly where the machine's resolver is
        server.start(InetAddress.getLoopbackAddress(), 0);
        String baseUrl = "https://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort();
        AccessUrlUtil.setAccessUrl(baseUrl);
        System.setProperty("cloud.base_url", baseUrl);
    }

    /**
     * One certificate for the loopback address per JVM, put in a trust store the JVM's default trust manager reads.
     */
    private static synchronized HeldCertificate trustedCertificate() throws IOException, GeneralSecurityException {
        if (certificate == null) {
            certificate = new HeldCertificate.Builder().addSubjectAlternativeName(InetAddress.getLoopbackAddress().getHostAddress()).build();
            KeyStore trustStore = KeyStore.getInstance("PKCS12");
            trustStore.load(null, null);
            trustStore.setCertificateEntry("fake-ai-cloud", certificate.certificate());
            File file = File.createTempFile("fake-ai-cloud", ".p12");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                trustStore.store(out, PASSWORD.toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        return certificate;
    }

    /**
     * The SDKs keep their auth services, tokens and TLS setup in process-wide singletons; each fake cloud starts
     * from none, so one test's tokens and PKI back-off don't reach the next.
     */
    private static void resetSdkState() {
        try {
            for (Object service : new Object[]{com.hihonor.voiceaccess.VoiceAccessService.getInstance(),
                    com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService.getInstance()}) {
                java.lang.reflect.Field field = service.getClass().getDeclaredField("authServices");
                field.setAccessible(true);
                ((Map<?, ?>) field.get(service)).clear();
            }
            for (Class<?> holder : new Class<?>[]{com.hihonor.voiceaccess.auth.data.AccessTokenInfoHolder.class,
                    com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenInfoHolder.class}) {
                java.lang.reflect.Field field = holder.getDeclaredField("tokenMap");
                field.setAccessible(true);
                ((Map<?, ?>) field.get(null)).clear();
            }
            // VoiceKit's TLS setup is made once per process; drop it so it is made again with the trust store
            // that now holds this fake's certificate
            for (Class<?> singleton : new Class<?>[]{com.hihonor.intelligent.context.SecureContext.class,
                    com.hihonor.intelligent.http.OkHttpUtils.class}) {
                java.lang.reflect.Field field = singleton.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public FakeAiCloud on(String path, Function<RecordedRequest, MockResponse> handler) {
        routes.put(path, handler);
        return this;
    }

    public FakeAiCloud onOther(Function<RecordedRequest, MockResponse> handler) {
        otherRoute = handler;
        return this;
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    public static MockResponse token(String token, long expireSeconds) {
        return json("{\"code\":\"0\",\"desc\":\"ok\",\"data\":{\"accessToken\":\"" + token + "\",\"expireTime\":"
                + expireSeconds + "}}");
    }

    public MockWebServer server() {
        return server;
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
        System.clearProperty("cloud.base_url");
        AccessUrlUtil.setAccessUrl(null);
    }

    /**
     * Waits for the condition, for the suite's allowance at most.
     *
     * @param condition what to wait for
     * @return whether it holds at the end
     */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return com.hihonor.magicvoice.Waits.waitFor(condition);
    }
}
