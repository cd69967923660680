package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.netease;

import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.magicvoice.common.log.MvLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Token exchange with the NetEase Cloud Music app: the request (encRequest) and the answer (encResult) are
 * Base64-wrapped JSON texts.
 */
public final class NeteaseHelper {
    private static final String TAG = "NeteaseHelper";

    private NeteaseHelper() {
    }

    /**
     * The token request: who asks, and when.
     *
     * @return the encRequest text
     */
    public static String generateEncryptString() {
        JSONObject request = new JSONObject();
        try {
            request.put("channel", "hihonor");
            request.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            MvLog.error(TAG, "generateEncryptString JSONException");
        }
        return Base64.encodeToString(request.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Reads the app's answer; an empty or unreadable answer gives an empty token.
     *
     * @param encResult the encResult text
     * @return the token data, never null
     */
    public static TokenData getDecryptData(String encResult) {
        TokenData tokenData = new TokenData();
        if (TextUtils.isEmpty(encResult)) {
            return tokenData;
        }
        try {
            String json = new String(Base64.decode(encResult, Base64.DEFAULT), StandardCharsets.UTF_8);
            tokenData.token = new JSONObject(json).optString("token", "");
        } catch (IllegalArgumentException | JSONException e) {
            MvLog.error(TAG, "getDecryptData: unreadable result");
        }
        return tokenData;
    }

    /**
     * The token the app granted.
     */
    public static class TokenData {
        private String token = "";

        public String getToken() {
            return token;
        }
    }
}
