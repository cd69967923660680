package com.hihonor.voiceaccess;

import android.text.TextUtils;

import com.hihonor.voiceaccess.auth.AbstractAuthService;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthCallback;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthResp;
import com.hihonor.voiceaccess.auth.aksk.AuthByAkSk;
import com.hihonor.voiceaccess.auth.data.AccessTokenInfoHolder;
import com.hihonor.voiceaccess.auth.pki.AuthByPki;
import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.voiceaccess.utils.ThreadPoolExecutorUtil;
import com.hihonor.voiceaccess.utils.log.RunLog;

import java.util.EnumMap;
import java.util.Map;

/**
 * Entry of the voice access SDK: gets, caches and clears the cloud token of a gateway.
 */
public final class VoiceAccessService {
    private static final String TAG = "VoiceAccessService";

    private static final String[] GATEWAYS = {"", "openAiGateway", "dataPlatformGateway", "voiceGateway"};

    private static final VoiceAccessService INSTANCE = new VoiceAccessService();

    private final Map<VoiceAccessAuthType, AbstractAuthService> authServices = new EnumMap<>(VoiceAccessAuthType.class);

    private volatile VoiceAccessConf conf;

    private VoiceAccessService() {
    }

    public static VoiceAccessService getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the context and gateway; calling it again with another gateway switches the default.
     *
     * @param config setup
     */
    public synchronized void init(VoiceAccessConf config) {
        if (config == null || config.getContext() == null) {
            RunLog.e(TAG, "init: config or context is null");
            return;
        }
        EnvironmentUtil.setAppContext(config.getContext());
        this.conf = config;
    }

    /**
     * Name of the gateway chosen in init; "openAiGateway" when the number is unknown.
     *
     * @return gateway name
     */
    public String getDefaultGateWay() {
        VoiceAccessConf config = conf;
        int gateway = config == null ? 1 : config.getRequestGateWay();
        if (gateway <= 0 || gateway >= GATEWAYS.length) {
            return GATEWAYS[1];
        }
        return GATEWAYS[gateway];
    }

    /**
     * Gets a token (cached or fresh) on the caller's thread.
     *
     * @param type how to authenticate
     * @return the outcome with token and headers
     */
    public VoiceAccessAuthResp authSync(VoiceAccessAuthType type) {
        AbstractAuthService service = getAuthService(type);
        if (service == null) {
            return new VoiceAccessAuthResp(AuthCodeDesc.NOT_INIT);
        }
        return service.auth(getDefaultGateWay());
    }

    /**
     * Gets a token on the SDK's pool and hands the outcome to the callback.
     *
     * @param type how to authenticate
     * @param callback receives the outcome
     */
    public void authAsync(VoiceAccessAuthType type, VoiceAccessAuthCallback callback) {
        if (callback == null) {
            RunLog.e(TAG, "authAsync: callback is null");
            return;
        }
        ThreadPoolExecutorUtil.getInstance().getThreadPool().execute(() -> callback.onResult(authSync(type)));
    }

    /**
     * Forgets the token of a gateway, in memory and on disk, so the next auth asks the cloud.
     *
     * @param type auth type
     * @param gateway gateway name; empty means the default
     */
    public void clearToken(VoiceAccessAuthType type, String gateway) {
        String name = TextUtils.isEmpty(gateway) ? getDefaultGateWay() : gateway;
        RunLog.i(TAG, "clearToken " + type + " " + name);
        AccessTokenInfoHolder.getInstance().putAndStoreToSp(null, 0L, name);
    }

    private synchronized AbstractAuthService getAuthService(VoiceAccessAuthType type) {
        VoiceAccessConf config = conf;
        if (config == null || type == null) {
            RunLog.e(TAG, "not init");
            return null;
        }
        AbstractAuthService service = authServices.get(type);
        if (service == null) {
            service = type == VoiceAccessAuthType.AKSK ? new AuthByAkSk(config) : new AuthByPki(getDefaultGateWay());
            authServices.put(type, service);
        }
        return service;
    }
}
