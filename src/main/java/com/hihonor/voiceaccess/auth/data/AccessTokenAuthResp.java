package com.hihonor.voiceaccess.auth.data;

/**
 * Reply of the token endpoint: code "0" and the token with its lifetime in seconds.
 */
public class AccessTokenAuthResp {
    private String code;

    private String desc;

    private TokenData data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public TokenData getData() {
        return data;
    }

    /**
     * The issued token.
     */
    public static class TokenData {
        private String accessToken;

        private long expireTime;

        public String getAccessToken() {
            return accessToken;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }
}
