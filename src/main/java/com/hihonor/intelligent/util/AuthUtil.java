/*
 * Runs PKI authentication through VoiceAccessService, either asynchronously with a callback or
 * synchronously with a returned response. Both paths first re-initialise the service with a
 * gateway-1 configuration built from the caller's Context. They also record that Context in
 * AccessUrlUtil, where later token-clearing code reads it.
 */
package com.hihonor.intelligent.util;

import android.content.Context;

import com.hihonor.voiceaccess.VoiceAccessAuthType;
import com.hihonor.voiceaccess.VoiceAccessConf;
import com.hihonor.voiceaccess.VoiceAccessService;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthCallback;
import com.hihonor.voiceaccess.auth.VoiceAccessAuthResp;

/**
 * 鉴权工具类
 **/
public class AuthUtil {

    /**
     * 认证成功的值
     */
    public static final int AUTH_SUCCESS = 0;
    private static final String TAG = "AuthUtil";

    private AuthUtil() {
    }

    /**
     * 异步通过PKI方式完成鉴权
     *
     * @param context  context
     * @param callback 鉴权回调
     */
    public static void authAsyncByPki(Context context, VoiceAccessAuthCallback callback) {
        // The result is delivered only through the callback. This method returns as soon as the
        // request is handed to the service.
        LogUtil.info(TAG, "authAsyncByPki...");
        init(context);
        VoiceAccessService.getInstance().authAsync(VoiceAccessAuthType.PKI, callback);
    }

    /**
     * 同步通过PKI方式完成鉴权
     *
     * @param context context
     * @return VoiceAccessAuthResp
     */
    public static VoiceAccessAuthResp authSyncByPki(Context context) {
        // Blocks the calling thread until VoiceAccessService produces its response.
        init(context);
        return VoiceAccessService.getInstance().authSync(VoiceAccessAuthType.PKI);
    }

    /**
     * 初始化鉴权服务并保存context
     *
     * @param context context
     */
    private static void init(Context context) {
        // Rebuilt and passed to init on every auth call, so the service always runs with this
        // gateway setting and the latest Context. ClearTokenUtil builds the same configuration
        // before it clears tokens.
        VoiceAccessConf config = new VoiceAccessConf.Builder(context).setRequestGateWay(1).build();
        VoiceAccessService.getInstance().init(config);
        // Must happen on each auth call, because ClearTokenUtil later builds its VoiceAccessConf
        // from AccessUrlUtil.getAppContext().
        AccessUrlUtil.setAppContext(context);
    }


}
