/*
 * Keeps one access token and expiry per gateway in a static concurrent map and mirrors each token
 * to persistent storage as JSON. Refresh code writes through putAndStoreToSp and reads through
 * loadFromSp, isTokenValid and getTokenInfo. A null or empty gateway is replaced by the service's
 * default gateway in every method except loadFromSp.
 */
package com.hihonor.intellianalytics.unifiedaccess.auth.data;

import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.utils.tools.AccessConfigSpUtils;
import com.hihonor.intellianalytics.utils.tools.GsonUtils;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class AccessTokenInfoHolder {
    /**
     * Static, so all callers share one map regardless of instance.
     */
    private static ConcurrentHashMap<String, AccessTokenInfo> tokenMap =
            new ConcurrentHashMap<>();

    private static volatile AccessTokenInfoHolder accessTokenInfoHolder;

    /**
     * Lazy singleton with double-checked locking; the volatile field makes the built instance
     * visible to other threads.
     */
    public static AccessTokenInfoHolder getInstance() {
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
     * A token is valid only if its entry exists, the token is non-null and now is at or before its
     * expiry. The empty-map check returns before any default-gateway lookup.
     */
    public boolean isTokenValid(String gateway) {
        if (tokenMap.isEmpty()) {
            return false;
        }
        if (gateway == null || TextUtils.isEmpty(gateway)) {
            gateway = IntelligentAccessService.getInstance().getDefaultGateWay();
        }
        AccessTokenInfo accessTokenInfo = tokenMap.get(gateway);
        if (accessTokenInfo == null) {
            return false;
        }
        return accessTokenInfo.getToken() != null
                && System.currentTimeMillis() <= accessTokenInfo.getExpiredTime();
    }

    public void putAndStoreToSp(String accessToken, long expiredTime, String gateway) {
        AccessTokenInfo accessTokenInfo = new AccessTokenInfo();
        accessTokenInfo.setToken(accessToken);
        accessTokenInfo.setExpiredTime(expiredTime);
        if (gateway == null || TextUtils.isEmpty(gateway)) {
            gateway = IntelligentAccessService.getInstance().getDefaultGateWay();
        }
        // The map is updated before persisting, so the token is usable in memory even if
        // serialization yields nothing to store.
        tokenMap.put(gateway, accessTokenInfo);
        Optional<String> canStoreAccessTokenOptional = GsonUtils.parseObjectToStr(
                accessTokenInfo);
        if (canStoreAccessTokenOptional.isPresent()) {
            AccessConfigSpUtils.storeAccessToken(canStoreAccessTokenOptional.get(), gateway);
        }
    }

    /**
     * Does nothing when no JSON is stored or it fails to parse. Otherwise it replaces the map
     * entry under the key exactly as given, even with an expired token.
     */
    public void loadFromSp(String key) {
        String tokenJson = AccessConfigSpUtils.getAccessToken(key);
        if (TextUtils.isEmpty(tokenJson)) {
            return;
        }
        Optional<AccessTokenInfo> accessTokenInfoOptional = GsonUtils.parseStrToObject(tokenJson,
                AccessTokenInfo.class);
        if (accessTokenInfoOptional.isPresent()) {
            AccessTokenInfo accessTokenInfo = accessTokenInfoOptional.get();
            tokenMap.put(key, accessTokenInfo);
        }
    }

    public AccessTokenInfo getTokenInfo(String gateway) {
        if (gateway == null || TextUtils.isEmpty(gateway)) {
            gateway = IntelligentAccessService.getInstance().getDefaultGateWay();
        }
        return tokenMap.get(gateway);
    }
}
