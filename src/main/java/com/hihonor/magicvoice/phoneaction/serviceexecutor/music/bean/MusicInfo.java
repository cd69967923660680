/*
 * Holds metadata for one track: IDs, names, content type, storage path and artwork, with plain
 * accessors. The getters for song name, singer and album name pass through getStr, which tries to
 * repair text whose GBK bytes were read as ISO-8859-1. The other getters return the fields as
 * stored.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

import java.io.UnsupportedEncodingException;

public class MusicInfo {

    private static final String TAG = "MusicInfo";

    private String albumKey;

    private String contentId;
    
    private int musicId;

    private String musicName;

    private String singer;

    private String albumName;

    private String contentType;

    private String storagePath;

    private String iconUrl;

    private Bitmap icon;

    public String getAlbumkey() {
        return albumKey;
    }

    public void setAlbumkey(String albumKey) {
        this.albumKey = albumKey;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return getStr(musicName);
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getSinger() {
        return getStr(singer);
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getAlbumName() {
        return getStr(albumName);
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Empty or null input returns null. Otherwise each char is encoded back to one byte via
     * ISO-8859-1 and the bytes are decoded as GBK. If the result contains '?', the stored string
     * is returned unchanged; for example, any char above U+00FF becomes '?' when encoded as
     * ISO-8859-1. Plain ASCII such as "abc" comes back the same. If a charset name is not
     * supported, the method logs and returns null.
     */
    private String getStr(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        String result = string;
        try {
            result = new String(string.getBytes("ISO-8859-1"), "GBK");
            if (result.contains("?")) {// Garbled
                result = string;
            }
        } catch (UnsupportedEncodingException e) {
            MvLog.error(TAG, "getStr  ERROR");
            result = null;
        }
        return result;
    }
}
