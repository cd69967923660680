package com.hihonor.magicvoice.voiceui.fullscreen.activity;

/**
 * One skill of the skill square, read from the all_skill_item assets (SkillJson.skillItems).
 */
public class ListSkillItem {
    private String type;

    private String title;

    private String tv;

    private String prompt;

    private String topic;

    private String imagePath;

    private String smallImagePath;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTv() {
        return tv;
    }

    public void setTv(String tv) {
        this.tv = tv;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getSmallImagePath() {
        return smallImagePath;
    }

    public void setSmallImagePath(String smallImagePath) {
        this.smallImagePath = smallImagePath;
    }

    @Override
    public String toString() {
        return "ListSkillItem{" + "type=" + type + ", " + "title=" + title + ", " + "tv=" + tv + ", " + "prompt=" + prompt + ", " + "topic=" + topic + ", " + "imagePath=" + imagePath + ", " + "smallImagePath=" + smallImagePath + "}";
    }
}
