package com.hihonor.voiceaccess.utils.tools;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;

/**
 * The SDK's persisted state: tokens per gateway and the times and app version of the PKI backoff.
 */
public final class AccessConfigSpUtils {
    private static final String SP_NAME = "voice_access_config";

    private static final String KEY_TOKEN_PREFIX = "access_token_";

    private static final String KEY_PRE_CERT_INVALID_TIME = "pre_cert_invalid_time";

    private static final String KEY_PRE_SEC_REQ_TIME = "pre_sec_req_time";

    private static final String KEY_PRE_APP_VERSION = "pre_app_version";

    private AccessConfigSpUtils() {
    }

    public static void storeAccessToken(String tokenJson, String gateway) {
        SpUtils.storePrefString(EnvironmentUtil.getAppContext(), SP_NAME, KEY_TOKEN_PREFIX + gateway, tokenJson);
    }

    public static String getAccessToken(String gateway) {
        return SpUtils.getPrefString(EnvironmentUtil.getAppContext(), SP_NAME, KEY_TOKEN_PREFIX + gateway, "");
    }

    public static void putPreCertInvalidTime(long time) {
        SpUtils.storePrefLong(EnvironmentUtil.getAppContext(), SP_NAME, KEY_PRE_CERT_INVALID_TIME, time);
    }

    public static long getPreCertInvalidTime() {
        return SpUtils.getPrefLong(EnvironmentUtil.getAppContext(), SP_NAME, KEY_PRE_CERT_INVALID_TIME, 0L);
    }

    public static void putPreSecReqTime(long time) {
        SpUtils.storePrefLong(EnvironmentUtil.getAppContext(), SP_NAME, KEY_PRE_SEC_REQ_TIME, time);
    }

    public static long getPreSecReqTime() {
        return SpUtils.getPrefLong(EnvironmentUtil.getAppContext(), SP_NAME, KEY_PRE_SEC_REQ_TIME, 0L);
    }

    public static void storePreAppVersion(long version) {
        SpUtils.storePrefLong(EnvironmentUtil.getAppContext(), SP_NAME, KEY_PRE_APP_VERSION, version);
    }

    public static long getPreAppVersion() {
        return SpUtils.getPrefLong(EnvironmentUtil.getAppContext(), SP_NAME, KEY_PRE_APP_VERSION, 0L);
    }
}
