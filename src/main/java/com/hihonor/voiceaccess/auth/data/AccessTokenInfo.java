package com.hihonor.voiceaccess.auth.data;

/**
 * 令牌相关信息
 *
 */
public class AccessTokenInfo {
    private String token;
    /**
     * This is an absolute epoch time in milliseconds, not a duration. Instances are stored as
     * JSON, so renaming a field makes stored tokens unreadable.
     */
    private long expiredTime;

    /**
     * 设置Token
     *
     * @param token Token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 设置过期时间
     *
     * @param expiredTime 过期时间
     */
    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * Token过期时间
     *
     * @return 过期时间（毫秒时间戳）
     */
    public long getExpiredTime() {
        return expiredTime;
    }

    /**
     * 获取认证令牌
     *
     * @return 认证令牌
     */
    public String getToken() {
        return token;
    }
}
