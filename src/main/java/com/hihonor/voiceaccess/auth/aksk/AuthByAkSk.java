/*
 * Authenticates with an access key and secret key read from VoiceAccessConf at construction. Each
 * request signs traceId + access key + timestamp with HMAC-SHA256, keyed by the secret. It posts
 * the key, timestamp and signature as JSON; the base class parses and stores the reply.
 */
package com.hihonor.voiceaccess.auth.aksk;

import com.hihonor.voiceaccess.VoiceAccessConf;
import com.hihonor.voiceaccess.auth.AbstractAuthService;
import com.hihonor.voiceaccess.auth.data.AccessTokenAuthReq;
import com.hihonor.voiceaccess.utils.encrypt.VoiceEncrypt;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.util.Map;
import java.util.Optional;

/**
 * 基于AkSk的接入认证
 */
public class AuthByAkSk extends AbstractAuthService {
    private String authAk;
    private String authSk;

    private static final String TAG = "AuthByAkSk";

    /**
     * 需要传入VoiceAccessConf
     *
     * @param conf VoiceAccessConf
     */
    public AuthByAkSk(VoiceAccessConf conf) {
        this.authAk = conf.getAccessKey();
        this.authSk = conf.getSecretKey();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected Optional<String> executeAuthRequest(String gateway) {
        // The same timestamp string is both signed and sent in the body.
        String now = String.valueOf(System.currentTimeMillis());
        Map<String, String> authHttpHeaders = commonAccessHeaders.toMap();
        // If the header is absent this is null, and string concatenation inserts the text null.
        String traceId = authHttpHeaders.get("x-trace-id");
        String signPlainCode = traceId + authAk + now;
        String sign = VoiceEncrypt.hmacSha256(signPlainCode, authSk);

        // The URL comes from getAccessUrl with an empty string, not the gateway argument.
        return postSync(
                getAccessUrl(""),
                AUTH,
                POST_TIME_OUT,
                authHttpHeaders,
                GsonUtils.createInstanceByDefault().toJson(new AccessTokenAuthReq(authAk, now, sign)));
    }
}
