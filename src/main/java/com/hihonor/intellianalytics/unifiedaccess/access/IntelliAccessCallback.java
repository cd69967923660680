package com.hihonor.intellianalytics.unifiedaccess.access;

/**
 * Receives the outcome of an asynchronous request.
 */
public interface IntelliAccessCallback {
    void onResult(IntelligentAccessResponse response);
}
