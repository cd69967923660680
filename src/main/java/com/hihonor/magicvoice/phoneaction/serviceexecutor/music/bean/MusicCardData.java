/*
 * Holds the state behind one music voice result card: search and playback fields such as package,
 * intent, slots, song list and artist, plus a list of Response entries that map result codes to
 * spoken and display text. Most fields start as empty strings or empty lists, so callers can read
 * them without null checks, though any setter may replace them with null. getDisplayText falls
 * back to getTtsText, and getTtsText falls back to MusicUtil only when no responses are set. The
 * search call parameters are the one field with no default.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music.bean;

import android.text.TextUtils;

import com.hihonor.magicvoice.phoneaction.payload.common.Response;
import com.hihonor.magicvoice.phoneaction.payload.music.MusicSearchCallParams;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.music.utils.MusicUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicCardData {
    private String directiveUrl = "";

    private String command = "";

    /**
     * Third-party application name
     */
    private String appName = "";

    private String packageName = "";

    private String originalPackage = "";

    private String originalText = "";

    private List<String> slotList = new ArrayList<>();

    private List<String> albumIdList = new ArrayList<>();

    private String intentName = "";

    private List<Response> responses = new ArrayList<>();

    /**
     * The initial capacity of 10 only sizes the backing array; the list can grow past it, and
     * setMusicList replaces it outright.
     */
    private List<SongItem> musicList = new ArrayList<>(10);

    private String artist = "";

    private String playIndex = "";

    private String songName = "";

    private String templateType = "";

    private String category = "";

    private String keyWord = "";

    private String location = "";

    public void setDirectiveUrl(String directiveUrl) {
        this.directiveUrl = directiveUrl;
    }

    public String getDirectiveUrl() {
        return directiveUrl;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getOriginalPackage() {
        return originalPackage;
    }

    public void setOriginalPackage(String originalPackage) {
        this.originalPackage = originalPackage;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public String getIntentName() {
        return intentName;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setMusicList(List<SongItem> musicList) {
        this.musicList = musicList;
    }

    public List<SongItem> getMusicList() {
        return musicList;
    }

    public void setSlotList(List<String> slotList) {
        this.slotList = slotList;
    }

    public List<String> getSlotList() {
        return slotList;
    }

    public void setAlbumIdList(List<String> albumIdList) {
        this.albumIdList = albumIdList;
    }

    public List<String> getAlbumIdList() {
        return albumIdList;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(String playIndex) {
        this.playIndex = playIndex;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    @Override
    public String toString() {
        // Prints only the directive URL, command, package name and song list, under the label
        // CloudMusicResult.
        return "CloudMusicResult [directiveUrl=" + directiveUrl + ", "
                + "command=" + command + ", packageName=" + packageName + ", "
                + "musicList=" + musicList + "]";
    }

    /**
     * Text information of result type
     *
     * @param resultStatus result code to look up
     * @return Obtained text information
     */
    public String getTtsText(String resultStatus) {
        // A null list and an empty list take the same path: the text comes from MusicUtil, keyed
        // by the result code and appName.
        if (responses == null || responses.isEmpty()) {
            return MusicUtil.getTtsText(resultStatus, appName);
        } else {
            String[] ttsList = null;
            // Only the first Response whose code matches is used; later entries with the same code
            // are ignored.
            for (Response response : responses) {
                if (TextUtils.equals(response.getResultCode(), resultStatus)) {
                    ttsList = response.getTtsText();
                    break;
                }
            }
            // A match whose text array is null or empty, or no match at all, gives an empty string
            // here rather than the MusicUtil text; for example, responses holding only code "1"
            // with resultStatus "2" return "".
            if (ttsList != null && ttsList.length > 0) {
                return ttsList[0];
            }
            return "";
        }
    }

    /**
     * Word display text information for the type of result
     *
     * @param resultStatus result code to look up
     * @return Obtained display text information
     */
    public String getDisplayText(String resultStatus) {
        String[] displayList = null;
        // A null responses list is iterated as an empty one, so displayList stays null and the
        // method falls through to getTtsText.
        for (Response response : responses == null ? new ArrayList<Response>() : responses) {
            if (TextUtils.equals(response.getResultCode(),
                    resultStatus)) {
                displayList = response.getDisplayText();
                break;
            }
        }
        // Display text wins when the matched response has a non-empty array; otherwise getTtsText
        // searches the same list again, so a match with empty display text but spoken text
        // {"a","b"} returns "a".
        if (displayList != null && displayList.length > 0) {
            return displayList[0];
        } else {
            return getTtsText(resultStatus);
        }
    }

    public MusicSearchCallParams getMusicCallParams() {
        return musicCallParams;
    }

    public void setMusicCallParams(MusicSearchCallParams musicCallParams) {
        this.musicCallParams = musicCallParams;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Unlike the other fields it has no default, so getMusicCallParams returns null until it is
     * set.
     */
    private MusicSearchCallParams musicCallParams;
}
