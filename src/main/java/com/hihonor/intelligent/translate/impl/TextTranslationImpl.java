/*
 * Sends language-detection and text-translation requests as JSON POSTs to fixed paths under the
 * base address from AccessUrlUtil, and hands the replies to the caller's listener through
 * CallbackAdapter, which is given the result class to build. The constructor copies the header map
 * and endpoint from RequestParams once; every request reuses those headers and has the endpoint
 * set on it just before Gson serializes it. Supported-language queries are passed straight to the
 * parent class.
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
import com.hihonor.intelligent.translate.interfaces.TextTranslation;
import com.hihonor.intelligent.translate.request.DetectRequest;
import com.hihonor.intelligent.translate.request.TextTranslateRequest;
import com.hihonor.intelligent.translate.result.DetectResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.translate.result.TextTranslateResult;
import com.hihonor.intelligent.util.AccessUrlUtil;

import java.util.Map;

import okhttp3.Headers;

/**
 * 文本翻译实现类
 */
public class TextTranslationImpl extends CommonInterface implements TextTranslation {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(TextTranslationImpl.class);

    private static final String DETECT_URL = "/aicloud/voice/translate/v1/detect";
    private static final String TEXT_TRANSLATE_URL = "/aicloud/voice/translate/v1/text";

    private OkHttpUtils okHttpUtils = null;

    private Endpoint endpoint;

    /**
     * Built once in the constructor; empty when params is null, so requests then go out with no
     * extra headers.
     */
    private Headers headers;

    /**
     * 构造函数
     * @param params 网络请求参数
     */
    public TextTranslationImpl(RequestParams params) {
        super(params);
        okHttpUtils = OkHttpUtils.getInstance();
        Headers.Builder builder = new Headers.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getHeaders().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        this.headers = builder.build();
        // Null when params is null; detect and translate still set this null endpoint on the
        // request.
        this.endpoint = params != null ? params.getEndpoint() : null;
    }
    /**
     * 语言检测
     * @param detectRequest 语言检测请求对象
     * @param listener 回调监听
     */
    @Override
    public void detect(DetectRequest detectRequest, EventListener<DetectResult> listener) {
        LOG.info("delete");
        // A missing listener is only logged, since there is nowhere to report the error.
        if (listener == null) {
            LOG.error("EventListener<DetectResult> is null");
            return;
        }
        // Unlike translate, a null request here is reported to the listener, with code 5.
        if (detectRequest == null) {
            LOG.error("detectRequest is null");
            listener.onError(5, "detectRequest is null");
            return;
        }

        String url = AccessUrlUtil.getAccessUrl() + DETECT_URL;
        // The endpoint is written into the caller's request object, so it must be set before
        // serializing.
        detectRequest.setEndpoint(endpoint);
        String json = new Gson().toJson(detectRequest);
        okHttpUtils.postWithJson(url, json, headers,
            new CallbackAdapter(listener, DetectResult.class));
    }

    /**
     * 文本翻译
     * @param textTranslateRequest 文本翻译请求对象
     * @param params 网络请求参数
     * @param listener 回调监听
     */
    @Override
    public void translate(TextTranslateRequest textTranslateRequest, Map<String, String> params,
        EventListener<TextTranslateResult> listener) {
        LOG.info("text translate");
        // A null request returns after logging, without calling the listener.
        if (textTranslateRequest == null) {
            LOG.error("translateRequest is null");
            return;
        }
        if (listener == null) {
            LOG.error("EventListener<TextTranslateResult> is null");
            return;
        }

        String url = AccessUrlUtil.getAccessUrl() + TEXT_TRANSLATE_URL;
        textTranslateRequest.setEndpoint(endpoint);
        String json = new Gson().toJson(textTranslateRequest);
        // The overload that takes params is chosen only when the map holds connect_timeout or
        // dns_timeout; for example {"read_timeout": "5"} alone takes the first branch and the map
        // is not passed on.
        if (params == null || (!params.containsKey("connect_timeout")
            && !params.containsKey("dns_timeout"))) {
            okHttpUtils.postWithJson(url, json, headers,
                new CallbackAdapter(listener, TextTranslateResult.class));
        } else {
            okHttpUtils.postWithJson(url, json, headers,
                new CallbackAdapter(listener, TextTranslateResult.class), params);
        }
    }

    /**
     * 获取语言支持情况
     * @param url 支持语言查询请求地址
     * @param listener 回调监听
     */
    @Override
    public void getSupportLanguage(String url, EventListener<SupportLanguageResult> listener) {
        super.getSupportLanguage(url, listener);
    }
}
