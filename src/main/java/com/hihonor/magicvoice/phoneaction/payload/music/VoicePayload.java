package com.hihonor.magicvoice.phoneaction.payload.music;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phoneaction.payload.common.CallParams;
import com.hihonor.magicvoice.phoneaction.payload.common.Response;
import java.util.List;

/**
 * Payload of Media.Voice.Play and Media.News.Play: the audiobook, radio or news to play.
 */
public class VoicePayload extends Payload {
    private String appName;
    private String packageName;
    private String mediaType;
    private CallParams callParams;
    private List<Response> responses;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public CallParams getCallParams() {
        return callParams;
    }

    public void setCallParams(CallParams callParams) {
        this.callParams = callParams;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

}
