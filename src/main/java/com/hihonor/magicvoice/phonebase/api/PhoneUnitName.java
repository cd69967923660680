/*
 * Names phone-specific units for the message bus; type() and toString() both return the constant
 * name, so logging or concatenating a unit gives the same string as type().
 */
package com.hihonor.magicvoice.phonebase.api;

import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitNameInterface;

/**
 * 手机专属的单元名称
 */
public enum PhoneUnitName implements VaUnitNameInterface {
    VOICE_UI,
    WAKEUP,
    CALL_CONTROL,
    DRIVEMODE, // Driving mode
    TRANSLATION,
    TEST,
    VDRIVE,
    READER,
    NUANCE,
    /**
     * 实时翻译字幕窗口
     */
    CAPTION,

    /**
     * 声音克隆
     */
    SOUND_CLONE,
    ;

    @Override
    public String type() {
        return this.name();
    }

    @Override
    public String toString() {
        return type();
    }
}
