/*
 * Pairs one recorded audio chunk with a flag marking it for upload.
 */
package com.hihonor.wakeup.service.bean;

/**
 * 缓存音频处理类
 */
public class CacheData {
    /**
     * 缓存实时录制的数据
     */
    private byte[] audioBuf;

    /**
     * 是否上传音频数据
     */
    private boolean upload;

    public CacheData(byte[] audioBuf, boolean upload) {
        // Stores a copy, so later writes into the recorder's buffer don't alter the queued chunk.
        this.audioBuf = audioBuf.clone();
        this.upload = upload;
    }

    public byte[] getAudioBuf() {
        return audioBuf;
    }

    public void setAudioBuf(byte[] audioBuf) {
        this.audioBuf = audioBuf;
    }

    public boolean getUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
