/*
 * Holds an integer result code and a song list payload, set and read through plain accessors.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.kgmusic;

/**
 * Real data.
 */
public class KgRealData {
    private int code;

    private KgData.SongListInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public KgData.SongListInfo getData() {
        return data;
    }

    public void setData(KgData.SongListInfo data) {
        this.data = data;
    }
}
