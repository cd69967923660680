/*
 * Holds one dialogue act for a settings request: its slots and an act name that is always INFORM,
 * since only the constructor assigns it.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.setting.request;

public class SettingAction {
    private String actName;
    private SettingSlot slots;

    public SettingAction(SettingSlot slots) {
        this.actName = "INFORM";
        this.slots = slots;
    }

    public String getActName() {
        return actName;
    }

    public SettingSlot getSlots() {
        return slots;
    }
}
