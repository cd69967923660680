package com.hihonor.magicvoice.phoneaction.payload.music;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phoneaction.payload.common.Response;
import java.util.List;

/**
 * Payload of Media.Music.Play and Search: the song, artist or album to find and play.
 */
public class MusicSearchPayload extends Payload {
    private String appName;
    private String packageName;
    private String artist;
    private MusicSearchCallParams callParams;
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

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public MusicSearchCallParams getCallParams() {
        return callParams;
    }

    public void setCallParams(MusicSearchCallParams callParams) {
        this.callParams = callParams;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

}
