/*
 * Gets access tokens using the access key and secret key read from the configuration. Each request
 * signs the trace id header, the access key and a millisecond timestamp with HMAC-SHA256 keyed by
 * the secret key. It then posts the key, timestamp and signature as JSON to the token path with
 * the shared timeout.
 */
package com.hihonor.intellianalytics.unifiedaccess.auth.aksk;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.auth.AbstractAuthService;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenAuthReq;
import com.hihonor.intellianalytics.utils.encrypt.IntelligentEncrypt;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.util.Map;
import java.util.Optional;

public class AuthByAkSk extends AbstractAuthService {
    private static final String TAG = "AuthByAkSk";

    private String authAk;

    private String authSk;

    public AuthByAkSk(IntelligentAccessConf intelligentAccessConf) {
        this.authAk = intelligentAccessConf.getAccessKey();
        this.authSk = intelligentAccessConf.getSecretKey();
    }

    @Override
    protected Optional<String> executeAuthRequest(String gateway) {
        long timeStamp = System.currentTimeMillis();
        String strTimeStamp = String.valueOf(timeStamp);

        String url = getAccessUrl("");
        Map<String, String> headers = commonAccessHeaders.toMap();
        // The same timestamp string goes into both the signature and the body, so the two agree. A
        // missing x-trace-id header is concatenated as "null".
        String plainCode = headers.get("x-trace-id") + authAk + strTimeStamp;
        String sign = IntelligentEncrypt.hmacSha256(plainCode, authSk);
        AccessTokenAuthReq accessTokenAuthReq = new AccessTokenAuthReq(authAk, strTimeStamp, sign);
        return postSync(url, AUTH, POST_TIME_OUT, headers,
                GsonUtils.createInstanceByDefault().toJson(accessTokenAuthReq));
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

}
