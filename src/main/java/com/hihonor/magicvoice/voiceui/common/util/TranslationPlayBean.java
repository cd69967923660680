/*
 * Holds a piece of text and its language code as one mutable pair, with getters and setters for
 * each field.
 */
package com.hihonor.magicvoice.voiceui.common.util;

public class TranslationPlayBean {
    private String mText;

    private String mLanguage;

    public TranslationPlayBean(String text, String language) {
        this.mText = text;
        this.mLanguage = language;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }
}
