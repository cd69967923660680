/*
 * Builds HTTPS clients that allow only TLS 1.2 with eight fixed GCM cipher suites, and sends JSON
 * POST requests through them asynchronously. A lazily created singleton builds the shared client
 * in its constructor. Each postWithJson overload sets an x-trace-id header before enqueueing. One
 * overload routes the outcome to an OkHttpCallback by HTTP status. Another passes the raw OkHttp
 * callback through, and the third builds a fresh client per call with timeouts read from a string
 * map. Both kinds of client resolve hosts through Mdns, which caps each DNS lookup with its own
 * timeout.
 */
package com.hihonor.intelligent.http;

import com.hihonor.intelligent.context.SecureContext;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.util.HeaderUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class OkHttpUtils {
    private static final String TAG = "OkHttpUtils";

    private static final Logger LOG = LoggerFactoryImpl.getLogger(OkHttpUtils.class);

    /**
     * Ten seconds. The shared client uses it for read, write and connect timeouts and for its ping
     * interval, and it is the upper bound for a custom connect timeout.
     */
    public static final long TIMEOUT_MILLISECONDS = 10 * 1000L;

    /**
     * Five seconds. The shared client's DNS limit, and the cap for a custom DNS timeout.
     */
    public static final long DNS_TIMEOUT_MILLISECONDS = 5 * 1000L;

    /**
     * The key in the customData map whose value, in milliseconds as a decimal string, sets read,
     * write and connect timeouts of the per-call client.
     */
    public static final String KEY_CONNECT_TIMEOUT = "connect_timeout";

    public static final String KEY_DNS_TIMEOUT = "dns_timeout";

    /**
     * Static but assigned in the public constructor, so every new OkHttpUtils replaces the client
     * that all instances share.
     */
    private static OkHttpClient okHttpClient;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile OkHttpUtils instance = null;

    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");

    public OkHttpUtils() {
        List<ConnectionSpec> list = new ArrayList<>();
        list.add(getConnectionSpec());
        okHttpClient = new OkHttpClient.Builder().readTimeout(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .connectTimeout(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .dns(new Mdns(DNS_TIMEOUT_MILLISECONDS))
                .pingInterval(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS).connectionSpecs(list)
                .sslSocketFactory(SecureContext.getInstance().getSslSocketFactory(),
                        SecureContext.getInstance().getTrustManager())
                .hostnameVerifier(SecureContext.getInstance().getHostnameVerifier())
                .eventListener(new NetworkMeterEventListener()).build();
    }

    private ConnectionSpec getConnectionSpec() {
        // MODERN_TLS is only the starting point. Versions and suites are overridden, so a server
        // that offers neither TLS 1.2 nor one of these suites fails the handshake.
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2)
                .cipherSuites(CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_DHE_DSS_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_DSS_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384)
                .build();
        return spec;
    }

    public static OkHttpUtils getInstance() {

        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public void postWithJson(String url, String json, Headers headers, final OkHttpCallback okHttpCallback) {
        RequestBody body = RequestBody.create(JSON_TYPE, json);
        Request request = new Request.Builder().url(url).post(body).headers(headers)
                .header("x-trace-id", HeaderUtil.getTraceIdValue()).build();

        // The anonymous callback runs on OkHttp's dispatcher thread. On failure it reports the
        // request built here instead of the Call.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                okHttpCallback.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful means a status from 200 to 299, so a 404 or 500 goes to onError.
                // The response is not closed here and stays with the receiving callback.
                if (response.isSuccessful()) {
                    okHttpCallback.onSuccess(response);
                } else {
                    okHttpCallback.onError(response);
                }
            }
        });
    }

    public void postWithJson(String url, String json, Headers headers, Callback callback) {
        LOG.info("use default client");
        RequestBody body = RequestBody.create(JSON_TYPE, json);
        Request request = new Request.Builder().url(url).post(body).headers(headers)
                .header("x-trace-id", HeaderUtil.getTraceIdValue()).build();

        okHttpClient.newCall(request).enqueue(callback);
    }

    public void postWithJson(String url, String json, Headers headers,
            Callback callback, Map<String, String> customData) {
        LOG.info("use custom client");
        long customDnsTime = getCustomTime(customData, KEY_DNS_TIMEOUT, DNS_TIMEOUT_MILLISECONDS);
        long customConnectTime = getCustomTime(customData, KEY_CONNECT_TIMEOUT, TIMEOUT_MILLISECONDS);
        // A new client is built on every call, so these requests share no connection pool with the
        // shared client and send no pings.
        OkHttpClient customClient = getCustomClient(customConnectTime, customDnsTime);
        RequestBody body = RequestBody.create(JSON_TYPE, json);
        Request request = new Request.Builder().url(url).post(body).headers(headers)
                .header("x-trace-id", HeaderUtil.getTraceIdValue()).build();
        Call call = customClient.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Returns the map value only when it parses and lies within the default. For the DNS key,
     * "3000" gives 3000, while "8000" gives 5000 because it exceeds the cap. A missing key, a null
     * map, "abc" or a number too large for a long leaves customTime at 0, which selects the
     * default.
     */
    private long getCustomTime(Map<String, String> customData, String key, long defaultData) {
        long customTime = 0;
        if (customData != null && customData.get(key) != null) {
            try {
                customTime = Long.parseLong(customData.get(key));
            } catch (NumberFormatException e) {
                LOG.error("parse customTime NumberFormatException");
            }
            StringBuffer buffer = new StringBuffer(key);
            buffer.append(":").append(customTime);
            LOG.info(buffer.toString());
        }
        // Zero doubles as the "not set or unparseable" marker, so an explicit "0" also falls back
        // to the default.
        if (customTime == 0 || customTime > defaultData) {
            customTime = defaultData;
            LOG.info("customTime == 0 || customTime > defaultData  use default");
        }
        return customTime;
    }

    /**
     * The first argument drives read, write and connect timeouts alike, and the second only the
     * Mdns lookup.
     */
    private OkHttpClient getCustomClient(long customTime, long customDnsTime) {
        List<ConnectionSpec> list = new ArrayList<>();
        list.add(getConnectionSpec());
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(customTime, TimeUnit.MILLISECONDS)
                .writeTimeout(customTime, TimeUnit.MILLISECONDS)
                .connectTimeout(customTime, TimeUnit.MILLISECONDS)
                .dns(new Mdns(customDnsTime)).connectionSpecs(list)
                .sslSocketFactory(SecureContext.getInstance().getSslSocketFactory(),
                        SecureContext.getInstance().getTrustManager())
                .hostnameVerifier(SecureContext.getInstance().getHostnameVerifier())
                .eventListener(new NetworkMeterEventListener()).build();
        return client;
    }

    /**
     * DNS lookup that runs on its own thread and gives up after the given timeout.
     */
    private class Mdns implements Dns {
        private long timeout;

        Mdns(long timeout) {
            this.timeout = timeout;
        }

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            if (hostname == null) {
                throw new UnknownHostException("hostname == null");
            }
            // Wraps the blocking system resolver so the calling thread can wait on it with a
            // bound.
            FutureTask<List<InetAddress>> futureTask = new FutureTask<>(new Callable<List<InetAddress>>() {
                @Override
                public List<InetAddress> call() throws UnknownHostException {
                    return Arrays.asList(InetAddress.getAllByName(hostname));
                }
            });
            try {
                // A new thread is started for each lookup. If the wait times out, that thread
                // keeps resolving and its result is discarded.
                new Thread(futureTask).start();
                return futureTask.get(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                UnknownHostException unknownHostException = new UnknownHostException(
                        "Broken system behaviour for dns lookup of:" + e.toString());
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        }
    }
}
