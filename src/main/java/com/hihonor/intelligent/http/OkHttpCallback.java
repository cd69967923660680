package com.hihonor.intelligent.http;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Outcome of a request sent by OkHttpUtils: a 2xx reply, another reply, or no reply.
 */
public interface OkHttpCallback {
    void onSuccess(Response response) throws IOException;

    void onError(Response response) throws IOException;

    void onFailure(Request request, IOException e);
}
