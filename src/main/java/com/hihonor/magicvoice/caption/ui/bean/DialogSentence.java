/*
 * Carries one line of conversation text for display, together with its source text, target
 * language, timing and popup tip data. The constructor fixes the display text and stamps the
 * creation time; everything else is filled in afterwards through setters and read back by whatever
 * renders the sentence, and toString dumps most fields for logging.
 */
package com.hihonor.magicvoice.caption.ui.bean;

/**
 * 会话显示的数据类
 */
public class DialogSentence extends BaseEntry {
    private String displayText;

    private String dstLang; // 目标语种

    /**
     * Plain flag with no logic tied to it here: setting it does not alter displayText or any other
     * field.
     */
    private boolean isFinalString;

    private boolean isSpeaking;

    private boolean isNeedShowAnimator;

    /**
     * The explicit false matches the default a boolean field would get anyway.
     */
    private boolean isNeedShowAppInfo = false; // 是否需要显示app信息

    private long insertTime; // 生成时间

    private String audioPlayerName; // 音频app的名称

    private String dateString; // 时间字段

    private String srcText; // 原文

    private String tips; // 弹窗提示内容

    private String tipsLang; // 弹窗提示所使用的语言

    /**
     * Records insertTime as the wall-clock milliseconds at construction, so two sentences built in
     * the same millisecond get equal times; setInsertTime can replace the value later. All other
     * fields start at their defaults: null strings and false flags.
     */
    public DialogSentence(String displayText) {
        this.displayText = displayText;
        insertTime = System.currentTimeMillis();
    }

    public String getDstLang() {
        return dstLang;
    }

    public void setDstLang(String dstLang) {
        this.dstLang = dstLang;
    }

    public void setFinalString(boolean finalString) {
        this.isFinalString = finalString;
    }

    public boolean isFinalString() {
        return this.isFinalString;
    }

    /**
     * Replaces the text in place and leaves insertTime as it was set at construction, so updating
     * a sentence keeps its original timestamp.
     */
    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getDisplayText() {
        return this.displayText;
    }

    public boolean isSpeaking() {
        return isSpeaking;
    }

    public void setSpeaking(boolean speaking) {
        isSpeaking = speaking;
    }

    public boolean isNeedShowAnimator() {
        return isNeedShowAnimator;
    }

    public void setNeedShowAnimator(boolean isNeedShowAnimator) {
        this.isNeedShowAnimator = isNeedShowAnimator;
    }

    public boolean isNeedShowAppInfo() {
        return isNeedShowAppInfo;
    }

    public void setNeedShowAppInfo(boolean needShowAppInfo) {
        isNeedShowAppInfo = needShowAppInfo;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public String getAudioPlayerName() {
        return audioPlayerName;
    }

    public void setAudioPlayerName(String audioPlayerName) {
        this.audioPlayerName = audioPlayerName;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getSrcText() {
        return srcText;
    }

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTipsLang() {
        return tipsLang;
    }

    public void setTipsLang(String tipsLang) {
        this.tipsLang = tipsLang;
    }

    @Override
    public String toString() {
        return "DialogSentence{" + "displayText='" + displayText + '\'' + ", isFinalString=" + isFinalString
            + ", isSpeaking=" + isSpeaking + ", isNeedShowAnimator=" + isNeedShowAnimator + ", isNeedShowAppInfo="
                + isNeedShowAppInfo + ", insertTime=" + insertTime + ", audioPlayerName='" + audioPlayerName + '\''
                + ", dateString='" + dateString + '\'' + ", srcText='" + srcText + '\'' + ", tips='" + tips + '\''
                + ", tipsLang='" + tipsLang + '\'' + '}';
    }
}
