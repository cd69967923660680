/*
 * Sends picture-translation requests to the cloud service as a JSON POST, and delegates the
 * supported-language query to CommonInterface. The constructor fills the parent's fields and then
 * builds its own copies of the headers and endpoint in the same way, and translate uses these
 * copies. The reply reaches the listener asynchronously, parsed into PictureTranslateResult.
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
import com.hihonor.intelligent.translate.interfaces.PictureTranslation;
import com.hihonor.intelligent.translate.request.PictureTranslateRequest;
import com.hihonor.intelligent.translate.result.PictureTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.util.AccessUrlUtil;

import java.util.Map;

import okhttp3.Headers;

public class PictureTranslationImpl extends CommonInterface implements PictureTranslation {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(PictureTranslationImpl.class);
    private static final String PICTURE_TRANSLATE_URL =
        "/aicloud/voice/translate/v1/picture";
    /**
     * Private to this class and separate from the parent's fields, built from the same params.
     */
    private Headers headers;
    private Endpoint endpoint;
    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

    public PictureTranslationImpl(RequestParams params) {
        super(params);
        Headers.Builder builder = new Headers.Builder();
        if (params != null) {
            for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
                builder.add(header.getKey(), header.getValue());
            }
        }
        headers = builder.build();
        endpoint = params != null ? params.getEndpoint() : null;
    }

    @Override
    public void translate(PictureTranslateRequest request,
        EventListener<PictureTranslateResult> listener) {
        LOG.info("picture translate");
        if (listener == null) {
            LOG.error("EventListener<PictureTranslateResult> is null");
            return;
        }
        // Code 5 reports the missing request, as in the sibling classes.
        if (request == null) {
            LOG.error("pictureTranslateRequest is null");
            listener.onError(5, "pictureTranslateRequest is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + PICTURE_TRANSLATE_URL;
        // Replaces whatever endpoint the caller put on the request, changing the caller's object.
        request.setEndpoint(endpoint);
        String body = new Gson().toJson(request);
        // Asynchronous; CallbackAdapter parses the reply into PictureTranslateResult.
        okHttpUtils
            .postWithJson(url, body, headers, new CallbackAdapter(listener, PictureTranslateResult.class));
    }

    @Override
    public void getSupportLanguage(String translateType,
        EventListener<SupportLanguageResult> listener) {
        // Delegates unchanged and uses the parent's copy of the headers and endpoint.
        super.getSupportLanguage(translateType, listener);
    }
}
