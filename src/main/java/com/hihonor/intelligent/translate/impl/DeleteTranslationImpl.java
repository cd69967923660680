/*
 * Asks the cloud translation service to delete data for a device by POSTing a JSON DeleteRequest.
 * Headers and the endpoint are captured once in the constructor. delete optionally writes a device
 * id into that stored endpoint before sending. The reply is delivered asynchronously to the
 * listener as an ExecuteResult.
 */
package com.hihonor.intelligent.translate.impl;

import com.google.gson.Gson;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.translate.interfaces.DeleteTranslation;
import com.hihonor.intelligent.translate.request.DeleteRequest;
import com.hihonor.intelligent.util.AccessUrlUtil;

import java.util.Map;

import okhttp3.Headers;

public class DeleteTranslationImpl implements DeleteTranslation {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(DeleteTranslationImpl.class);
    /**
     * Built once in the constructor; it has no entries when request is null.
     */
    private Headers headers;
    private Endpoint endpoint;
    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

    public DeleteTranslationImpl(RequestParams request) {
        Headers.Builder builder = new Headers.Builder();
        if (request != null) {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                builder.add(header.getKey(), header.getValue());
            }
        }
        headers = builder.build();
        endpoint = request != null ? request.getEndpoint() : null;
    }

    @Override
    public void delete(String deviceId, EventListener<ExecuteResult> listener) {
        LOG.info("translate delete");
        // Without a listener there is nowhere to report an error, so the call only logs.
        if (listener == null) {
            LOG.error("EventListener<DetectResult> is null");
            return;
        }
        String url = AccessUrlUtil.getAccessUrl() + "/aicloud/voice/translate/v1/delete";
        DeleteRequest deleteRequest = new DeleteRequest();
        // A null deviceId sends the endpoint unchanged. A non-null one is written into the stored
        // endpoint object, so it stays there for later calls on this instance.
        if (deviceId != null) {
            if (endpoint == null) {
                LOG.error("endpoint is null");
                // Code 5 reports that the device id has nowhere to go.
                listener.onError(5, "endpoint is null");
                return;
            }
            endpoint.getDevice().getBase().setDeviceId(deviceId);
        }
        // When deviceId is null, endpoint may still be null and is sent as is.
        deleteRequest.setEndpoint(endpoint);
        String body = new Gson().toJson(deleteRequest);
        // Asynchronous POST; CallbackAdapter parses the reply into ExecuteResult for the listener.
        okHttpUtils
            .postWithJson(url, body, headers, new CallbackAdapter(listener, ExecuteResult.class));
    }
}
