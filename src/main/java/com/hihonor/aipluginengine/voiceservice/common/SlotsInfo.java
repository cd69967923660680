package com.hihonor.aipluginengine.voiceservice.common;

import java.util.List;

/**
 * Statistics/Slotinfo 负载：槽位统计
 */
public class SlotsInfo {
    private List<String> missingSlots;

    private List<String> filledSlots;

    private int necessarySlotsNum;

    public List<String> getMissingSlots() {
        return missingSlots;
    }

    public List<String> getFilledSlots() {
        return filledSlots;
    }

    public int getNecessarySlotsNum() {
        return necessarySlotsNum;
    }
}
