package com.hihonor.intelligent.asr.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * 带语种检测的语音识别请求类
 */
public class SpeechWithDetectRecognizerRequest extends CommonRequest {
    /**
     * 语言
     */
    private String language;
    /**
     * 业务id
     */
    private String businessId;
    /**
     * 前端静音超时时间
     */
    private int vadFront;
    /**
     * 后端静音超时时间
     */
    private int vadEnd;

    /**
     * 语种检测列表
     */
    private String[] detectLangs;
    /**
     * This is null unless set, so the PCM defaults in the nested bean take effect only once a bean
     * is created and assigned. Until then no audioFormat key is serialized.
     */
    private AudioFormatBean audioFormat;

    /**
     * SpeechWithDetectRecognizerRequest
     */
    public SpeechWithDetectRecognizerRequest() {
    }

    /**
     * getVadFront
     *
     * @return int getVadFront
     */
    public int getVadFront() {
        return vadFront;
    }

    /**
     * setVadFront
     *
     * @param vadFront vadFront
     */
    public void setVadFront(int vadFront) {
        // This is a primitive, so it is serialized as 0 when the caller never sets it.
        this.vadFront = vadFront;
    }

    /**
     * setVadEnd
     *
     * @param vadEnd vadEnd
     */
    public void setVadEnd(int vadEnd) {
        this.vadEnd = vadEnd;
    }

    /**
     * getVadEnd
     *
     * @return int getVadEnd
     */
    public int getVadEnd() {
        return vadEnd;
    }

    /**
     * setLanguage
     *
     * @param language language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * getLanguage
     *
     * @return String getLanguage
     */
    public String getLanguage() {
        return language;
    }

    /**
     * getAudioFormat
     *
     * @return AudioFormatBean getAudioFormat
     */
    public AudioFormatBean getAudioFormat() {
        return audioFormat;
    }

    /**
     * setAudioFormat
     *
     * @param audioFormat AudioFormatBean
     */
    public void setAudioFormat(AudioFormatBean audioFormat) {
        this.audioFormat = audioFormat;
    }

    /**
     * getDetectLangs
     *
     * @return String[] getDetectLangs
     */
    public String[] getDetectLangs() {
        return detectLangs;
    }

    /**
     * setDetectLangs
     *
     * @param detectLangs detectLangs
     */
    public void setDetectLangs(String[] detectLangs) {
        // The array reference is kept as given, so later edits to it by the caller show up in the
        // next serialization. Null leaves the detectLangs key out of the JSON.
        this.detectLangs = detectLangs;
    }

    /**
     * getBusinessId
     *
     * @return business id
     */
    public String getBusinessId() {
        return businessId;
    }

    /**
     * setBusinessId
     *
     * @param businessId businessId
     */
    public void setBusinessId(String businessId) {
        // This class has no reqType field. start() sends it as serialized, with only the endpoint
        // replaced.
        this.businessId = businessId;
    }

    /**
     * 音频类型
     */
    public static class AudioFormatBean {
        /**
         * 音频格式
         */
        private String format = "pcm";

        /**
         * 采样率
         */
        private int sampleRate = 16000;

        /**
         * 声道数
         */
        private int channel = 1;

        /**
         * 采样深度
         */
        private int bitRate = 16;

        /**
         * 压缩方式
         */
        private String compress = "raw";

        /**
         * setFormat
         *
         * @param format format
         */
        public void setFormat(String format) {
            this.format = format;
        }

        /**
         * getFormat
         *
         * @return String getFormat
         */
        public String getFormat() {
            return format;
        }

        /**
         * getBitRate
         *
         * @return int getBitRate
         */
        public int getBitRate() {
            return bitRate;
        }

        /**
         * setBitRate
         *
         * @param bitRate bitRate
         */
        public void setBitRate(int bitRate) {
            this.bitRate = bitRate;
        }

        /**
         * getChannel
         *
         * @return int getChannel
         */
        public int getChannel() {
            return channel;
        }

        /**
         * setChannel
         *
         * @param channel channel
         */
        public void setChannel(int channel) {
            this.channel = channel;
        }

        /**
         * getCompress
         *
         * @return String getCompress
         */
        public String getCompress() {
            return compress;
        }

        /**
         * setCompress
         *
         * @param compress compress
         */
        public void setCompress(String compress) {
            this.compress = compress;
        }

        /**
         * getSampleRate
         *
         * @return int getSampleRate
         */
        public int getSampleRate() {
            return sampleRate;
        }

        /**
         * setSampleRate
         *
         * @param sampleRate sampleRate
         */
        public void setSampleRate(int sampleRate) {
            // This bean is separate from SpeechRecognizerRequest.AudioFormatBean. It shares the
            // same keys and defaults but lacks audioLength.
            this.sampleRate = sampleRate;
        }
    }
}
