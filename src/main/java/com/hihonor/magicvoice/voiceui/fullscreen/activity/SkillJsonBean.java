/*
 * Root of the skill JSON file: a version number plus the categories. Gson fills it, and its
 * version is saved for cloud requests.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.activity;

/**
 * JSON数据存储结构
 *
 */

public class SkillJsonBean {
    private float version;
    private SkillJson[] skills;

    /**
     * The field is a float, but the constructor and setVersion take an int, so only whole-number
     * versions can be set through them.
     */
    public SkillJsonBean(int version, SkillJson[] skills) {
        this.version = version;
        this.skills = skills;
    }

    public float getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public SkillJson[] getSkills() {
        return skills;
    }

    public void setSkillJson(SkillJson[] skills) {
        this.skills = skills;
    }
}
