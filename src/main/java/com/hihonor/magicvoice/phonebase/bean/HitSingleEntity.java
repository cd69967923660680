package com.hihonor.magicvoice.phonebase.bean;

import java.util.List;

/**
 * 短命令命中的一项：意图、类型（domain/entity/qa）和引导语列表
 *
 */
public class HitSingleEntity {
    private String intent;
    private String type;
    private List<String> guideTextList;

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getGuideTextList() {
        return guideTextList;
    }

    public void setGuideTextList(List<String> guideTextList) {
        this.guideTextList = guideTextList;
    }
}
