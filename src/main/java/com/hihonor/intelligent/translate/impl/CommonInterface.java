/*
 * Asks the cloud translation service which languages it supports. The constructor copies the
 * caller's headers into OkHttp Headers and keeps the endpoint. getSupportLanguage checks its
 * arguments, serializes a SupportLanguageRequest with Gson and posts it through the shared
 * OkHttpUtils instance; CallbackAdapter parses the reply into a SupportLanguageResult for the
 * listener. Subclasses call this constructor, so the query works the same way from every subclass.
 */
package com.hihonor.intelligent.translate.impl;

import com.google.gson.Gson;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.translate.request.SupportLanguageRequest;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.util.AccessUrlUtil;

import java.util.Map;

import okhttp3.Headers;

public class CommonInterface {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(CommonInterface.class);
    /**
     * Built once in the constructor; it has no entries when params is null.
     */
    private Headers headers;
    private Endpoint endpoint;
    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

    public CommonInterface(RequestParams params) {
        Headers.Builder builder = new Headers.Builder();
        if (params != null) {
            // Builder.add appends each entry as its own header line.
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                builder.add(header.getKey(), header.getValue());
            }
        }
        headers = builder.build();
        // Null when params is null; the request then carries a null endpoint.
        endpoint = params != null ? params.getEndpoint() : null;
    }

    public void getSupportLanguage(String translateType,
        EventListener<SupportLanguageResult> listener) {
        LOG.info("translate getSupportLanguage");
        // Without a listener there is nowhere to report, so the call only logs.
        if (listener == null) {
            LOG.error("EventListener<SupportLanguageResult> is null");
            return;
        }
        if (translateType == null) {
            LOG.error("translateType is null");
            // Code 5 reports a missing argument here, and the sibling classes use the same code.
            listener.onError(5, "translateType is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + "/aicloud/voice/translate/v1/support";
        SupportLanguageRequest supportLanguageRequest = new SupportLanguageRequest();
        supportLanguageRequest.setEndpoint(endpoint);
        supportLanguageRequest.setTranslateType(translateType);
        String body = new Gson().toJson(supportLanguageRequest);
        // Asynchronous; the outcome reaches the listener through CallbackAdapter, parsed as
        // SupportLanguageResult.
        okHttpUtils.postWithJson(url, body, headers, new CallbackAdapter(listener, SupportLanguageResult.class));
    }
}
