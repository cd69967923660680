package com.hihonor.intelligent.asr.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * 语音识别请求类
 */
public class SpeechRecognizerRequest extends CommonRequest {
    /**
     * 语言
     */
    private String language;

    /**
     * 业务id
     */
    private String businessId;

    /**
     * 是否打开CTS能力，默认为false
     */
    private boolean isOpenCts = false;

    /**
     * 是否打开cer字文本智能分段能力，默认为false
     */
    private boolean isOpenParagraph = false;

    /**
     * 是否打开词级别时间戳字幕能力，默认为false
     */
    private boolean isOpenWordOffset = false;

    /**
     * 是否打开文本智能平滑能力，默认为false
     */
    private boolean isOpenSmooth = false;

    /**
     * 请求类型，支持：startAsr，endAudioStream，close
     */
    private String reqType;

    /**
     * 识别类型
     */
    private String mode;

    /**
     * 前端超时时间
     */
    private int vadFront;

    /**
     * 后端超时时间
     */
    private int vadEnd;
    /**
     * This has no default. A default Gson leaves null fields out of the JSON, so no audioFormat
     * key is sent unless one is set.
     */
    private AudioFormatBean audioFormat;

    /**
     * SpeechRecognizerRequest
     */
    public SpeechRecognizerRequest() {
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
        this.businessId = businessId;
    }

    /**
     * isOpenCts
     *
     * @return boolean isOpenCts
     */
    public boolean isOpenCts() {
        return isOpenCts;
    }

    /**
     * setOpenCts
     *
     * @param openCts openCts
     */
    public void setOpenCts(boolean openCts) {
        // Gson uses field names as JSON keys, so the key stays isOpenCts whatever this setter is
        // called. Renaming the field changes the key.
        isOpenCts = openCts;
    }

    /**
     * isOpenParagraph
     *
     * @return boolean isOpenParagraph
     */
    public boolean isOpenParagraph() {
        return isOpenParagraph;
    }

    /**
     * setOpenParagraph
     *
     * @param openParagraph openParagraph
     */
    public void setOpenParagraph(boolean openParagraph) {
        isOpenParagraph = openParagraph;
    }

    /**
     * isOpenSmooth
     *
     * @return boolean isOpenSmooth
     */
    public boolean isOpenSmooth() {
        return isOpenSmooth;
    }

    /**
     * setOpenSmooth
     *
     * @param openSmooth openSmooth
     */
    public void setOpenSmooth(boolean openSmooth) {
        isOpenSmooth = openSmooth;
    }

    /**
     * isOpenWordOffset
     *
     * @return boolean isOpenWordOffset
     */
    public boolean isOpenWordOffset() {
        return isOpenWordOffset;
    }

    /**
     * setOpenWordOffset
     *
     * @param openWordOffset openWordOffset
     */
    public void setOpenWordOffset(boolean openWordOffset) {
        isOpenWordOffset = openWordOffset;
    }

    /**
     * getReqType
     *
     * @return String getReqType
     */
    public String getReqType() {
        return reqType;
    }

    /**
     * setReqType
     *
     * @param reqType reqType
     */
    public void setReqType(String reqType) {
        // The value is expected to be one of the BaseSpeechRecognizer REQ_TYPE_* constants. It is
        // stored without any check.
        this.reqType = reqType;
    }

    /**
     * getMode
     *
     * @return String getMode
     */
    public String getMode() {
        return mode;
    }

    /**
     * setMode
     *
     * @param mode mode
     */
    public void setMode(String mode) {
        this.mode = mode;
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
        // vadFront and vadEnd are primitives, so they are always serialized and sent as 0 when
        // never set. The String fields are left out when null.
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
         * 音频长度
         */
        private int audioLength;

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
            // The field comment gives this as sample depth in bits per sample, not bits per
            // second. The default of 16 means 2 bytes per sample.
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
            // With the defaults of 16000 Hz, 1 channel and 16 bits, raw PCM runs 16000 × 1 × 2 =
            // 32000 bytes a second. That makes 640 bytes for each 20 ms of audio.
            this.sampleRate = sampleRate;
        }

        /**
         * getAudioLength
         *
         * @return int getAudioLength
         */
        public int getAudioLength() {
            return audioLength;
        }

        /**
         * setAudioLength
         *
         * @param audioLength AudioLength
         */
        public void setAudioLength(int audioLength) {
            // There is no default, so 0 is sent unless this is set. The AudioFormatBean in
            // SpeechWithDetectRecognizerRequest has no such field.
            this.audioLength = audioLength;
        }
    }
}
