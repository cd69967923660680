/*
 * A UiPayload subclass that carries a list of Chip entries plus one string type for the whole
 * list; both fields stay null until their setters run.
 */
package com.hihonor.magicvoice.phonebase.bean;

import com.hihonor.aipluginengine.voiceservice.common.UiPayload;

import java.util.List;

/**
 * 芯片功能负载
 */
public class ChipsPayload extends UiPayload {
    private List<Chip> chipsList;

    private String chipsType;

    public List<Chip> getChipsList() {
        return chipsList;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through
     * getChipsList.
     */
    public void setChipsList(List<Chip> chipsList) {
        this.chipsList = chipsList;
    }

    public String getChipsType() {
        return chipsType;
    }

    public void setChipsType(String chipsType) {
        this.chipsType = chipsType;
    }
}
