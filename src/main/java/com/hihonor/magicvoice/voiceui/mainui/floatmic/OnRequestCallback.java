package com.hihonor.magicvoice.voiceui.mainui.floatmic;

/**
 * Result of a request: response with the returned content, or fail.
 */
public interface OnRequestCallback {
    /**
     * 请求成功回调
     *
     * @param jsonToken 返回内容
     */
    void response(String jsonToken);

    void fail();
}
