package com.hihonor.intellianalytics.unifiedaccess.base;

import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenInfoHolder;
import com.hihonor.intellianalytics.utils.log.RunLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Gateway access shared by auth and requests: gateway URLs, common headers, the token holder and a JSON POST.
 * Gateway URLs come from config.properties: "<gateway>_url", else "base_url"; the JVM property
 * "cloud.base_url" overrides both.
 */
public abstract class AbstractAccessMethod {
    private static final String CONFIG_FILE = "config.properties";

    private static final String BASE_URL_KEY = "base_url";

    private static final String BASE_URL_OVERRIDE = "cloud.base_url";

    private static final String URL_SUFFIX = "_url";

    private static final String X_TOKEN = "x-token";

    private static final String BEARER = "Bearer ";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static Properties config;

    protected final CommonAccessHeaders commonAccessHeaders = new CommonAccessHeaders();

    protected final AccessTokenInfoHolder accessTokenInfoHolder = AccessTokenInfoHolder.getInstance();

    protected abstract String getLogTag();

    /**
     * URL of a gateway; an empty gateway means the SDK's default one.
     *
     * @param gateway gateway name
     * @return base URL, "" when none is configured
     */
    protected String getAccessUrl(String gateway) {
        String name = TextUtils.isEmpty(gateway) ? getDefaultGateWay() : gateway;
        String override = System.getProperty(BASE_URL_OVERRIDE);
        if (!TextUtils.isEmpty(override)) {
            return override;
        }
        Properties properties = loadConfig();
        String url = properties.getProperty(name + URL_SUFFIX);
        return TextUtils.isEmpty(url) ? properties.getProperty(BASE_URL_KEY, "") : url;
    }

    /**
     * The gateway of the SDK this access belongs to.
     *
     * @return gateway name
     */
    protected String getDefaultGateWay() {
        return IntelligentAccessService.getInstance().getDefaultGateWay();
    }

    /**
     * Common headers plus the token.
     *
     * @param accessToken token
     * @return a new mutable map
     */
    protected Map<String, String> genUnifiedHttpHeaders(String accessToken) {
        Map<String, String> headers = commonAccessHeaders.toMap();
        headers.put(X_TOKEN, BEARER + accessToken);
        return headers;
    }

    /**
     * POSTs a JSON body and returns the reply body when the HTTP status is 2xx or 4xx (the gateway puts its
     * error codes in the body), empty on 5xx or a network failure.
     */
    protected Optional<String> postSync(String url, String path, long timeout, Map<String, String> headers,
            String body) {
        if (TextUtils.isEmpty(url)) {
            RunLog.e(getLogTag(), "postSync: no access url");
            return Optional.empty();
        }
        Request.Builder builder = new Request.Builder().url(url + path)
                .post(RequestBody.create(JSON, body == null ? "" : body));
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        // a client per call, so it trusts what the platform trusts at the time of the call
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(timeout, TimeUnit.MILLISECONDS).build();
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody responseBody = response.body();
            if (response.code() >= 500 || responseBody == null) {
                RunLog.e(getLogTag(), "postSync: http code " + response.code());
                return Optional.empty();
            }
            return Optional.of(responseBody.string());
        } catch (IOException | IllegalArgumentException e) {
            RunLog.e(getLogTag(), "postSync fail", e);
            return Optional.empty();
        }
    }

    private static synchronized Properties loadConfig() {
        if (config == null) {
            Properties properties = new Properties();
            try (InputStream in = AbstractAccessMethod.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
                if (in != null) {
                    properties.load(in);
                }
            } catch (IOException e) {
                RunLog.e("AbstractAccessMethod", "load config fail", e);
            }
            config = properties;
        }
        return config;
    }
}
