package com.hihonor.magicvoice.phoneaction.payload.common;

/**
 * Slots of a music, audiobook, radio or news request: the app, what to play and, for local radio and news, the place.
 */
public class CallParams {
    private String appName;
    private String packageName;
    private String artist;
    private String category;
    private String keyword;
    private String originalText;
    private String sequence;
    private String voiceCategory;
    private String voiceLabel;
    private String voiceName;
    private String city;
    private String province;
    private String country;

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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getVoiceCategory() {
        return voiceCategory;
    }

    public void setVoiceCategory(String voiceCategory) {
        this.voiceCategory = voiceCategory;
    }

    public String getVoiceLabel() {
        return voiceLabel;
    }

    public void setVoiceLabel(String voiceLabel) {
        this.voiceLabel = voiceLabel;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

}
