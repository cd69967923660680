package com.hihonor.intellianalytics.unifiedaccess;

import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.access.AbstractAccessService;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessCallback;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;
import com.hihonor.intellianalytics.unifiedaccess.access.pki.AccessByPkiService;
import com.hihonor.intellianalytics.unifiedaccess.auth.AbstractAuthService;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.auth.aksk.AuthByAkSk;
import com.hihonor.intellianalytics.unifiedaccess.auth.pki.AuthByPki;
import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intellianalytics.utils.ThreadPoolExecutorUtil;
import com.hihonor.intellianalytics.utils.log.RunLog;

import java.util.EnumMap;
import java.util.Map;

/**
 * Entry of the unified access SDK: authenticated requests to the cloud gateways.
 */
public final class IntelligentAccessService {
    private static final String TAG = "IntelligentAccessService";

    private static final String[] GATEWAYS = {"", "openAiGateway", "dataPlatformGateway", "voiceGateway"};

    private static final IntelligentAccessService INSTANCE = new IntelligentAccessService();

    private final Map<IntelligentAccessAuthType, AbstractAuthService> authServices =
            new EnumMap<>(IntelligentAccessAuthType.class);

    private final AbstractAccessService pkiAccessService = new AccessByPkiService();

    private volatile IntelligentAccessConf conf;

    private IntelligentAccessService() {
    }

    public static IntelligentAccessService getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the context and default gateway.
     *
     * @param config setup
     */
    public synchronized void init(IntelligentAccessConf config) {
        if (config == null || config.getContext() == null) {
            RunLog.e(TAG, "init: config or context is null");
            return;
        }
        EnvironmentUtil.setAppContext(config.getContext());
        this.conf = config;
        authServices.clear();
    }

    public boolean isInit() {
        return conf != null;
    }

    /**
     * Name of the gateway chosen in init; "openAiGateway" when the number is unknown.
     *
     * @return gateway name
     */
    public String getDefaultGateWay() {
        IntelligentAccessConf config = conf;
        int gateway = config == null ? 1 : config.getRequestGateWay();
        if (gateway <= 0 || gateway >= GATEWAYS.length) {
            return GATEWAYS[1];
        }
        return GATEWAYS[gateway];
    }

    /**
     * Token of a gateway, cached or fresh, on the caller's thread.
     *
     * @param type auth type
     * @param gateway gateway name; empty means the default
     * @return outcome with token and headers
     */
    public IntelligentAccessAuthResp authSync(IntelligentAccessAuthType type, String gateway) {
        AbstractAuthService service = getAuthService(type);
        if (service == null) {
            return new IntelligentAccessAuthResp(AuthCodeDesc.NOT_INIT);
        }
        return service.auth(TextUtils.isEmpty(gateway) ? getDefaultGateWay() : gateway);
    }

    public void authAsync(IntelligentAccessAuthType type, IntelliAccessAuthCallback callback) {
        if (callback == null) {
            return;
        }
        ThreadPoolExecutorUtil.getInstance().getThreadPool()
                .execute(() -> callback.onResult(authSync(type, getDefaultGateWay())));
    }

    /**
     * Sends the request on the caller's thread.
     *
     * @param context what to send where
     * @param requestBody body (JSON), may be empty
     * @return the outcome
     */
    public IntelligentAccessResponse requestSync(IntelligentAccessContext context, String requestBody) {
        if (conf == null) {
            return new IntelligentAccessResponse(AuthCodeDesc.NOT_INIT.getCode(), AuthCodeDesc.NOT_INIT.getDesc(),
                    null);
        }
        return pkiAccessService.request(context, requestBody);
    }

    /**
     * Sends the request on the SDK's pool; the callback gets the outcome.
     *
     * @param context what to send where
     * @param requestBody body (JSON), may be empty
     * @param callback receives the outcome
     */
    public void requestAsync(IntelligentAccessContext context, String requestBody, IntelliAccessCallback callback) {
        if (callback == null) {
            RunLog.e(TAG, "requestAsync: callback is null");
            return;
        }
        ThreadPoolExecutorUtil.getInstance().getThreadPool()
                .execute(() -> callback.onResult(requestSync(context, requestBody)));
    }

    private synchronized AbstractAuthService getAuthService(IntelligentAccessAuthType type) {
        IntelligentAccessConf config = conf;
        if (config == null || type == null) {
            RunLog.e(TAG, "not init");
            return null;
        }
        AbstractAuthService service = authServices.get(type);
        if (service == null) {
            service = type == IntelligentAccessAuthType.AKSK ? new AuthByAkSk(config) : new AuthByPki(getDefaultGateWay());
            authServices.put(type, service);
        }
        return service;
    }
}
