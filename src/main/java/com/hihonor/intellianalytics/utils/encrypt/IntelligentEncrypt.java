package com.hihonor.intellianalytics.utils.encrypt;

import com.hihonor.intellianalytics.utils.log.RunLog;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing of the AK/SK auth request.
 */
public class IntelligentEncrypt {
    private static final String TAG = "IntelligentEncrypt";

    private static final String HMAC_SHA256 = "HmacSHA256";

    protected IntelligentEncrypt() {
    }

    /**
     * HMAC-SHA256 of the text under the key, Base64 encoded; "" when the key is missing.
     *
     * @param plain text to sign
     * @param key secret key
     * @return signature
     */
    public static String hmacSha256(String plain, String key) {
        if (plain == null || key == null || key.isEmpty()) {
            RunLog.e(TAG, "hmacSha256 input is empty");
            return "";
        }
        try {
            Mac mac = Mac.getInstance(HMAC_SHA256);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), HMAC_SHA256));
            return Base64.getEncoder().encodeToString(mac.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            RunLog.e(TAG, "hmacSha256 fail", e);
            return "";
        }
    }
}
