package com.hihonor.wakeup.coordination.entity;

/**
 * Mutable set of per-device wake-up inputs whose setters return this, so calls chain. All fields
 * start at 0 or false. Because the setters return BasicDeviceParameter, subclass setters such as
 * InnerDeviceParameter.setHighPriority cannot follow one in the same chain and must start a new
 * statement.
 */
public class BasicDeviceParameter {
    /**
     * Set from byte 13 by the version 1/2 parser, unsigned only for device type 150.
     */
    private int voiceConfidence;
    /**
     * Set from the top two bits of byte 11 by the parser, so 0–3.
     */
    private int voiceEnergyLevel;
    /**
     * Low seven bits of byte 11 in the version 1/2 layout, 0–127; version 0 leaves it 0.
     */
    private int voiceAbsoluteEnergy;
    /**
     * A long, though the parser supplies six-bit values in 0–63.
     */
    private long lastUseTimeFromNow;
    /**
     * Byte 1 read unsigned, 0–255; type 150 changes how the parser reads the confidence byte.
     */
    private int deviceType;
    private int foreground;
    private int lightScreenManually;
    private boolean isBoneVoicePrintEarphone;
    private int inService;
    /**
     * Set through setLowerPriority, whose parameter is named priority.
     */
    private long lowerPriority;
    private long dialogSwitchTimeStamp;
    private int minWakeupDelay;
    private int maxWakeupDelay;

    public int getVoiceEnergyLevel() {
        return voiceEnergyLevel;
    }

    public BasicDeviceParameter setVoiceEnergyLevel(int voiceEnergyLevel) {
        this.voiceEnergyLevel = voiceEnergyLevel;
        return this;
    }

    public int getVoiceAbsoluteEnergy() {
        return voiceAbsoluteEnergy;
    }

    public BasicDeviceParameter setVoiceAbsoluteEnergy(int voiceAbsoluteEnergy) {
        this.voiceAbsoluteEnergy = voiceAbsoluteEnergy;
        return this;
    }

    public BasicDeviceParameter setVoiceConfidence(int voiceConfidence) {
        this.voiceConfidence = voiceConfidence;
        return this;
    }

    public int getVoiceConfidence() {
        return voiceConfidence;
    }

    public long getLastUseTimeFromNow() {
        return lastUseTimeFromNow;
    }

    public BasicDeviceParameter setLastUseTimeFromNow(long lastUseTimeFromNow) {
        this.lastUseTimeFromNow = lastUseTimeFromNow;
        return this;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public BasicDeviceParameter setDeviceType(int deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public int getForeground() {
        return foreground;
    }

    public BasicDeviceParameter setForeground(int foreground) {
        this.foreground = foreground;
        return this;
    }

    public int getLightScreenManually() {
        return lightScreenManually;
    }

    public BasicDeviceParameter setLightScreenManually(int lightScreenManually) {
        this.lightScreenManually = lightScreenManually;
        return this;
    }

    public int getInService() {
        return inService;
    }

    public BasicDeviceParameter setInService(int inService) {
        this.inService = inService;
        return this;
    }

    public long getLowerPriority() {
        return lowerPriority;
    }

    public BasicDeviceParameter setLowerPriority(long priority) {
        this.lowerPriority = priority;
        return this;
    }

    public long getDialogSwitchTimeStamp() {
        return dialogSwitchTimeStamp;
    }

    public BasicDeviceParameter setDialogSwitchTimeStamp(long dialogSwitchTimeStamp) {
        this.dialogSwitchTimeStamp = dialogSwitchTimeStamp;
        return this;
    }

    public int getMinWakeupDelay() {
        return minWakeupDelay;
    }

    public BasicDeviceParameter setMinWakeupDelay(int minWakeupDelay) {
        this.minWakeupDelay = minWakeupDelay;
        return this;
    }

    public int getMaxWakeupDelay() {
        return maxWakeupDelay;
    }

    public BasicDeviceParameter setMaxWakeupDelay(int maxWakeupDelay) {
        this.maxWakeupDelay = maxWakeupDelay;
        return this;
    }

    public BasicDeviceParameter setBoneVoicePrintEarphone(boolean boneVoicePrintEarphone) {
        isBoneVoicePrintEarphone = boneVoicePrintEarphone;
        return this;
    }

    /**
     * Uses a get prefix for this boolean, not is, so property-name lookups must use that name.
     */
    public boolean getBoneVoicePrintEarphone() {
        return isBoneVoicePrintEarphone;
    }

}
