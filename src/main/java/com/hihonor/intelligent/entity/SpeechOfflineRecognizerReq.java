package com.hihonor.intelligent.entity;

import android.net.Uri;

import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;

/**
 * An offline (file) recognition: the recognition settings plus the audio file to send, which is not
 * part of the JSON.
 */
public class SpeechOfflineRecognizerReq extends SpeechRecognizerRequest {
    private transient Uri audioUri;

    public Uri getAudioUri() {
        return audioUri;
    }

    public void setAudioUri(Uri audioUri) {
        this.audioUri = audioUri;
    }
}
