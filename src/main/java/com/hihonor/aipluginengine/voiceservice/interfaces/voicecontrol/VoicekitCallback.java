package com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol;

import com.hihonor.aipluginengine.voiceservice.common.VoicekitCallbackInfo;

/**
 * 异步操作（运营消息、OBS上传）的结果回调
 */
public interface VoicekitCallback {
    /**
     * 操作结果
     *
     * @param voicekitCallbackInfo 结果码和内容，可能为空
     */
    void onCallback(VoicekitCallbackInfo voicekitCallbackInfo);
}
