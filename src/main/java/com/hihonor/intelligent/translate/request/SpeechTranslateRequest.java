package com.hihonor.intelligent.translate.request;

import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Start of a live speech translation: the spoken and the target language and the audio format.
 */
public class SpeechTranslateRequest extends CommonRequest {
    private String srcLanguage;

    private String dstLanguage;

    private AudioFormatBean audioFormat;

    public String getSrcLanguage() {
        return srcLanguage;
    }

    public void setSrcLanguage(String srcLanguage) {
        this.srcLanguage = srcLanguage;
    }

    public String getDstLanguage() {
        return dstLanguage;
    }

    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    public AudioFormatBean getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(AudioFormatBean audioFormat) {
        this.audioFormat = audioFormat;
    }

    /**
     * Format of the audio sent, the same as for recognition.
     */
    public static class AudioFormatBean extends SpeechRecognizerRequest.AudioFormatBean {
        /**
         * The channel count as the translation callers give it, in text.
         *
         * @param channel channel count, e.g. "1"
         */
        public void setChannel(String channel) {
            setChannel(Integer.parseInt(channel));
        }
    }
}
