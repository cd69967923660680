/*
 * Switches the phone's ringer between normal, vibrate and silent through AudioManager for one
 * ringer item type. initCfg must run first to store the target mode. open then applies that mode,
 * and close undoes it only while the phone is still in it. isSupport, open and close all read the
 * stored mode, while getRingerState reads the live mode back into the same item-type strings so
 * close can compare them.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.util.ClassUtil;
import com.hihonor.magicvoice.phonebase.util.IaUtils;

import java.util.function.Function;

public final class RingerModeAbility extends BaseSettingAbility {
    private static final String TAG = "RingerModeAbility";
    /**
     * Item-type string set by initCfg; until then it is null, so open returns false.
     */
    private String ringerMode;

    @Override
    public boolean isSupport() {
        // Only vibrate depends on hardware; normal and silent are reported as supported on every
        // device.
        if ("ringerMode.vibrate".equals(this.ringerMode)) {
            boolean hasVibratorCapable = IaUtils.hasVibratorCapable(IAssistantConfig.getInstance().getAppContext());
            MvLog.info(TAG, "ringerMode:" + this.ringerMode + ",hasVibratorCapable:" + hasVibratorCapable);
            return hasVibratorCapable;
        }
        return true;
    }

    @Override
    public void initCfg(String taskName, String type) {
        // The task name is the item type itself, e.g. "ringerMode.silent".
        this.ringerMode = taskName;
    }

    @Override
    public boolean open() {
        MvLog.info(TAG, "open:" + this.ringerMode);
        if (TextUtils.isEmpty(this.ringerMode)) {
            return false;
        }
        return setRingerMode(this.ringerMode).booleanValue();
    }

    public Boolean setRingerMode(String ringerModeSet) {
        MvLog.info(TAG, "setRingerMode:" + ringerModeSet);
        // Yields false when the audio service is missing or is not an AudioManager, otherwise the
        // result of setOpenRingerMode.
        return (Boolean) ClassUtil.getTargetInstance(IAssistantConfig.getInstance().getAppContext().getSystemService("audio"), AudioManager.class).map(new Function() {
            @Override
            public final Object apply(Object obj) {
                return RingerModeAbility.this.setOpenRingerMode((AudioManager) obj, ringerModeSet);
            }
        }).orElse(false);
    }

    public Boolean setOpenRingerMode(AudioManager audioManager, String ringerModeSet) {
        MvLog.info(TAG, "RingerModeOpen: " + getRingerMode(ringerModeSet));
        // Any exception from the platform call is logged and turned into false rather than thrown
        // to the caller.
        try {
            audioManager.setRingerMode(getRingerMode(ringerModeSet));
            return true;
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Maps item types to the platform's AudioManager ringer modes: silent 0, vibrate 1, normal 2.
     */
    private int getRingerMode(String ringerModeSet) {
        if (ringerModeSet.equals(SettingConstants.ItemType.RINGER_MODE_VIBRATE)) {
            return 1;
        }
        if (ringerModeSet.equals(SettingConstants.ItemType.RINGER_MODE_NORMAL)) {
            return 2;
        }
        if (ringerModeSet.equals(SettingConstants.ItemType.RINGER_MODE_SILENT)) {
            return 0;
        }
        MvLog.info(TAG, "Unknown ringerModeSet:" + ringerModeSet);
        // Any other string, including the empty one close can pass, falls back to normal.
        return 2;
    }

    @Override
    public boolean close() {
        MvLog.info(TAG, "close:" + this.ringerMode);
        // Closing acts only when the phone is still in the stored mode; e.g. stored vibrate while
        // the phone is already normal returns true without touching the ringer.
        if (!TextUtils.equals(this.ringerMode, getRingerState())) {
            return true;
        }
        String targetMode;
        String currentMode = this.ringerMode;
        // closing normal mode silences the phone; closing vibrate or silent restores normal
        switch (currentMode) {
            case SettingConstants.ItemType.RINGER_MODE_NORMAL:
                targetMode = SettingConstants.ItemType.RINGER_MODE_SILENT;
                break;
            case SettingConstants.ItemType.RINGER_MODE_VIBRATE:
            case SettingConstants.ItemType.RINGER_MODE_SILENT:
                targetMode = SettingConstants.ItemType.RINGER_MODE_NORMAL;
                break;
            default:
                MvLog.info(TAG, "invalid status.");
                targetMode = "";
                break;
        }
        // close returns true whatever setRingerMode returns.
        setRingerMode(targetMode);
        return true;
    }

    /**
     * Reads the live ringer mode as an item-type string; a missing context or audio service, or
     * any mode other than 0 or 1, yields normal.
     */
    private String getRingerState() {
        Context appContext = IAssistantConfig.getInstance().getAppContext();
        String state = SettingConstants.ItemType.RINGER_MODE_NORMAL;
        if (appContext == null) {
            return SettingConstants.ItemType.RINGER_MODE_NORMAL;
        }
        Object systemService = appContext.getApplicationContext().getSystemService("audio");
        if (systemService == null) {
            return SettingConstants.ItemType.RINGER_MODE_NORMAL;
        }
        AudioManager audioManager = systemService instanceof AudioManager ? (AudioManager) systemService : null;
        if (audioManager == null) {
            return SettingConstants.ItemType.RINGER_MODE_NORMAL;
        }
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode == 0) {
            state = SettingConstants.ItemType.RINGER_MODE_SILENT;
        } else if (ringerMode == 1) {
            state = SettingConstants.ItemType.RINGER_MODE_VIBRATE;
        }
        return state;
    }
}
