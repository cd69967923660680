package com.hihonor.intelligent.util;

import com.hihonor.intelligent.asr.impl.SpeechRecognizerImpl;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.voiceaccess.VoiceAccessAuthType;
import com.hihonor.voiceaccess.VoiceAccessConf;
import com.hihonor.voiceaccess.VoiceAccessService;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 清除过期tokenUtil
 **/
public class ClearTokenUtil {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechRecognizerImpl.class);

    private static final int HTTP_TOKEN_ERROR_CODE = 400;

    private static final int SOCKET_TOKEN_ERROR_CODE = 4001;

    /**
     * A token is cleared only when the body's code field equals this value, on both the HTTP and
     * socket paths.
     */
    private static final String INVALID_TOKEN_CODE = "101103100200";

    /**
     * clear HTTP request local token when invalid
     *
     * @param response http request response
     */
    public static void clearToken(Response response) {
        // only deal with invalid token, other situations will lead to FORBIDDEN
        LOG.debug("clear token, response: " + response);
        if (response == null) {
            return;
        }
        // Only status 400 with a body is examined; any other response returns without reading the
        // body.
        if (HTTP_TOKEN_ERROR_CODE != response.code() || response.body() == null) {
            // not token error, no need to deal with
            return;
        }

        try {
            // string() consumes the body, so the caller cannot read it again after this call.
            String responseData = response.body().string();
            LOG.debug("response body: " + responseData);
            JSONObject body = new JSONObject(responseData);
            // A missing code field never matches, so such bodies are ignored.
            if (INVALID_TOKEN_CODE.equals(body.optString("code"))) {
                LOG.debug("http request local token expired");
                VoiceAccessConf config =
                    new VoiceAccessConf.Builder(AccessUrlUtil.getAppContext()).setRequestGateWay(1).build();
                // Same config as AuthUtil.init, rebuilt from the stored context before the PKI
                // token is cleared.
                VoiceAccessService.getInstance().init(config);
                VoiceAccessService.getInstance().clearToken(VoiceAccessAuthType.PKI, "openAiGateway");
            }
        } catch (JSONException e) {
            LOG.error("parse response body error");
        } catch (IOException e) {
            LOG.error("parse response body error");
        }
    }

    /**
     * clear local token used by socket request when invalid
     *
     * @param responseCode socket request response code
     * @param responseData socket request response
     */
    public static void clearToken(int responseCode, String responseData) {
        LOG.debug("clear token, resCode: " + responseCode + " ,resJson: " + responseData);
        // only deal with invalid token, other situations will lead to FORBIDDEN
        if (responseData == null || responseData.length() == 0 || (SOCKET_TOKEN_ERROR_CODE != responseCode)) {
            // not token error, no need to deal with
            return;
        }

        // No IO happens here because the body is already a string, so only JSONException is
        // caught.
        try {
            JSONObject body = new JSONObject(responseData);
            if (INVALID_TOKEN_CODE.equals(body.optString("code"))) {
                LOG.debug("socket request local token expired");
                VoiceAccessConf config =
                    new VoiceAccessConf.Builder(AccessUrlUtil.getAppContext()).setRequestGateWay(1).build();
                VoiceAccessService.getInstance().init(config);
                VoiceAccessService.getInstance().clearToken(VoiceAccessAuthType.PKI, "openAiGateway");
            }
        } catch (JSONException e) {
            LOG.error("parse reason error");
        }
    }
}
