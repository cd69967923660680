package com.hihonor.magicvoice.phoneaction.payload.music;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phoneaction.payload.common.CallParams;
import com.hihonor.magicvoice.phoneaction.payload.common.Response;
import java.util.List;

/**
 * Payload of the Media.Music, Media.Voice and Media.News controls (pause, next, close...): the player app and the replies per result code.
 */
public class MusicPayload extends Payload {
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
