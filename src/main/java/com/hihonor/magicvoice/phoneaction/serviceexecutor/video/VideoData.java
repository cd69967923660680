package com.hihonor.magicvoice.phoneaction.serviceexecutor.video;

import com.hihonor.magicvoice.phoneaction.payload.video.VideoPayload;

/**
 * The last video command and its payload, kept for the app-choice round trip.
 */
public class VideoData {
    private String command;
    private VideoPayload videoPayload;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public VideoPayload getVideoPayload() {
        return videoPayload;
    }

    public void setVideoPayload(VideoPayload videoPayload) {
        this.videoPayload = videoPayload;
    }

}
