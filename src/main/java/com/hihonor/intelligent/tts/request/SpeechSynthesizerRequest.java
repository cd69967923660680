package com.hihonor.intelligent.tts.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * A text to speak and how: id, text, language, voice (person), speed, pitch and volume; the last three run 0-100 with 50 as normal.
 */
public class SpeechSynthesizerRequest extends CommonRequest {
    private String id;

    private String text;

    private String language;

    private int person;

    private int speed = 50;

    private int pitch = 50;

    private int volume = 50;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getPerson() {
        return person;
    }

    public void setPerson(int person) {
        this.person = person;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
