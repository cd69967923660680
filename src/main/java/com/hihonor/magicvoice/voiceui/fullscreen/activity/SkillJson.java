/*
 * One skill category as parsed by Gson: its type key, its list of suggestion items, and whether it
 * may be shown.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.activity;

import java.util.List;

public class SkillJson {
    private String skillType;

    private List<ListSkillItem> skillItems;

    /**
     * Has to be true for the type to be listed by SkillDataManager, and is combined there with a
     * cloud check for one type.
     */
    private boolean support;

    public void setSkillType(String skillType) {
        this.skillType = skillType;
    }

    public String getSkillType() {
        return skillType;
    }

    public void setSkillItems(List<ListSkillItem> skillItems) {
        this.skillItems = skillItems;
    }

    public List<ListSkillItem> getSkillItems() {
        return skillItems;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public boolean isSupport() {
        return support;
    }
}
