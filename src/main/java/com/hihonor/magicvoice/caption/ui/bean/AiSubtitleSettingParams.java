/*
 * Holds the choices of the AI subtitle settings panel as a mutable bean: mostly int indexes, plus
 * a language description string and a bilingual flag. Callers read and write fields through the
 * getters and setters, take an independent snapshot with copy(), and can log the whole state with
 * toString(); nothing here validates or range-checks the values.
 */
package com.hihonor.magicvoice.caption.ui.bean;

/**
 * vms ai字幕面板参数
 */
public class AiSubtitleSettingParams {
    /**
     * On a new instance every index field starts at 0 and the string starts null, since no
     * constructor sets them; indexes are stored exactly as given, with no bounds check.
     */
    private int languageSourceIndex;
    private int textSizeIndex;
    private int voiceToneIndex;
    private String languageDes;
    /**
     * Backs getTransparencyValue and setTransparencyValue, so the accessor names and the field
     * name differ; toString prints it under the field name transparencyValueDesc.
     */
    private int transparencyValueDesc;
    private int voiceSourceIndex;
    /**
     * Kept as an int rather than a boolean, so any value passes through setTranslateToChinese
     * unchanged.
     */
    private int translateToChinese;
    private int dialogueLangIndex;
    private boolean isBilingual;

    public int getVoiceSourceIndex() {
        return voiceSourceIndex;
    }

    public void setVoiceSourceIndex(int voiceSourceIndex) {
        this.voiceSourceIndex = voiceSourceIndex;
    }

    public int getTransparencyValue() {
        return transparencyValueDesc;
    }

    public void setTransparencyValue(int transparencyValue) {
        this.transparencyValueDesc = transparencyValue;
    }

    public String getLanguageDes() {
        return languageDes;
    }

    public void setLanguageDes(String languageDes) {
        this.languageDes = languageDes;
    }

    public int getVoiceToneIndex() {
        return voiceToneIndex;
    }

    public void setVoiceToneIndex(int voiceToneIndex) {
        this.voiceToneIndex = voiceToneIndex;
    }

    public int getLanguageSourceIndex() {
        return languageSourceIndex;
    }

    public void setLanguageSourceIndex(int languageSourceIndex) {
        this.languageSourceIndex = languageSourceIndex;
    }

    public int getTextSizeIndex() {
        return textSizeIndex;
    }

    public void setTextSizeIndex(int textSizeIndex) {
        this.textSizeIndex = textSizeIndex;
    }

    public int getTranslateToChinese() {
        return translateToChinese;
    }

    public void setTranslateToChinese(int translateToChinese) {
        this.translateToChinese = translateToChinese;
    }

    public int getDialogueLangIndex() {
        return dialogueLangIndex;
    }

    public void setDialogueLangIndex(int dialogueLangIndex) {
        this.dialogueLangIndex = dialogueLangIndex;
    }

    public boolean isBilingual() {
        return isBilingual;
    }

    public void setBilingual(boolean bilingual) {
        isBilingual = bilingual;
    }

    /**
     * 浅层复制
     *
     * @return 浅层复制
     */
    public AiSubtitleSettingParams copy() {
        // Assigns each of the nine fields to a fresh instance, so later setter calls on either
        // object leave the other unchanged; languageDes shares the same String reference, which is
        // harmless because String is immutable.
        AiSubtitleSettingParams copyParams = new AiSubtitleSettingParams();
        copyParams.languageSourceIndex = this.languageSourceIndex;
        copyParams.textSizeIndex = this.textSizeIndex;
        copyParams.voiceToneIndex = this.voiceToneIndex;
        copyParams.languageDes = this.languageDes;
        copyParams.translateToChinese = this.translateToChinese;
        copyParams.transparencyValueDesc = this.transparencyValueDesc;
        copyParams.dialogueLangIndex = this.dialogueLangIndex;
        copyParams.voiceSourceIndex = this.voiceSourceIndex;
        copyParams.isBilingual = this.isBilingual;
        return copyParams;
    }

    @Override
    public String toString() {
        return "AiSubtitleSettingParams{" + "languageSourceIndex=" + languageSourceIndex + ", textSizeIndex="
                + textSizeIndex + ", voiceToneIndex=" + voiceToneIndex + ", languageDes='" + languageDes
                + '\'' + ", transparencyValueDesc=" + transparencyValueDesc + ", voiceSourceIndex="
                + voiceSourceIndex + ", translateToChinese=" + translateToChinese + ", dialogueLangIndex="
                + dialogueLangIndex + ", isBilingual=" + isBilingual + '}';
    }
}
