/*
 * Authenticates with a device certificate chain. Each request signs traceId + timestamp through
 * CertChainStore and posts the signature and chain. Construction starts a first auth on the shared
 * thread pool. A failure to get a chain blocks requests for six hours unless the app's version
 * code changed. A reply carrying the code in CERTIFICATE_EXPIRATION triggers one resend with a
 * regenerated chain, at most once per six hours. Both times are kept in fields and in storage, so
 * the limits survive a restart.
 */
package com.hihonor.voiceaccess.auth.pki;

import com.hihonor.voiceaccess.auth.AbstractAuthService;
import com.hihonor.voiceaccess.auth.data.AccessTokenAuthReqByPki;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenAuthResp;
import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.voiceaccess.utils.ThreadPoolExecutorUtil;
import com.hihonor.voiceaccess.utils.encrypt.CertChainStore;
import com.hihonor.voiceaccess.utils.log.RunLog;
import com.hihonor.intellianalytics.utils.terminal.AppUtil;
import com.hihonor.voiceaccess.utils.tools.AccessConfigSpUtils;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * 基于PKI的接入认证
 */
public class AuthByPki extends AbstractAuthService {
    private static final String TAG = AuthByPki.class.getSimpleName();

    /**
     * Response code, compared as a string, that triggers a resend with a regenerated chain.
     */
    private static final String CERTIFICATE_EXPIRATION = "101103100203";

    /**
     * Millis of the last chain failure; 0 means not yet loaded from storage.
     */
    private long preCertInvalidTime = 0L;

    /**
     * Millis of the last resend with a new chain; 0 means not yet loaded from storage.
     */
    private long preSecReqTime = 0L;

    /**
     * Hours used by both limits: 6 h = 21,600,000 ms.
     */
    private static final int MIN_INTERVAL_CERT_TIME = 6;

    /**
     * 构造函数
     */
    public AuthByPki(String gateway) {
        // 首次认证
        authAsync(gateway);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected Optional<String> executeAuthRequest(String gateway) {
        // Cleared on each attempt. The short-circuit && calls couldRetryBecauseOfAppUpdate only
        // when restricted, and that call stores the version, so only the first attempt after an
        // update passes. Example: a last failure 2 h ago gives 2 < 6, so the request is skipped
        // and auth reports GET_CERT_FAILED_OF_PKI; 7 h ago, the request goes ahead.
        isCertInvalid = false;
        // 不允许重试，返回空；允许重试，继续调接口
        if (restrictAuthBecauseOfCertInvalidTimeIsTooShort() && !couldRetryBecauseOfAppUpdate()) {
            RunLog.w(TAG, "restrict auth becauseOf cert invalid");
            isCertInvalid = true;
            return Optional.empty();
        }
        Optional<String> certChainOptional = CertChainStore.generateCertChain();
        if (!certChainOptional.isPresent()) {
            RunLog.e(TAG, "executeAuthRequest: get cert chain fail...");
            // Kept in the field and in storage, so the six-hour block starts now and outlasts a
            // restart.
            preCertInvalidTime = System.currentTimeMillis();
            AccessConfigSpUtils.putPreCertInvalidTime(preCertInvalidTime);
            isCertInvalid = true;
            return Optional.empty();
        }

        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> commonHeaders = commonAccessHeaders.toMap();
        String traceId = commonHeaders.get("x-trace-id");
        Optional<String> signOptional = makeSignData(timeStamp, traceId);
        if (!signOptional.isPresent()) {
            RunLog.e(TAG, "executeAuthRequest: sign plain code fail...");
            // A signing failure returns empty without setting isCertInvalid, so auth reports
            // AUTH_FAILED.
            return Optional.empty();
        }

        // The first request uses the given gateway's URL. The re-request uses the same gateway.
        Optional<String> authResult = postSync(
                getAccessUrl(gateway),
                AUTH,
                POST_TIME_OUT,
                commonHeaders,
                GsonUtils.createInstanceByDefault().toJson(
                        new AccessTokenAuthReqByPki(timeStamp, signOptional.get(), certChainOptional.get())));
        // 针对证书失效创建新证书重发
        if (needSecAuth(authResult)) {
            // The resend time is recorded whatever the resend returns, so another expiry reply
            // within six hours is passed back unchanged and the base rejects its code.
            authResult = executeSecAuthRequest(gateway);
            preSecReqTime = System.currentTimeMillis();
            AccessConfigSpUtils.putPreSecReqTime(preSecReqTime);
        }
        return authResult;
    }

    private Optional<String> executeSecAuthRequest(String gateway) {
        RunLog.i(TAG, "secExecuteAuthRequest: Delete Certificate Regenerate");
        // Same request as the first attempt but with generateNewCertChain; no further resend
        // follows, whatever this one returns.
        Optional<String> certChainOptional = CertChainStore.generateNewCertChain();
        if (!certChainOptional.isPresent()) {
            RunLog.e(TAG, "secExecuteAuthRequest: get cert chain fail...");
            isCertInvalid = true;
            preCertInvalidTime = System.currentTimeMillis();
            AccessConfigSpUtils.putPreCertInvalidTime(preCertInvalidTime);
            return Optional.empty();
        }

        String timeStamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> commonHeaders = commonAccessHeaders.toMap();
        String traceId = commonHeaders.get("x-trace-id");
        Optional<String> signOptional = makeSignData(timeStamp, traceId);
        if (!signOptional.isPresent()) {
            RunLog.e(TAG, "secExecuteAuthRequest: sign plain code fail...");
            return Optional.empty();
        }

        return postSync(
                getAccessUrl(gateway),
                AUTH,
                POST_TIME_OUT,
                commonHeaders,
                GsonUtils.createInstanceByDefault().toJson(
                        new AccessTokenAuthReqByPki(timeStamp, signOptional.get(), certChainOptional.get())));
    }

    private Optional<String> makeSignData(String timeStamp, String traceId) {
        // getBytes() with no argument uses the platform default charset.
        String signPlainCode = traceId + timeStamp;
        RunLog.d(TAG, "plain code: " + signPlainCode);
        return CertChainStore.sign(signPlainCode.getBytes());
    }

    private void authAsync(String gateway) {
        // Called from the constructor, so the first token fetch runs in the background and later
        // auth calls may find it already cached.
        ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(() -> auth(gateway));
    }

    /**
     * 接入方应用版本变化时允许重试，并记录当前版本。
     *
     * @return true：允许调用；false：不允许调用
     */
    private boolean couldRetryBecauseOfAppUpdate() {
        // A changed version is stored, so each version allows only one retry past the block.
        long preAppVersion = AccessConfigSpUtils.getPreAppVersion();
        long currentVersion = AppUtil.getCurrentVersionCode(EnvironmentUtil.getAppContext());
        if (currentVersion != preAppVersion) {
            AccessConfigSpUtils.storePreAppVersion(currentVersion);
            return true;
        }
        return false;
    }

    /**
     * 时间相差小于某个时间段时限制调用
     *
     * @return true：限制调用；false：允许调用
     */
    private boolean restrictAuthBecauseOfCertInvalidTimeIsTooShort() {
        if (preCertInvalidTime == 0) {
            // Loaded once; if storage also returns 0, now - 0 far exceeds six hours and no
            // restriction applies.
            preCertInvalidTime = AccessConfigSpUtils.getPreCertInvalidTime();
        }
        return (System.currentTimeMillis() - preCertInvalidTime) < TimeUnit.HOURS.toMillis(MIN_INTERVAL_CERT_TIME);
    }

    private boolean needSecAuth(Optional<String> authResult) {
        if (authResult.isPresent()) {
            String authResultStr = authResult.get();
            // A JsonSyntaxException here reaches updateAccessTokenInfo in the base, which logs it
            // and stores no token.
            AccessTokenAuthResp resp = GsonUtils.createInstanceByDefault().fromJson(authResultStr,
                    AccessTokenAuthResp.class);
            if (resp != null && CERTIFICATE_EXPIRATION.equals(resp.getCode())) {
                // 判断是否需要拦截重新请求
                return !restrictSecReqIntervalTimeIsTooShort();
            }
        }
        return false;
    }

    /**
     * 时间相差小于某个时间段时限制调用
     *
     * @return true：限制调用；false：允许调用
     */
    private boolean restrictSecReqIntervalTimeIsTooShort() {
        if (preSecReqTime == 0) {
            // Same lazy load as for preCertInvalidTime; a 0 from storage lets the first resend
            // through.
            preSecReqTime = AccessConfigSpUtils.getPreSecReqTime();
        }
        return (System.currentTimeMillis() - preSecReqTime) < TimeUnit.HOURS.toMillis(MIN_INTERVAL_CERT_TIME);
    }
}
