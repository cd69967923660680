/*
 * Obtains access tokens by signing the trace id and a timestamp with a device certificate and
 * sending the certificate chain with the request. Construction starts an auth on the thread pool.
 * executeAuthRequest blocks attempts for six hours after a chain failure unless the app version
 * changed, then posts the request. When the reply carries the expiration code, it regenerates the
 * chain and posts once more, no more than once per six hours. Failure and retry times live in
 * fields and are persisted, so both limits hold across restarts.
 */
package com.hihonor.intellianalytics.unifiedaccess.auth.pki;

import com.hihonor.intellianalytics.unifiedaccess.auth.AbstractAuthService;
import com.hihonor.voiceaccess.auth.data.AccessTokenAuthReqByPki;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenAuthResp;
import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intellianalytics.utils.ThreadPoolExecutorUtil;
import com.hihonor.intellianalytics.utils.encrypt.CertChainStore;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intellianalytics.utils.terminal.AppUtil;
import com.hihonor.intellianalytics.utils.tools.AccessConfigSpUtils;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

public class AuthByPki extends AbstractAuthService {
    private static final String TAG = AuthByPki.class.getSimpleName();

    /**
     * Reply code that triggers the second request with a regenerated chain.
     */
    private static final String CERTIFICATE_EXPIRATION = "101103100203";

    /**
     * Interval in hours used by both throttles.
     */
    private static final int MIN_INTERVAL_CERT_TIME = 6;


    /**
     * Epoch milliseconds of the last chain failure; 0 means not yet loaded from storage.
     */
    private long preCertInvalidTime = 0;

    /**
     * Epoch milliseconds of the last second request; 0 means not yet loaded from storage.
     */
    private long preSecReqTime = 0;


    /**
     * The first token fetch runs in the background, so the object is returned before any token
     * exists.
     */
    public AuthByPki(String defaultGateWay) {
        authAsync(defaultGateWay);
    }


    @Override
    protected Optional<String> executeAuthRequest(String gateway) {
        // Cleared on each attempt, so auth reports the certificate code only for a failure in this
        // attempt.
        isCertInvalid = false;
        // The version check runs only while the throttle is active, and it stores the new version,
        // so an update allows one extra attempt. Example: a failure 2 hours ago with no update
        // returns empty; after 7 hours it proceeds.
        if (restrictAuthBecauseOfCertInvalidTimeIsTooShort() && !couldRetryBecauseOfAppUpdate()) {
            RunLog.w(TAG, "restrict auth becauseOf cert invalid");
            isCertInvalid = true;
            return Optional.empty();
        }
        Optional<String> certChainOptional = CertChainStore.generateCertChain();
        if (!certChainOptional.isPresent()) {
            RunLog.e(TAG, "executeAuthRequest: get cert chain fail...");
            // The failure time is kept in memory and storage, so attempts within the next six
            // hours are blocked.
            preCertInvalidTime = System.currentTimeMillis();
            AccessConfigSpUtils.putPreCertInvalidTime(preCertInvalidTime);
            isCertInvalid = true;
            return Optional.empty();
        }
        long timeStamp = System.currentTimeMillis();
        String strTimeStamp = String.valueOf(timeStamp);

        String url = getAccessUrl(gateway);
        Map<String, String> headers = commonAccessHeaders.toMap();
        Optional<String> sign = makeSignData(strTimeStamp, headers.get("x-trace-id"));
        if (!sign.isPresent()) {
            RunLog.e(TAG, "executeAuthRequest: sign plain code fail...");
            return Optional.empty();
        }
        AccessTokenAuthReqByPki accessTokenAuthReqByPki = new AccessTokenAuthReqByPki(
                strTimeStamp, sign.get(), certChainOptional.get());
        String body = GsonUtils.createInstanceByDefault().toJson(accessTokenAuthReqByPki);
        Optional<String> authResult = postSync(url, AUTH, POST_TIME_OUT, headers, body);
        // The second result replaces the first, and its time is stored whether or not it succeeds.
        if (needSecAuth(authResult)) {
            authResult = executeSecAuthRequest(gateway);
            AccessConfigSpUtils.putPreSecReqTime(preSecReqTime = System.currentTimeMillis());
        }
        return authResult;
    }

    private Optional<String> executeSecAuthRequest(String gateway) {
        RunLog.i(TAG, "secExecuteAuthRequest: Delete Certificate Regenerate");
        // Regenerates the chain instead of reusing the stored one; the rest mirrors the first
        // request.
        Optional<String> certChainOptional = CertChainStore.generateNewCertChain();
        if (!certChainOptional.isPresent()) {
            RunLog.e(TAG, "secExecuteAuthRequest: get cert chain fail...");
            isCertInvalid = true;
            preCertInvalidTime = System.currentTimeMillis();
            AccessConfigSpUtils.putPreCertInvalidTime(preCertInvalidTime);
            return Optional.empty();
        }
        long timeStamp = System.currentTimeMillis();
        String strTimeStamp = String.valueOf(timeStamp);

        String url = getAccessUrl(gateway);
        Map<String, String> headers = commonAccessHeaders.toMap();
        Optional<String> sign = makeSignData(strTimeStamp, headers.get("x-trace-id"));
        if (!sign.isPresent()) {
            RunLog.e(TAG, "secExecuteAuthRequest: sign plain code fail...");
            return Optional.empty();
        }
        AccessTokenAuthReqByPki accessTokenAuthReqByPki = new AccessTokenAuthReqByPki(
                strTimeStamp, sign.get(), certChainOptional.get());
        String body = GsonUtils.createInstanceByDefault().toJson(accessTokenAuthReqByPki);
        return postSync(url, AUTH, POST_TIME_OUT, headers, body);
    }

    private Optional<String> makeSignData(String strTimeStamp, String traceId) {
        // The plain text is the trace id followed by the timestamp; a missing trace id header
        // concatenates as "null".
        String plainCode = traceId + strTimeStamp;
        RunLog.d(TAG, "plain code: " + plainCode);
        return CertChainStore.sign(plainCode.getBytes());
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * The auth result is discarded; this only fills the token cache.
     */
    private void authAsync(String gateway) {
        ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(() -> auth(gateway));
    }

    private boolean couldRetryBecauseOfAppUpdate() {
        long preAppVersion = AccessConfigSpUtils.getPreAppVersion();
        long currentPreAppVersion = AppUtil.getCurrentVersionCode(EnvironmentUtil.getAppContext());
        if (currentPreAppVersion != preAppVersion) {
            AccessConfigSpUtils.storePreAppVersion(currentPreAppVersion);
            return true;
        }
        return false;
    }

    /**
     * If storage also holds no time, the value stays 0, the difference is huge, and nothing is
     * restricted.
     */
    private boolean restrictAuthBecauseOfCertInvalidTimeIsTooShort() {
        if (preCertInvalidTime == 0) {
            preCertInvalidTime = AccessConfigSpUtils.getPreCertInvalidTime();
        }
        return System.currentTimeMillis() - preCertInvalidTime
                < TimeUnit.HOURS.toMillis(MIN_INTERVAL_CERT_TIME);
    }

    /**
     * Parses the reply only to read its code; an absent reply, a null parse or another code gives
     * false. A malformed reply throws JsonSyntaxException, which updateAccessTokenInfo catches.
     */
    private boolean needSecAuth(Optional<String> authResultOptional) {
        if (authResultOptional.isPresent()) {
            AccessTokenAuthResp accessTokenAuthResp = GsonUtils.createInstanceByDefault()
                    .fromJson(authResultOptional.get(), AccessTokenAuthResp.class);
            if (accessTokenAuthResp != null && CERTIFICATE_EXPIRATION.equals(
                    accessTokenAuthResp.getCode())) {
                return !restrictSecReqIntervalTimeIsTooShort();
            }
        }
        return false;
    }

    /**
     * Same six-hour window as the chain-failure throttle, measured from the last second request.
     */
    private boolean restrictSecReqIntervalTimeIsTooShort() {
        if (preSecReqTime == 0) {
            preSecReqTime = AccessConfigSpUtils.getPreSecReqTime();
        }
        return System.currentTimeMillis() - preSecReqTime < TimeUnit.HOURS.toMillis(
                MIN_INTERVAL_CERT_TIME);
    }
}
