/*
 * Declares support unconditionally and inherits everything else, so jump builds its intent from
 * JumpParamType using the item name given to initCfg.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability;

import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 荣耀分享
 */
public final class HonorShareAbility extends BaseSettingAbility {
    private static final String TAG = "DarkModeAbility";

    public HonorShareAbility() {
        MvLog.info(TAG, "HonorShareAbility ");
    }

    @Override
    public boolean isSupport() {
        MvLog.info(TAG, "HonorShareAbility isSupport");
        return true;
    }
}
