/*
 * Creates one shared-preferences store named "skill" in device-protected storage, which Android
 * makes readable before the user first unlocks the device.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.activity;

import android.content.Context;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.storage.SpStorage;

public class SkillVersionStorageMgr {
    private static final String SKILL_NAME = "skill";
    /**
     * Built when the class is first loaded, so IAssistantConfig needs an app context by then.
     */
    public static final SpStorage SKILL;

    static {
        Context context = IAssistantConfig.getInstance().getAppContext();
        SKILL = SpStorage.create(context.createDeviceProtectedStorageContext(), SKILL_NAME);
    }

    private SkillVersionStorageMgr() {
    }
}
