/*
 * Keeps one access token per gateway in a process-wide map and mirrors each entry to storage as
 * JSON through AccessConfigSpUtils. A token counts as valid while it is non-null and the current
 * time is at or before its expiry. isTokenValid, putAndStoreToSp and getTokenInfo replace a null
 * or empty gateway with the default gateway; loadFromSp uses the key as given.
 */
package com.hihonor.voiceaccess.auth.data;

import android.text.TextUtils;

import com.hihonor.voiceaccess.VoiceAccessService;
import com.hihonor.voiceaccess.utils.tools.AccessConfigSpUtils;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 令牌Holder
 *
 */
public class AccessTokenInfoHolder {
    /**
     * Static and concurrent, so isTokenValid and getTokenInfo can read it without the holder's
     * lock while synchronized writers update it.
     */
    private static ConcurrentHashMap<String, AccessTokenInfo> tokenMap = new ConcurrentHashMap<>();

    private static volatile AccessTokenInfoHolder accessTokenInfoHolder;

    /**
     * 获取AccessTokenInfoHolder实例
     *
     * @return accessTokenInfoHolder
     */
    public static AccessTokenInfoHolder getInstance() {
        // Double-checked locking; the volatile field makes the finished instance visible to
        // threads that skip the synchronized block.
        if (accessTokenInfoHolder == null) {
            synchronized (AccessTokenInfoHolder.class) {
                if (accessTokenInfoHolder == null) {
                    accessTokenInfoHolder = new AccessTokenInfoHolder();
                }
            }
        }
        return accessTokenInfoHolder;
    }

    private AccessTokenInfoHolder() {
    }

    /**
     * token是否有效
     *
     * @return token有效性结果
     */
    public boolean isTokenValid(String gateway) {
        if (tokenMap.isEmpty()) {
            return false;
        }
        if (gateway == null || TextUtils.isEmpty(gateway)) {
            gateway = VoiceAccessService.getInstance().getDefaultGateWay();
        }
        AccessTokenInfo tokenInfo = tokenMap.get(gateway);
        if (tokenInfo == null) {
            return false;
        }
        // Expiry is inclusive and in ms: valid while now <= expiredTime.
        return tokenInfo.getToken() != null && System.currentTimeMillis() <= tokenInfo.getExpiredTime();
    }

    /**
     * 更新Token，并写入到sharedPreferences
     *
     * @param token       Token
     * @param expiredTime 过期时间
     */
    public synchronized void putAndStoreToSp(String token, long expiredTime, String gateway) {
        AccessTokenInfo tokenInfo = new AccessTokenInfo();
        tokenInfo.setToken(token);
        tokenInfo.setExpiredTime(expiredTime);
        if (gateway == null || TextUtils.isEmpty(gateway)) {
            gateway = VoiceAccessService.getInstance().getDefaultGateWay();
        }
        // Memory is updated first; if serialization yields nothing, the token works for this
        // process but is not persisted.
        tokenMap.put(gateway, tokenInfo);
        Optional<String> tokenOptional = GsonUtils.parseObjectToStr(tokenInfo);
        if (tokenOptional.isPresent()) {
            AccessConfigSpUtils.storeAccessToken(tokenOptional.get(), gateway);
        }
    }

    /**
     * 从sharedPreferences中加载token信息
     */
    public synchronized void loadFromSp(String gateway) {
        String authString = AccessConfigSpUtils.getAccessToken(gateway);
        if (TextUtils.isEmpty(authString)) {
            return;
        }
        Optional<AccessTokenInfo> tokenInfo = GsonUtils.parseStrToObject(authString, AccessTokenInfo.class);
        if (tokenInfo.isPresent()) {
            // Replaces any in-memory entry even if the stored token has expired; isTokenValid
            // decides afterwards.
            tokenMap.put(gateway, tokenInfo.get());
        }
    }

    /**
     * 获取AccessTokenInfo
     *
     * @return AccessTokenInfo
     */
    public AccessTokenInfo getTokenInfo(String gateway) {
        if (gateway == null || TextUtils.isEmpty(gateway)) {
            gateway = VoiceAccessService.getInstance().getDefaultGateWay();
        }
        // Null when no entry exists; auth reads it only after checkAccessToken confirmed a valid
        // token for the same gateway.
        return tokenMap.get(gateway);
    }
}
