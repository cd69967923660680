/*
 * Collects the slots recognized from a spoken music request and derives two search forms from
 * them: a single keyword string and a list of key=value slot entries. Both getters are lazy.
 * getKeyword and getSlotList build their value only while the field is empty, write it back into
 * the field and return it. So the first non-empty result sticks, and later slot changes are not
 * reflected unless the field is reset through its setter.
 */
package com.hihonor.magicvoice.phoneaction.payload.music;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicSearchCallParams {
    private String command;

    private String appName; // 业务包的名字

    private String packageName; // 业务包包名

    private String originalText; // 用户输入文本

    private String musicType;

    //网易云用
    private String keyword;

    // QQ 用
    private String songName;

    private String albumName;

    private String artist;

    private String billBoard;

    private String language;

    private String instrument;

    private String scene;

    private String genre;

    private String mood;

    private String decade;

    /**
     * Kept as a String rather than a boolean; it is added to the slot list but is not one of the
     * candidates getFirstSlot scans.
     */
    private String isPlayList;

    private String songSheet;

    private String style;

    /**
     * Starts empty, so the first getSlotList call derives entries from the slot fields.
     */
    private List<String> slotList = new ArrayList<>();

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public String getMusicType() {
        return musicType;
    }

    public void setMusicType(String musicType) {
        this.musicType = musicType;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getBillBoard() {
        return billBoard;
    }

    public void setBillBoard(String billBoard) {
        this.billBoard = billBoard;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getDecade() {
        return decade;
    }

    public void setDecade(String decade) {
        this.decade = decade;
    }

    public String getIsPlayList() {
        return isPlayList;
    }

    public void setIsPlayList(String isPlayList) {
        this.isPlayList = isPlayList;
    }

    public String getSongSheet() {
        return songSheet;
    }

    public void setSongSheet(String songSheet) {
        this.songSheet = songSheet;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * A non-empty value bypasses derivation in getKeyword, while null or an empty string makes the
     * next getKeyword derive it again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSlotList(List<String> slotList) {
        this.slotList = slotList;
    }

    /**
     * For example, with songName "A" and artist "B", the first call stores and returns "A B", and
     * later calls return that stored value unchanged.
     */
    public String getKeyword() {
        if (TextUtils.isEmpty(keyword)) {
            generateNeteaseSearchKeyword();
        }
        return keyword;
    }

    // 根据语义识别的结果，拼接网易云搜索关键词
    private void generateNeteaseSearchKeyword() {
        // Song and artist are joined only when both are present; with just one of them, keyword
        // stays empty here and the fallback below applies.
        if (!TextUtils.isEmpty(songName) && !TextUtils.isEmpty(artist)) {
            keyword = songName + " " + artist;
        }
        // getFirstSlot may return an empty string, which leaves keyword empty, so derivation runs
        // again on every getKeyword call until some slot is set.
        if (TextUtils.isEmpty(keyword)) {
            keyword = getFirstSlot();
        }
    }

    // 获取第一个有效的开槽词
    private String getFirstSlot() {
        // The array order sets the priority, from song name through artist and album down to
        // style. For example, with only mood "calm" and decade "90s" set, the loop returns "calm".
        String[] slots = {songName, artist, albumName, billBoard, language, instrument, scene,
                genre, mood, decade, songSheet, style};
        for (String slot : slots) {
            if (!TextUtils.isEmpty(slot)) {
                return slot;
            }
        }
        return "";
    }

    /**
     * Derives entries only when the list is null or empty, appending to the existing list object;
     * a non-empty list passed to setSlotList is returned as given, with no derived entries added.
     */
    public List<String> getSlotList() {
        if (slotList == null || slotList.isEmpty()) {
            generateQqMusicSlotList();
        }
        return slotList;
    }

    // 根据所有语义识别的结果，拼接QQ音乐slotList的槽位信息
    private void generateQqMusicSlotList() {
        // Replaces a null list stored through setSlotList so the add calls below have a list to
        // append to.
        if (slotList == null) {
            slotList = new ArrayList<>();
        }

        // Each non-empty slot adds one entry in this fixed order, the artist under the key singer;
        // style is never emitted. For example, songName "A" and artist "B" give ["song=A",
        // "singer=B"].
        if (!TextUtils.isEmpty(songName)) {
            slotList.add("song=" + songName);
        }
        if (!TextUtils.isEmpty(artist)) {
            slotList.add("singer=" + artist);
        }
        if (!TextUtils.isEmpty(albumName)) {
            slotList.add("album=" + albumName);
        }
        if (!TextUtils.isEmpty(billBoard)) {
            slotList.add("billBoard=" + billBoard);
        }
        if (!TextUtils.isEmpty(language)) {
            slotList.add("language=" + language);
        }
        if (!TextUtils.isEmpty(instrument)) {
            slotList.add("instrument=" + instrument);
        }
        if (!TextUtils.isEmpty(scene)) {
            slotList.add("scene=" + scene);
        }
        if (!TextUtils.isEmpty(genre)) {
            slotList.add("genre=" + genre);
        }
        if (!TextUtils.isEmpty(mood)) {
            slotList.add("mood=" + mood);
        }
        if (!TextUtils.isEmpty(decade)) {
            slotList.add("decade=" + decade);
        }
        if (!TextUtils.isEmpty(isPlayList)) {
            slotList.add("isPlayList=" + isPlayList);
        }
        if (!TextUtils.isEmpty(songSheet)) {
            slotList.add("songSheet=" + songSheet);
        }
    }
}
