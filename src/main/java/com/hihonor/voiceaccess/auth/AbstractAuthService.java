/*
 * Supplies an access token per gateway, fetching a new one from the AUTH endpoint only when no
 * valid one is found. auth calls checkAccessToken, which tries the in-memory holder, then the copy
 * loaded from storage, and only then a remote request through the subclass's executeAuthRequest.
 * updateAccessTokenInfo parses the reply and writes the token to both stores. A fair one-permit
 * semaphore lets one thread refresh at a time. isCertInvalid, set by subclasses during the
 * request, picks the failure code auth returns.
 */
package com.hihonor.voiceaccess.auth;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.voiceaccess.base.AbstractAccessMethod;
import com.hihonor.voiceaccess.utils.log.RunLog;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.util.Optional;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public abstract class AbstractAuthService extends AbstractAccessMethod {
    protected static final String AUTH = "/aicloud/auth/v1/token/get";

    protected static final long POST_TIME_OUT = 5000L;

    /**
     * Read by auth only after a failed token check; while true, auth returns
     * GET_CERT_FAILED_OF_PKI instead of AUTH_FAILED.
     */
    protected boolean isCertInvalid = false;

    /**
     * Margin in seconds taken off the reported lifetime, so the stored expiry lands 300 s earlier
     * than the lifetime the response gives.
     */
    private static final long FIVE_MINUTE_2_SECONDS = 5 * 60L;

    private static final long SECONDS_2_MILL = 1000L;

    /**
     * Extra wait on top of POST_TIME_OUT, so a queued thread outlasts one full request by the
     * permit holder: 5000 + 500 = 5500 ms.
     */
    private static final long ADDITIONAL_THREAD_TIME = 500L;

    /**
     * Fair with a single permit: refreshes run one at a time in arrival order, and later threads
     * can reuse the token the first one stored.
     */
    private final Semaphore lock = new Semaphore(1, true);

    protected abstract Optional<String> executeAuthRequest(String gateway);

    /**
     * On success, returns the token and headers from the holder; otherwise returns a failure code
     * chosen by isCertInvalid.
     */
    public VoiceAccessAuthResp auth(String gateway) {
        if (checkAccessToken(gateway)) {
            String tk = accessTokenInfoHolder.getTokenInfo(gateway).getToken();
            return new VoiceAccessAuthResp(AuthCodeDesc.AUTH_SUCCESS, tk, genUnifiedHttpHeaders(tk));
        } else if (isCertInvalid) {
            return new VoiceAccessAuthResp(AuthCodeDesc.GET_CERT_FAILED_OF_PKI);
        } else {
            return new VoiceAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
        }
    }

    private boolean checkAccessToken(String gateway) {
        if (accessTokenInfoHolder.isTokenValid(gateway)) {
            return true;
        }
        if (checkAccessTokenBySp(gateway)) {
            return true;
        }
        RunLog.d(getLogTag(), "The token expires before requesting authentication");
        try {
            // If the permit is not obtained within 5500 ms, no request is sent, and the re-check
            // below decides using whatever token another thread may have stored.
            if (lock.tryAcquire(
                    POST_TIME_OUT + ADDITIONAL_THREAD_TIME, TimeUnit.MILLISECONDS)) {
                RunLog.i(getLogTag(), "begin requesting cloud authentication");
                try {
                    updateAccessTokenInfo(gateway);
                } finally {
                    lock.release();
                }
            }
        } catch (InterruptedException e) {
            RunLog.e(getLogTag(), "checkAccessToken InterruptedException", e);
            // Catching InterruptedException clears the interrupt flag, so it is set again for
            // callers to see.
            Thread.currentThread().interrupt();
        }
        if (accessTokenInfoHolder.isTokenValid(gateway)) {
            return true;
        } else {
            RunLog.d(getLogTag(), "The token expires after requesting authentication");
            return false;
        }
    }

    private synchronized void updateAccessTokenInfo(String gateway) {
        try {
            Optional<String> result = executeAuthRequest(gateway);
            if (!result.isPresent()) {
                RunLog.e(getLogTag(), "result of post request is empty");
                return;
            }
            AccessTokenAuthResp.TokenData tokenData = parseTokenDataBy(result.get());
            if (tokenData == null) {
                RunLog.e(getLogTag(), "tokenData is null when request success");
                return;
            }
            String token = tokenData.getAccessToken();
            if (TextUtils.isEmpty(token)) {
                RunLog.e(getLogTag(), "accessToken is empty when request success");
                return;
            }
            RunLog.d(getLogTag(), "putAndStoreToSp : " + gateway);
            // Expiry in ms. For a 3600 s lifetime: now + (3600 - 300) * 1000 = now + 3,300,000. A
            // lifetime under 300 s gives a time already past, so isTokenValid rejects the token at
            // once.
            accessTokenInfoHolder.putAndStoreToSp(token,
                    System.currentTimeMillis() + (tokenData.getExpireTime() - FIVE_MINUTE_2_SECONDS) * SECONDS_2_MILL,
                    gateway);
        } catch (JsonSyntaxException ex) {
            // Malformed JSON from parseTokenDataBy, or from parsing inside a subclass's
            // executeAuthRequest, lands here and leaves the stored token unchanged.
            RunLog.e(getLogTag(), "updateAccessTokenInfo: " + ex.getClass().getSimpleName(), ex);
        }
    }

    /**
     * Copies the persisted entry for this gateway into memory, then applies the same expiry check
     * as the in-memory path.
     */
    private boolean checkAccessTokenBySp(String gateway) {
        RunLog.i(getLogTag(), "loadFromSp_key : " + gateway);
        accessTokenInfoHolder.loadFromSp(gateway);
        return accessTokenInfoHolder.isTokenValid(gateway);
    }

    /**
     * Returns the data block only when the response code is the string "0". A null parse result or
     * any other code gives null, which updateAccessTokenInfo treats as a failed refresh.
     */
    private AccessTokenAuthResp.TokenData parseTokenDataBy(String result) {
        AccessTokenAuthResp authResp = GsonUtils.createInstanceByDefault()
                .fromJson(result, AccessTokenAuthResp.class);
        if (authResp == null) {
            RunLog.e(getLogTag(), "isInvalidAuthResp: auth resp is null!");
            return null;
        } else if (!"0".equals(authResp.getCode())) {
            RunLog.e(getLogTag(), "updateAccessTokenInfo code is: " + authResp.getCode());
            return null;
        } else {
            return authResp.getData();
        }
    }
}
