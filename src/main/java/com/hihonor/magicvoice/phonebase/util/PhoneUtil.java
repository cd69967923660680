package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;

import java.util.Optional;

/**
 * PhoneUtil Class
 *
 */
public class PhoneUtil {
    private static final String TAG = PhoneUtil.class.getSimpleName();

    private PhoneUtil() {}

    /**
     * determine whether the current state is WIFI ONLY
     *
     * @return whether the current state is WIFI ONLY
     */
    public static boolean isWifiOnlyMode() {
        // Wi-Fi only means the framework reports neither voice nor SMS capability. A device
        // lacking only voice counts as data only instead.
        final Context context = IAssistantConfig.getInstance().getAppContext();
        return !isVoiceCapable(context) && !isSmsCapable(context);
    }

    /**
     * determine whether the current state is DATA ONLY
     *
     * @return whether the current state is DATA ONLY
     */
    public static boolean isDataOnlyMode() {
        final Context context = IAssistantConfig.getInstance().getAppContext();
        // SMS capability is ignored here, so every Wi-Fi-only device is also data-only.
        return !isVoiceCapable(context);
    }

    /**
     * get the config_voice_capable value from the framework resource files
     *
     * @param context app's context
     * @return whether the device is voice capable
     */
    private static boolean isVoiceCapable(Context context) {
        return getResBooleanByPackageName(context, "config_voice_capable", "com.android.internal", "android");
    }

    /**
     * get the config_sms_capable value from the framework resource files
     *
     * @param context app's context
     * @return whether the device is sms capable
     */
    private static boolean isSmsCapable(Context context) {
        return getResBooleanByPackageName(context, "config_sms_capable", "com.android.internal", "android");
    }

    /**
     * Tries oldPkgName first and falls back to newPkgName only when getIdentifier returns 0 (not
     * found). If neither package defines the bool, or the read throws, the result stays true.
     */
    private static boolean getResBooleanByPackageName(final Context context, final String resName,
        final String oldPkgName, final String newPkgName) {
        // A missing resource reads as capable, so both mode checks then report false.
        boolean result = true;
        try {
            Resources res = context.getResources();
            int resId = res.getIdentifier(resName, "bool", oldPkgName);
            if (resId > 0) {
                result = res.getBoolean(resId);
            } else {
                resId = res.getIdentifier(resName, "bool", newPkgName);
                if (resId > 0) {
                    result = res.getBoolean(resId);
                }
            }
        } catch (Resources.NotFoundException e) {
            MvLog.error(TAG, "getIdentifier Exception: " + resName);
        }
        return result;
    }

    /**
     * determine whether the system support caller control
     *
     * @return whether the system support caller control
     */
    public static boolean isSupportIncomingCallControl() {
        MvLog.info(TAG, "isSupportIncomingCallControl()");
        final Context context = IAssistantConfig.getInstance().getAppContext();
        Optional<AudioManager> optionalManager =
                IaUtils.getTargetInstance(context.getSystemService(Context.AUDIO_SERVICE), AudioManager.class);
        // A null parameter string empties the Optional. Only the exact value "1" yields true.
        return optionalManager
                .map((manager) -> manager.getParameters("asr_enable"))
                .map((value) -> "1".equals(value))
                .orElse(false);
    }

    /**
     * check emui-q
     *
     * @return true if emui-q
     */
    public static boolean isEmuiQ() {
        // Matches the release string first. The SDK check then also makes every level from 29 up
        // return true.
        if ("10".equals(Build.VERSION.RELEASE) || "Q".equals(Build.VERSION.RELEASE)) {
            return true;
        }
        if (Build.VERSION.SDK_INT > 28) {
            return true;
        }
        return false;
    }
}
