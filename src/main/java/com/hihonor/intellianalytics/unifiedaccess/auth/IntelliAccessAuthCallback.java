/*
 * Callback that receives the outcome of an auth attempt.
 */
package com.hihonor.intellianalytics.unifiedaccess.auth;

public interface IntelliAccessAuthCallback {
    void onResult(IntelligentAccessAuthResp authResp);
}
