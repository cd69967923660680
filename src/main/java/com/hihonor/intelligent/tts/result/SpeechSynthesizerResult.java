package com.hihonor.intelligent.tts.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * One part of a spoken reply: the request id and a piece of audio; code "1" marks the end.
 */
public class SpeechSynthesizerResult extends ExecuteResult {
    private String id;

    private byte[] audio;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public byte[] getAudio() {
        return audio;
    }

    public void setAudio(byte[] audio) {
        this.audio = audio;
    }
}
