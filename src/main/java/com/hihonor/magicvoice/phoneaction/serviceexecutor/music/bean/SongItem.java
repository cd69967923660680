package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * Song entry passed through a Parcel. String fields default to "" and songImage defaults to null.
 */
public class SongItem implements Parcelable {
    private static final String TAG = "SongItem";

    /**
     * Song ID
     */
    private String songId = "";

    /**
     * Song name
     */
    private String songName = "";

    /**
     * Singer
     */
    private String singer = "";

    /**
     * Artwork
     */
    private String posterUrl = "";

    /**
     * Information required to play this song
     */
    private String playParam = "";

    /**
     * Attribute flag
     */
    private String attrFlag = "";

    /**
     * Content type
     */
    private String contentType = "";

    /**
     * songImage
     */
    private Bitmap songImage;

    /**
     * Directive url
     */
    private String directiveUrl = "";

    /**
     * Song ID set method
     *
     * @param songId songId
     */
    public void setSongId(String songId) {
        this.songId = songId;
    }

    /**
     * Song ID get method
     *
     * @return songId
     */
    public String getSongId() {
        return songId;
    }

    /**
     * Song name setting method
     *
     * @param songName songName
     */
    public void setSongName(String songName) {
        this.songName = songName;
    }

    /**
     * Song name get method
     *
     * @return songName
     */
    public String getSongName() {
        return this.songName;
    }

    /**
     * Singer setting method
     *
     * @param singer singer
     */
    public void setSinger(String singer) {
        this.singer = singer;
    }

    /**
     * Singer get method
     *
     * @return singer
     */
    public String getSinger() {
        return this.singer;
    }

    /**
     * Attribute flag setting method
     *
     * @param attrFlag attrFlag
     */
    public void setAttrFlag(String attrFlag) {
        this.attrFlag = attrFlag;
    }

    /**
     * Attribute flag get method
     *
     * @return attrFlag
     */
    public String getAttrFlag() {
        return this.attrFlag;
    }

    /**
     * Artwork setting method
     *
     * @param posterUrl posterUrl
     */
    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    /**
     * Artwork get method
     *
     * @return posterUrl
     */
    public String getPosterUrl() {
        return this.posterUrl;
    }

    /**
     * PlayParam set method
     *
     * @param playParam playParam
     */
    public void setPlayParam(String playParam) {
        this.playParam = playParam;
    }

    /**
     * PlayParam get method
     *
     * @return playParam
     */
    public String getPlayParam() {
        return this.playParam;
    }

    /**
     * Content type setting method
     *
     * @param contentType contentType
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Content type get method
     *
     * @return contentType
     */
    public String getContentType() {
        return this.contentType;
    }

    /**
     * SongImage setting method
     *
     * @param songImage songImage
     */
    public void setSongImage(Bitmap songImage) {
        this.songImage = songImage;
    }

    /**
     * SongImage get method
     *
     * @return songImage
     */
    public Bitmap getSongImage() {
        return this.songImage;
    }

    /**
     * Directive url setting method
     *
     * @param directiveUrl directiveUrl
     */
    public void setDirectiveUrl(String directiveUrl) {
        this.directiveUrl = directiveUrl;
    }

    /**
     * Directive url get method
     *
     * @return directiveUrl
     */
    public String getDirectiveUrl() {
        return directiveUrl;
    }

    /**
     * Implements the interface
     */
    @Override
    public int describeContents() {
        // 0 means no special objects such as file descriptors are flagged.
        return 0;
    }

    /**
     * Implements the interface
     *
     * @param dest dest
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel. attrFlag and directiveUrl
        // are not written, so a parceled copy has them as "".
        dest.writeString(getSongId());
        dest.writeString(getSongName());
        dest.writeString(getSinger());
        dest.writeString(getPosterUrl());
        dest.writeString(getPlayParam());
        dest.writeString(getContentType());
        // A null image is written as null and read back as null.
        dest.writeParcelable(getSongImage(), flags);
    }

    /**
     * Object's String method
     *
     * @return String
     */
    @Override
    public String toString() {
        return "SongItem [songId=" + songId + ", songName=" + songName + ", "
                + "singer=" + singer + ", posterUrl=" + posterUrl + ", "
                + "playParam=" + playParam + "]";
    }

    /**
     * Compare whether two SongItems are different
     *
     * @param newItem New song data
     * @return true Any of the six data data items are different
     */
    public boolean isSongItemDifferent(SongItem newItem) {
        // Only losing an image counts here. Gaining an image, or swapping one bitmap for another,
        // does not make the items differ. newItem must be non-null.
        if (newItem.getSongImage() == null && getSongImage() != null) {
            MvLog.debug(TAG, "update image.");
            return true;
        }

        // The checks run in a fixed order and return at the first difference. contentType,
        // attrFlag and directiveUrl are never compared. TextUtils.equals treats two nulls as
        // equal.
        if (!TextUtils.equals(newItem.getSongId(), getSongId())) {
            MvLog.debug(TAG, "update song.");
            return true;
        }

        if (!TextUtils.equals(newItem.getSinger(), getSinger())) {
            MvLog.debug(TAG, "update singer.");
            return true;
        }
        if (!TextUtils.equals(newItem.getSongName(), getSongName())) {
            MvLog.debug(TAG, "update song name.");
            return true;
        }
        if (!TextUtils.equals(newItem.getPlayParam(), getPlayParam())) {
            MvLog.debug(TAG, "update play param.");
            return true;
        }
        if (!TextUtils.equals(newItem.getPosterUrl(), getPosterUrl())) {
            MvLog.debug(TAG, "update poster url.");
            return true;
        }

        return false;
    }

    /**
     * Parcelable creator of SongItem
     */
    public static final Creator<SongItem> CREATOR = new Creator<SongItem>() {

        @Override
        public SongItem[] newArray(int size) {
            return new SongItem[size];
        }

        @Override
        public SongItem createFromParcel(Parcel source) {
            // A null source yields an item with all defaults rather than null.
            SongItem songItem = new SongItem();
            if (source == null) {
                return songItem;
            }
            songItem.setSongId(source.readString());
            songItem.setSongName(source.readString());
            songItem.setSinger(source.readString());
            songItem.setPosterUrl(source.readString());
            songItem.setPlayParam(source.readString());
            songItem.setContentType(source.readString());
            // Bitmap's class loader is passed so the class can be resolved when unparceling.
            Bitmap bitmap = source.readParcelable(Bitmap.class.getClassLoader());
            songItem.setSongImage(bitmap);
            return songItem;
        }
    };

}
