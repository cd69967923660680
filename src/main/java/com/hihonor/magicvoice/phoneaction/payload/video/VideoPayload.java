/*
 * Describes a video command: an output format, a target app name and package, a CallParam of
 * search and playback details and a list of Response results. getVideoKeyword flattens the
 * CallParam's people, title and category fields into one keyword string. Most CallParam text
 * getters map null or empty to "", so that keyword never contains "null"; the playback fields
 * (action type, command, app name, duration, speed, definition) return their raw values.
 */
package com.hihonor.magicvoice.phoneaction.payload.video;

import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.ArrayList;
import java.util.List;

public class VideoPayload extends Payload {
    private String format;

    // 直达应用下载名称
    private String appName;

    // 直达应用包名
    private String packageName;

    /**
     * Null until set; getVideoKeyword checks for that and returns "" instead of dereferencing it.
     */
    private CallParam callParams;

    /**
     * Starts empty rather than null; the getter returns this list itself, so results can be
     * appended in place.
     */
    private List<Response> responses = new ArrayList<>();

    public List<Response> getResponses() {
        return responses;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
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

    public CallParam getCallParams() {
        return callParams;
    }

    public void setCallParams(CallParam callParams) {
        this.callParams = callParams;
    }

    /**
     * Concatenates sixteen CallParam values with no separator, in this order: artist, actor,
     * guest, role name, screen writer, director, author, lecturer, host, drama, channel, country,
     * subcategory, category, tags, region. Each getter turns null or empty into "", so with only
     * actor "A" and drama "B" set the result is "AB". Episode and the playback fields are not part
     * of it.
     */
    public String getVideoKeyword() {
        // No CallParam means no keyword: return the empty string rather than null.
        if (callParams == null) {
            return "";
        }
        return callParams.getArtist() + callParams.getActor() + callParams.getGuest()
                + callParams.getRoleName() + callParams.getScreenWriter() + callParams.getDirector()
                + callParams.getAuthor() + callParams.getLecturer() + callParams.getHost()
                + callParams.getDrama() + callParams.getChannel() + callParams.getCountry()
                + callParams.getSubcategory() + callParams.getCategory() + callParams.getTags()
                + callParams.getRegion();
    }

    /**
     * Non-static inner class: Java code creates it with new only through an enclosing
     * VideoPayload. Eight text fields start as "" and the rest as null; for every field except
     * action type, command, app name, duration, speed and definition, the getter returns "" in
     * place of null or empty, so that starting value does not show.
     */
    public class CallParam {
        // 动作类型
        private String actionType;

        // 播放指令
        private String command;

        // 应用名称
        private String appName;

        // 集数
        private String episode = "";

        // 切换集类型
        private String tags = "";

        // 剧名
        private String drama = "";

        // 艺人
        private String artist = "";

        // 频道
        private String channel = "";

        /**
         * Like the fields above it starts as "", but a setter may store null; the getter still
         * returns "" in that case.
         */
        private String country = "";

        private String category = "";

        private String subcategory = "";

        /**
         * 电影时长
         */
        private String duration;

        /**
         * 倍速播放
         */
        private String speed;

        /**
         * Stored and returned as-is, so getDefinition, like getDuration and getSpeed, can return
         * null.
         */
        private String definition;

        /**
         * Starts null, but getRegion returns "" for it, so it behaves the same as the fields
         * initialised to "".
         */
        private String region;

        private String director;

        private String actor;

        private String screenWriter;

        private String guest;

        private String roleName;

        private String author;

        private String lecturer;

        private String host;

        /**
         * Returns the raw value; unlike the text getters below it does not map null to "", so
         * callers must handle null.
         */
        public String getActionType() {
            return actionType;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        /**
         * Reads CallParam's own appName, which is separate from VideoPayload.appName; the two can
         * hold different values.
         */
        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        /**
         * TextUtils.isEmpty is true for null and for "", so both come back as ""; any other value,
         * even a single space, is returned unchanged.
         */
        public String getEpisode() {
            return TextUtils.isEmpty(episode) ? "" : episode;
        }

        public void setEpisode(String episode) {
            this.episode = episode;
        }

        public String getDrama() {
            return TextUtils.isEmpty(drama) ? "" : drama;
        }

        public String getTags() {
            return TextUtils.isEmpty(tags) ? "" : tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setDrama(String drama) {
            this.drama = drama;
        }

        public String getArtist() {
            return TextUtils.isEmpty(artist) ? "" : artist;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public String getChannel() {
            return TextUtils.isEmpty(channel) ? "" : channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getCountry() {
            return TextUtils.isEmpty(country) ? "" : country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCategory() {
            return TextUtils.isEmpty(category) ? "" : category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getSubcategory() {
            return TextUtils.isEmpty(subcategory) ? "" : subcategory;
        }

        public void setSubcategory(String subcategory) {
            this.subcategory = subcategory;
        }

        /**
         * Returned raw and possibly null; the field holds text, not a number, and nothing here
         * parses it.
         */
        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getDefinition() {
            return definition;
        }

        public void setDefinition(String definition) {
            this.definition = definition;
        }

        public String getRegion() {
            return TextUtils.isEmpty(region) ? "" : region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getDirector() {
            return TextUtils.isEmpty(director) ? "" : director;
        }

        public void setDirector(String director) {
            this.director = director;
        }

        public String getActor() {
            return TextUtils.isEmpty(actor) ? "" : actor;
        }

        public void setActor(String actor) {
            this.actor = actor;
        }

        public String getScreenWriter() {
            return TextUtils.isEmpty(screenWriter) ? "" : screenWriter;
        }

        public void setScreenWriter(String screenWriter) {
            this.screenWriter = screenWriter;
        }

        public String getGuest() {
            return TextUtils.isEmpty(guest) ? "" : guest;
        }

        public void setGuest(String guest) {
            this.guest = guest;
        }

        public String getRoleName() {
            return TextUtils.isEmpty(roleName) ? "" : roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getAuthor() {
            return TextUtils.isEmpty(author) ? "" : author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getLecturer() {
            return TextUtils.isEmpty(lecturer) ? "" : lecturer;
        }

        public void setLecturer(String lecturer) {
            this.lecturer = lecturer;
        }

        public String getHost() {
            return TextUtils.isEmpty(host) ? "" : host;
        }

        public void setHost(String host) {
            this.host = host;
        }
    }

    /**
     * A single result entry: a result code, text to speak and text to display, all plain strings
     * that are null until set.
     */
    public class Response {
        private String resultCode;

        private String ttsText;

        private String displayText;

        public String getResultCode() {
            return resultCode;
        }

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public String getTtsText() {
            return ttsText;
        }

        public void setTtsText(String ttsText) {
            this.ttsText = ttsText;
        }

        public String getDisplayText() {
            return displayText;
        }

        public void setDisplayText(String displayText) {
            this.displayText = displayText;
        }
    }
}
