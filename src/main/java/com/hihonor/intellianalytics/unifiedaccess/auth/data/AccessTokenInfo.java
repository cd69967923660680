/*
 * Token with its expiry in epoch milliseconds; the holder serializes it to JSON for persistent
 * storage.
 */
package com.hihonor.intellianalytics.unifiedaccess.auth.data;

public class AccessTokenInfo {
    private String token;

    private long expiredTime;

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getToken() {
        return token;
    }
}
