package com.hihonor.aipluginengine.nlu;

/**
 * on result listener.
 *
 * @param <T> type
 *
 */
public interface OnResultListener<T> {
    /**
     * on result object call back.
     *
     * @param object object
     */
    void onResult(T object);
}
