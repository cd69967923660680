/*
 * Payload holding a skill state string and a vision mode flag, each with a plain getter and
 * setter. The string starts null and the flag starts false until they are set.
 */
package com.hihonor.magicvoice.visibleoperate.payload;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Skill task state payload
 *
 */

public class SkillTaskState extends Payload {
    private String skillState;
    private boolean isVisionMode;

    public String getSkillState() {
        return skillState;
    }

    public void setSkillState(String skillState) {
        this.skillState = skillState;
    }

    public boolean isVisionMode() {
        return isVisionMode;
    }

    public void setVisionMode(boolean visionMode) {
        this.isVisionMode = visionMode;
    }
}
