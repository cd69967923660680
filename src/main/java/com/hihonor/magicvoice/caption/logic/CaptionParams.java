/*
 * Holds the settings one caption session is built from: source language, the Chinese translation
 * switch, the bilingual flag, the audio capture source and whether a local engine is wanted.
 * Defaults are source "zh-CN", translation switch 0, non-bilingual and the REMOTE_SUBMIX_EMUI
 * source. The four-argument constructor replaces all of these except the local flag, which only
 * setUseLocal changes. equals and hashCode let callers compare two parameter sets.
 */
package com.hihonor.magicvoice.caption.logic;

import android.text.TextUtils;

import com.hihonor.magicvoice.caption.logic.acquisition.CaptionAudioSource;

import java.util.Objects;

/**
 * 字幕的配置参数集合
 */
public class CaptionParams {
    /**
     * 源语言
     */
    private String srcLang = "zh-CN";
    /**
     * 中文翻译开关，0为不翻译
     */
    private int translateChineseSwitchOff = 0;

    /**
     * 是否为双语字幕，0为非双语，1为双语
     */
    private int isBilingual = 0;

    /**
     * 采集音频来源
     */
    private CaptionAudioSource captionAudioSource = CaptionAudioSource.REMOTE_SUBMIX_EMUI;

    /**
     * 是否使用本地
     */
    private boolean isUseLocal;

    /**
     * Keeps every default; isUseLocal starts false.
     */
    public CaptionParams() {
    }

    /**
     * 构造字幕参数
     *
     * @param srcLang               源语言
     * @param captionAudioSource    采集音频来源
     * @param translateSwitch       中文翻译开关
     * @param isBilingual           是否为双语字幕
     */
    public CaptionParams(String srcLang, CaptionAudioSource captionAudioSource, int translateSwitch, int isBilingual) {
        this.srcLang = srcLang;
        this.captionAudioSource = captionAudioSource;
        this.translateChineseSwitchOff = translateSwitch;
        this.isBilingual = isBilingual;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public CaptionAudioSource getCaptionAudioSource() {
        return captionAudioSource;
    }

    public int getIsBilingual() {
        return isBilingual;
    }

    public void setIsBilingual(int isBilingual) {
        this.isBilingual = isBilingual;
    }

    public boolean isUseLocal() {
        return isUseLocal;
    }

    public void setUseLocal(boolean useLocal) {
        isUseLocal = useLocal;
    }

    @Override
    public boolean equals(Object newParams) {
        if (!(newParams instanceof CaptionParams)) {
            return false;
        }

        CaptionParams params = (CaptionParams) newParams;

        // Compares language, audio source, translation switch and bilingual flag, but not
        // isUseLocal, so two sets that differ only in that flag are equal. TextUtils.equals treats
        // two null languages as equal.
        return TextUtils.equals(srcLang, params.srcLang)
                && captionAudioSource == params.captionAudioSource
                && (translateChineseSwitchOff == params.translateChineseSwitchOff)
                && (isBilingual == params.isBilingual);

    }

    public int getTranslateChineseSwitchOff() {
        return translateChineseSwitchOff;
    }

    @Override
    public int hashCode() {
        // Hashes only the language and the audio source, which equals also compares, so equal
        // objects still get equal hashes.
        return Objects.hash(srcLang, captionAudioSource);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("CaptionParams{");

        // isUseLocal is not printed.
        return buffer.append(", captionAudioSource=")
                .append(captionAudioSource)
                .append(", srcLang= ")
                .append(srcLang)
                .append(", translateSwitch= ")
                .append(translateChineseSwitchOff)
                .append(", isBilingual= ")
                .append(isBilingual)
                .append('}')
                .toString();
    }

}
