package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.qqmusic;

/**
 * 授权结果
 *
 */
public class QqMusicAuthResult {
    /**
     * 失效期限
     */
    private long expireTime;

    /**
     * 随机字符串
     */
    private String nonce;

    /**
     * openId
     */
    private String openId;

    /**
     * openToken
     */
    private String openToken;

    /**
     * 签名
     */
    private String sign;

    /**
     * 设置失效期限
     *
     * @param expireTime 失效期限
     */
    public void setExpireTime(long expireTime) {
        // Epoch seconds, because OpenIdHelper compares this value with System.currentTimeMillis()
        // / 1000. The default of 0 means a result with no expiry set always counts as expired.
        this.expireTime = expireTime;
    }

    /**
     * 获取失效期限
     *
     * @return 失效期限
     */
    public long getExpireTime() {
        return expireTime;
    }

    /**
     * 设置随机字符串
     *
     * @param nonce 随机字符串
     */
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    /**
     * 获取随机字符串
     *
     * @return 随机字符串
     */
    public String getNonce() {
        return nonce;
    }

    /**
     * 设置openId
     *
     * @param openId openId
     */
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * 获取 openId
     *
     * @return openId
     */
    public String getOpenId() {
        // Unset string fields stay null. OpenIdHelper returns these values unchanged, so it can
        // hand out null even when a result is stored.
        return openId;
    }

    /**
     * 设置openToken
     *
     * @param openToken openToken
     */
    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    /**
     * 获取openToken
     *
     * @return openToken
     */
    public String getOpenToken() {
        return openToken;
    }

    /**
     * 设置签名
     *
     * @param sign 签名
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * 获取签名
     *
     * @return 签名
     */
    public String getSign() {
        return sign;
    }
}
