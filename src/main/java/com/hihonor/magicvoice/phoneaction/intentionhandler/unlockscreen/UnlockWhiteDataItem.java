package com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen;

/**
 * One entry of supportedIntentsOfSkills.json: a skill and the intents (";"-separated, or "all") it may run on the locked screen.
 */
public class UnlockWhiteDataItem {
    private String skillToken;
    private String intentList;

    public String getSkillToken() {
        return skillToken;
    }

    public void setSkillToken(String skillToken) {
        this.skillToken = skillToken;
    }

    public String getIntentList() {
        return intentList;
    }

    public void setIntentList(String intentList) {
        this.intentList = intentList;
    }

    @Override
    public String toString() {
        return "UnlockWhiteDataItem{skillToken=" + skillToken + ", intentList=" + intentList + "}";
    }

}
