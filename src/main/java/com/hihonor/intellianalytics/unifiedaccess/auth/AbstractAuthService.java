/*
 * Hands out a cached access token per gateway and refreshes it from the cloud when it has run out.
 * auth calls checkAccessToken, which tries the in-memory token, then the persisted one, then one
 * refresh under a fair single-permit semaphore. Subclasses build and send the signed request in
 * executeAuthRequest. This class parses the reply and stores the token with a five-minute margin
 * in the inherited shared holder. isCertInvalid is set by subclasses during a refresh and read by
 * auth to pick the failure code.
 */
package com.hihonor.intellianalytics.unifiedaccess.auth;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenInfo;
import com.hihonor.intellianalytics.unifiedaccess.base.AbstractAccessMethod;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public abstract class AbstractAuthService extends AbstractAccessMethod {
    protected static final String AUTH = "/aicloud/auth/v1/token/get";
    private static final long SECONDS_2_MILL = 1000L;
    private static final long FIVE_MINUTE_2_SECONDS = 300;
    private static final long ADDITIONAL_THREAD_TIME = 500L;
    protected static final long POST_TIME_OUT = 5000L;
    /**
     * Fair single permit, so concurrent callers queue in arrival order for one refresh instead of
     * all posting at once.
     */
    private final Semaphore lock = new Semaphore(1, true);

    protected boolean isCertInvalid = false;

    /**
     * Returns success with token and headers only if a valid token exists after any refresh.
     * Otherwise it returns the certificate failure code when the last refresh flagged one, else a
     * generic auth failure.
     */
    public IntelligentAccessAuthResp auth(String gateway) {
        if (checkAccessToken(gateway)) {
            AccessTokenInfo accessTokenInfo = accessTokenInfoHolder.getTokenInfo(gateway);
            String accessToken = accessTokenInfo.getToken();
            Map<String, String> requestHeaders = genUnifiedHttpHeaders(accessToken);
            return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_SUCCESS, accessToken,
                    requestHeaders);
        }
        if (isCertInvalid) {
            return new IntelligentAccessAuthResp(AuthCodeDesc.GET_CERT_FAILED_OF_PKI);
        }
        return new IntelligentAccessAuthResp(AuthCodeDesc.AUTH_FAILED);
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
            // Waits up to 5500 ms, the post timeout plus 500 ms, so a caller can outlast another
            // thread's refresh that is in flight. If the wait times out, no refresh is made and
            // the recheck below decides the result.
            if (lock.tryAcquire(POST_TIME_OUT + ADDITIONAL_THREAD_TIME, TimeUnit.MILLISECONDS)) {
                RunLog.i(getLogTag(), "begin requesting cloud authentication");
                try {
                    updateAccessTokenInfo(gateway);
                } finally {
                    lock.release();
                }
            }
        } catch (InterruptedException exception) {
            RunLog.e(getLogTag(), "checkAccessToken InterruptedException", exception);
            Thread.currentThread().interrupt();
        }
        // This recheck covers both a refresh done here and one another thread finished while this
        // one waited.
        if (accessTokenInfoHolder.isTokenValid(gateway)) {
            return true;
        }
        RunLog.d(getLogTag(), "The token expires after requesting authentication");
        return false;
    }

    private synchronized void updateAccessTokenInfo(String gateway) {
        try {
            Optional<String> optionalString = executeAuthRequest(gateway);
            if (!optionalString.isPresent()) {
                RunLog.e(getLogTag(), "result of post request is empty");
                return;
            }
            AccessTokenAuthResp.TokenData tokenData = parseTokenDataBy(optionalString.get());
            if (tokenData == null) {
                RunLog.e(getLogTag(), "tokenData is null when request success");
                return;
            }
            String accessToken = tokenData.getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                RunLog.e(getLogTag(), "accessToken is empty when request success");
                return;
            }
            RunLog.d(getLogTag(), "putAndStoreToSp : " + gateway);
            // The expiry is taken as seconds from now, and five minutes are removed before
            // converting to epoch milliseconds. Example: expireTime 3600 gives (3600 - 300) * 1000
            // = 3,300,000 ms, about 55 minutes ahead. A value under 300 gives a time in the past,
            // so the token is stored but never counts as valid.
            accessTokenInfoHolder.putAndStoreToSp(accessToken,
                    (tokenData.getExpireTime() - FIVE_MINUTE_2_SECONDS) * SECONDS_2_MILL
                            + System.currentTimeMillis(), gateway);
        } catch (JsonSyntaxException e) {
            RunLog.e(getLogTag(), "updateAccessTokenInfo: " + e.getClass().getSimpleName(), e);
        }
    }

    protected abstract Optional<String> executeAuthRequest(String gateway);

    /**
     * Pulls the persisted token into memory, so one saved by an earlier process is reused without
     * a network call.
     */
    private boolean checkAccessTokenBySp(String gateway) {
        RunLog.i(getLogTag(), "loadFromSp_key : " + gateway);
        accessTokenInfoHolder.loadFromSp(gateway);
        return accessTokenInfoHolder.isTokenValid(gateway);
    }

    /**
     * Returns the token data only when the reply parses and its code is the string "0". A null
     * parse or any other code gives null.
     */
    private AccessTokenAuthResp.TokenData parseTokenDataBy(String authRespStr) {
        AccessTokenAuthResp accessTokenAuthResp = GsonUtils.createInstanceByDefault().fromJson(authRespStr, AccessTokenAuthResp.class);
        if (accessTokenAuthResp == null) {
            RunLog.e(getLogTag(), "isInvalidAuthResp: auth resp is null!");
            return null;
        }
        if (!"0".equals(accessTokenAuthResp.getCode())) {
            RunLog.e(getLogTag(), "updateAccessTokenInfo code is: " + accessTokenAuthResp.getCode());
            return null;
        }
        return accessTokenAuthResp.getData();
    }

}
