/*
 * Response model for the cloud skill recommendation request: a code, a message and the data
 * holding version and skills. CloudManager checks the code before mapping the response.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.activity;

import java.util.ArrayList;

/**
 * 云侧技能推荐响应数据
 *
 */

public class SkillResponse {
    private String code;
    private String message;
    private DataJson data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataJson getData() {
        return data;
    }

    public void setData(DataJson data) {
        this.data = data;
    }

    /**
     * Serialized as a whole into the cached file. Its "version" and "skills" field names match
     * SkillJsonBean, which is how SkillDataManager reads that file back.
     */
    public static class DataJson {
        private ArrayList<SkillJson> skills;

        private float version;

        public ArrayList<SkillJson> getSkills() {
            return skills;
        }

        public void setSkills(ArrayList<SkillJson> skills) {
            this.skills = skills;
        }

        public float getVersion() {
            return version;
        }

        public void setVersion(float version) {
            this.version = version;
        }
    }
}
