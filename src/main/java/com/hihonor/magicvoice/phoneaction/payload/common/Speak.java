package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Payload of UserInteraction.Speak: the text to speak, or SSML when type is "ssml".
 */
public class Speak extends Payload {
    private String text;
    private String ssml;
    private String type;
    private String language;
    private boolean isAsync;
    private boolean isForced;
    private boolean isNeedSpeakBackground;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSsml() {
        return ssml;
    }

    public void setSsml(String ssml) {
        this.ssml = ssml;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isAsync() {
        return isAsync;
    }

    public void setAsync(boolean isAsync) {
        this.isAsync = isAsync;
    }

    public boolean isForced() {
        return isForced;
    }

    public void setForced(boolean isForced) {
        this.isForced = isForced;
    }

    public boolean isNeedSpeakBackground() {
        return isNeedSpeakBackground;
    }

    public void setNeedSpeakBackground(boolean isNeedSpeakBackground) {
        this.isNeedSpeakBackground = isNeedSpeakBackground;
    }

}
