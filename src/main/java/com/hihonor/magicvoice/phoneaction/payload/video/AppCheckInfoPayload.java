/*
 * Holds an app-check request: an optional media type name to look up and a flag for playback
 * capability.
 */
package com.hihonor.magicvoice.phoneaction.payload.video;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class AppCheckInfoPayload extends Payload {
    // 待查询二级节点名称, optional
    private String mediaType;

    // 是否支持一级节点音控播放能力
    private boolean playerCapability;

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Returns false when the flag was never set, since the field is a primitive boolean.
     */
    public boolean isPlayerCapability() {
        return playerCapability;
    }

    public void setPlayerCapability(boolean playerCapability) {
        this.playerCapability = playerCapability;
    }
}
