package com.hihonor.intellianalytics.unifiedaccess.access;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.base.AbstractAccessMethod;
import com.hihonor.intellianalytics.utils.log.RunLog;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends one authenticated request: gets the gateway's token, then POSTs the body with the token and
 * the caller's headers. A rejected token is dropped so the next request asks for a new one.
 */
public abstract class AbstractAccessService extends AbstractAccessMethod {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final int HTTP_UNAUTHORIZED = 401;

    private static final int NETWORK_ERROR = -1;

    protected abstract IntelligentAccessAuthType getAuthType();

    /**
     * Sends the request.
     *
     * @param context what to send where
     * @param requestBody body, may be empty
     * @return the outcome
     */
    public IntelligentAccessResponse request(IntelligentAccessContext context, String requestBody) {
        if (context == null) {
            return new IntelligentAccessResponse(AuthCodeDesc.AUTH_FAILED.getCode(), "context is null", null);
        }
        IntelligentAccessService service = IntelligentAccessService.getInstance();
        String gateway = context.getRequestGateWay();
        IntelligentAccessAuthResp authResp = service.authSync(
                context.getAuthType() == null ? getAuthType() : context.getAuthType(), gateway);
        if (authResp.getCode() != AuthCodeDesc.AUTH_SUCCESS.getCode()) {
            RunLog.e(getLogTag(), "auth fail: " + authResp.getCode());
            return new IntelligentAccessResponse(authResp.getCode(), authResp.getDesc(), null);
        }
        Map<String, String> headers = authResp.getRequestHeaders();
        headers.putAll(context.getHeaders());
        Request.Builder builder = new Request.Builder().url(getAccessUrl(gateway) + context.getPath())
                .post(RequestBody.create(JSON, requestBody == null ? "" : requestBody));
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        // a client per call, so it trusts what the platform trusts at the time of the call
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(context.getTimeout(), TimeUnit.MILLISECONDS)
                .build();
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? null : body.string();
            if (response.isSuccessful()) {
                return new IntelligentAccessResponse(0, response.message(), text);
            }
            if (response.code() == HTTP_UNAUTHORIZED) {
                accessTokenInfoHolder.putAndStoreToSp(null, 0L, gateway);
            }
            return new IntelligentAccessResponse(response.code(), response.message(), text);
        } catch (IOException | IllegalArgumentException e) {
            RunLog.e(getLogTag(), "request fail", e);
            return new IntelligentAccessResponse(NETWORK_ERROR, e.getClass().getSimpleName(), null);
        }
    }
}
