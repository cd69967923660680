/*
 * Static helpers that link voice-wakeup settings to system storage and to the audio stack. They
 * read and repair the one-shot sound-trigger switch, match the device product name against a
 * resource whitelist, and ask AudioManager for the custom-wakeup capability. They also push a
 * multi-command scene string to AudioManager and start the wakeup service by intent action. The
 * methods share no mutable state; they use only constant strings and the product name, which is
 * read once when the class loads.
 */
package com.hihonor.magicvoice.voiceui.setting.prefs;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.SystemPropertiesFwk;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.util.EngineUtils;
import com.hihonor.magicvoice.voiceui.common.util.HiCarBusinessUtil;

import java.util.Arrays;
import java.util.List;

public class WakeupUtils {
    private static final String TAG = "WakeupUtils";

    /**
     * Read once during class initialization, so a later change to the property is not seen until
     * the process restarts.
     */
    private static final String PRODUCT = SystemPropertiesFwk.get("ro.build.product", "");

    /**
     * Prefix joined with one of the three scene values below to form the key=value string for
     * AudioManager.setParameters, for example "multicmd_scene=drivemode".
     */
    private static final String AUDIO_PARAM_MULTI_CMD_SCENE = "multicmd_scene=";

    private static final String AUDIO_VALUE_WAKE_UP = "wakeup";

    private static final String AUDIO_VALUE_DRIVE_MODE = "drivemode";

    private static final String AUDIO_VALUE_PC_OFFICE = "pcoffice";

    private static final String WAKE_UP_SERVICE_ACTION = "com.hihonor.wakeup.service.WakeupService";

    /**
     * constructor.
     */
    private WakeupUtils() {
    }

    /**
     * 刷新OneShot开关状态
     *
     * @param context Context
     * @return oneShot开关状态
     */
    public static String refreshOneShotSetting(Context context) {
        MvLog.debug(TAG, "refreshOneShotSetting");
        // A null context returns an empty string and skips the repair below, so storage is left
        // untouched.
        if (context == null) {
            MvLog.debug(TAG, "context");
            return "";
        }
        int enrolled = PlatformAppMgr.Storage.APP_SHARE.getInt(
                "oneshot_soundtrigger_enrolled", 0);

        // The secure setting is forced to 0 when the engine reports no enrollment or the shared
        // flag is 0, so the switch can't show as on without an enrolled model; the read that
        // follows then sees 0.
        if (!EngineUtils.isEnrolled() || enrolled == 0) {
            MvLog.error(TAG, "refreshOneShotSetting enrolled=" + enrolled);

            PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.set(
                    "hw_soundtrigger_enabled",
                    0);
        }

        int status = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getInt(
                "hw_soundtrigger_enabled",
                0);

        // Only a stored value of exactly 0 gives the off text; any nonzero value counts as on.
        String open = context.getResources().getString(R.string.switch_on_text);
        if (status == 0) {
            open = context.getResources().getString(R.string.switch_off_text);
        }
        return open;
    }

    /**
     * 判断当前产品是否在自定义唤醒白名单中
     *
     * @return boolean
     */
    public static boolean isSupportCustomWakeup() {
        // The match is exact and case-sensitive via contentEquals; an empty resource array always
        // yields false.
        List<String> productList = Arrays.asList(IAssistantConfig.getInstance().getAppContext().getResources().
                getStringArray(R.array.support_custom_wakeup));
        MvLog.info(TAG, "product:" + PRODUCT);

        for (String product : productList) {
            if (product.contentEquals(PRODUCT)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否支持唤醒词，声学提供接口判断
     *
     * @return boolean
     */
    public static boolean getCustomWakeupVersion() {
        // Uses the application context from IAssistantConfig rather than a caller's context.
        Object object = IAssistantConfig.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (!(object instanceof AudioManager)) {
            MvLog.error(TAG, "isSupportFreeWakeup::Can't get AudioManager instance");
            return false;
        }
        String version = ((AudioManager) object).getParameters("audio_capability#custom_wakeup_version");
        MvLog.info(TAG, "custom_wakeup_version: " + version);
        // Only the exact reply "1.0" counts as supported; any other reply, including null, gives
        // false.
        return "1.0".equals(version);
    }

    /**
     * 切换场景
     *
     * @param context      Context
     * @param isOn         boolean
     * @param isOfficeMode boolean
     */
    public static void switchScene(Context context, boolean isOn, boolean isOfficeMode) {
        if (context == null) {
            MvLog.info(TAG, "null context");
            return;
        }

        // While isHiCarRunning() is true the call is a no-op and whatever scene is already set
        // stays in place.
        if (HiCarBusinessUtil.isHiCarRunning()) {
            MvLog.info(TAG, "hicar is running, do not switch scene");
            return;
        }

        // Office mode overrides the drive flag: (isOn=true, office=true) gives
        // "multicmd_scene=pcoffice", (true, false) gives drivemode, (false, false) gives wakeup.
        String scene = isOn ? AUDIO_PARAM_MULTI_CMD_SCENE + AUDIO_VALUE_DRIVE_MODE :
                AUDIO_PARAM_MULTI_CMD_SCENE + AUDIO_VALUE_WAKE_UP;

        if (isOfficeMode) {
            scene = AUDIO_PARAM_MULTI_CMD_SCENE + AUDIO_VALUE_PC_OFFICE;
        }

        MvLog.info(TAG, "isPcMode: " + isOfficeMode + ", isDriveMode: " + isOn + ", scene: " + scene);

        // If the service is not an AudioManager, the scene is silently not applied.
        Object object = context.getSystemService(Context.AUDIO_SERVICE);
        if (object instanceof AudioManager) {
            ((AudioManager) object).setParameters(scene);
        }
    }

    /**
     * 启动唤醒服务
     */
    public static void startWakeUpService() {
        MvLog.info(TAG, "startWakeUpService");

        Intent intent = new Intent(WAKE_UP_SERVICE_ACTION);
        // Pinning the package makes the action resolve to a service in that package; Android
        // rejects implicit service intents from Android 5.0 on.
        intent.setPackage("com.hihonor.magicvoice");
        // startService throws IllegalStateException when the app may not start a background
        // service; that is logged and swallowed, so the caller gets no signal.
        try {
            IAssistantConfig.getInstance().getAppContext().startService(intent);
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "startWakeUpService error");
        }
    }

}
