/*
 * Bundles a skill type with the view that shows it and the click listener for its cards, so the
 * three can be passed around together.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.activity;

import android.view.View;

public class SkillViewBean {

    private String skillType;

    private View view;

    private SkillSuggestionAdapter.OnItemClickListener itemClickListener;

    public SkillViewBean(String skillType, View view, SkillSuggestionAdapter.OnItemClickListener itemClickListener) {
        this.skillType = skillType;
        this.view = view;
        this.itemClickListener = itemClickListener;
    }

    public String getSkillType() {
        return skillType;
    }

    public void setSkillType(String skillType) {
        this.skillType = skillType;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public SkillSuggestionAdapter.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(SkillSuggestionAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public String toString() {
        // Reports only whether the view and listener are set, for example
        // SkillViewBean{skillType='QA', view=true, itemClickListener=false}, instead of printing
        // the objects themselves.
        return "SkillViewBean{" +
                "skillType='" + skillType + '\'' +
                ", view=" + (view != null) +
                ", itemClickListener=" + (itemClickListener != null) +
                '}';
    }
}
