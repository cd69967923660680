/*
 * Holds process-wide voice assistant settings in one lazily created instance: the application
 * context, a derived context whose resources use the current voice language's locale, and the
 * current process name. The voice language itself lives in VoiceKitContext under the key
 * "voiceLang". Reading it stores a CountryUtil default when the value is missing, and changing it
 * rebuilds the derived context through setupVoiceContext. setAppContext must run first, because
 * setupVoiceContext does nothing while the application context is null. Static helpers also query
 * audio HAL parameters to decide whether hardware sound-trigger wake-up is available.
 */
package com.hihonor.aipluginengine.voiceservice.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.VoiceKitContext;

/**
 * VassistantConfig属性类
 */
public final class IAssistantConfig {
    /**
     *  VASSISTANT_PACKAGE_NAME 唤醒与语音助手共侧Android包名
     */
    public final static String VASSISTANT_PACKAGE_NAME = "com.hihonor.magicvoice";

    /**
     * Android 8.1 (API 27) 系统Build版本号
     */
    public final static int SDK_VERSION_27 = 27;

    /**
     * HAL CHIP sound trigger capability
     */
    private static final String HAL_SOUNDTRIGGER_ENABLE_KEY = "soundtrigger_enable";
    private static final String HAL_SOUNDTRIGGER_ENABLED_VALUE = "true";

    private static final int SDK_INT = 25;

    private static final int LANGUAGE_DEFAULT = -1;

    private static final String DEBUG_ON = "5";

    private static final String DEBUG_ON_CHINA = "3";

    private static final String DEBUG_OFF = "6";

    private static final String TAG = "IAssistantConfig";

    /**
     * Read once from the "ro.config.hw_vassistant_mode" system property when the class loads,
     * defaulting to 0. Because it is static final, later property changes are not seen for the
     * life of the process.
     */
    private static final int SUPPORT_MODE_FROM_SYSTEM_PROP;

    private static final boolean IS_LOG_PERFORMANCE_INFO = false;

    private static final boolean IS_LOG_SECURITY_INFO = false;

    public static final String SERVER_CONFIG = "server_config/vassistant_server_config.json";

    private Context mAppContext;

    private Context mVoiceContext;

    private String currentProcessName;

    /**
     * 单例对象
     */
    private static class SingletonHolder {
        /**
         * The holder class is initialized only on the first getInstance call, so the instance is
         * created lazily. JVM class initialization makes that creation happen exactly once.
         */
        private static final IAssistantConfig INSTANCE = new IAssistantConfig();
    }

    static {
        SUPPORT_MODE_FROM_SYSTEM_PROP = SystemPropertiesUtils.getInt("ro.config.hw_vassistant_mode", 0);
    }

    private IAssistantConfig() {
    }

    /**
     * IAssistantConfig对象的唯一访问点
     *
     * @return IAssistantConfig对象
     */
    public static IAssistantConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取appContext
     *
     * @return appContext
     */
    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * 设置appContext
     *
     * @param appContext appContext
     */
    public void setAppContext(Context appContext) {
        // The context is stored before the voice context is built so that a later
        // setCurrentVoiceLang can rebuild from getAppContext.
        mAppContext = appContext;
        setupVoiceContext(appContext);
    }

    /**
     * 判断设备是否支持sound trigger唤醒
     *
     * @param context 上下文
     * @return 是否支持
     */
    public static boolean withSoundTrigger(Context context) {
        IALog.info(TAG, "withSoundTrigger()");
        if (context == null) {
            return false;
        }
        // An empty result means the HAL reported no version, so the platform name and the DSP flag
        // decide. Any other value counts only when it is exactly "2.0"; for example, "1.0" yields
        // false without running the fallback checks.
        String wakeupV2 = getParameters("audio_capability", "soundtrigger_version", context);
        IALog.info(TAG, "withSoundTrigger(). wakeupV2:" + wakeupV2);
        if ("".equals(wakeupV2)) {
            String platform = SystemPropertiesUtils.getProp("ro.board.platform", "");
            return "hi3635".equals(platform) || "hi3650".equals(platform) || "hi3660".equals(platform)
                    || isSoundTriggerSupportedByDsp(context);
        }
        return "2.0".equals(wakeupV2);
    }

    private static String getParameters(String namespace, String keyValue, Context context) {
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        // N_MR1 is API 25. Older releases use the form "namespace=key" and newer ones
        // "namespace#key", e.g. "audio_capability#soundtrigger_version".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            String key = namespace + "=" + keyValue;
            IALog.info(TAG, "getParameters:" + key);
            return audioManager.getParameters(key);
        }
        String key = namespace + "#" + keyValue;
        IALog.info(TAG, "getParameters:" + key);
        return audioManager.getParameters(key);
    }

    private static boolean isSoundTriggerSupportedByDsp(Context context) {
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        // True only when the HAL returns the exact string "true"; any other reply, including an
        // empty one, means no DSP support.
        String value = audioManager.getParameters(HAL_SOUNDTRIGGER_ENABLE_KEY);
        IALog.info(TAG, "soundtrigger_enable : " + value);
        return HAL_SOUNDTRIGGER_ENABLED_VALUE.equals(value);
    }

    /**
     * 获取当前语音语言
     *
     * @return 当前语音语言
     */
    public static String getCurrentVoiceLang() {
        // An absent or empty value is replaced by the country default and written back, so later
        // calls read the stored language instead of recomputing it.
        String lang = VoiceKitContext.getInstance().get("voiceLang", String.class).orElse("");
        if (TextUtils.isEmpty(lang)) {
            lang = CountryUtil.getDefaultVoiceLang();
            VoiceKitContext.getInstance().setParam("voiceLang", lang);
        }
        IALog.debug(TAG, "getCurrentVoiceLang: " + lang);
        return lang;
    }

    /**
     * 设置当前语音语言
     *
     * @param voiceLang 当前语音语言
     */
    public static void setCurrentVoiceLang(String voiceLang) {
        // Reading the last language may itself store the default, so passing that same default
        // returns here as unchanged.
        String lastLang = getCurrentVoiceLang();
        if (TextUtils.equals(lastLang, voiceLang)) {
            IALog.error(TAG, "setCurrentVoiceLang not changed");
            return;
        }

        // An empty argument is ignored and the previous language stays. A new value is stored
        // before the voice context is rebuilt, because setupVoiceContext reads it through
        // getCurrentVoiceLang.
        if (!TextUtils.isEmpty(voiceLang)) {
            IALog.info(TAG, "setCurrentVoiceLang: " + voiceLang);
            VoiceKitContext.getInstance().setParam("voiceLang", voiceLang);
            IAssistantConfig.getInstance().setupVoiceContext(IAssistantConfig.getInstance().getAppContext());
        }
    }

    /**
     * 获取当前进程名称
     *
     * @return 当前进程名称
     */
    public String getCurrentProcessName() {
        return currentProcessName;
    }

    /**
     * 设置当前进程名称
     *
     * @param processName 当前进程名称
     */
    public void setCurrentProcessName(String processName) {
        currentProcessName = processName;
    }

    /**
     * 获取当前Voice上下文对象
     *
     * @return voiceContext
     */
    public Context getVoiceContext() {
        return mVoiceContext;
    }

    /**
     * 设置当前Voice上下文对象
     *
     * @param appContext appContext
     */
    public void setupVoiceContext(Context appContext) {
        if (appContext == null) {
            return;
        }
        // The configuration is copied so that setting the locale leaves the application context's
        // own configuration untouched.
        Configuration config = new Configuration(appContext.getResources().getConfiguration());
        config.setLocale(CountryUtil.getVoiceLocale(getCurrentVoiceLang()));
        // The first call creates the locale-specific context. Later calls update its resources in
        // place, so callers holding the earlier context object see the new locale.
        if (mVoiceContext == null) {
            mVoiceContext = appContext.createConfigurationContext(config);
        } else {
            mVoiceContext.getResources().updateConfiguration(config, mVoiceContext.getResources().getDisplayMetrics());
        }
    }

    /**
     * 获取功能支持模式
     *
     * @return 支持模式
     */
    public int getSupportMode() {
        IALog.debug(TAG, "SUPPORT_MODE_FROM_SYSTEM_PROP = " + SUPPORT_MODE_FROM_SYSTEM_PROP);
        return SUPPORT_MODE_FROM_SYSTEM_PROP;
    }

    /**
     * 获取当前应用的版本号
     *
     * @param context 上下文
     * @param pkgName 应用包名，仅用于日志
     * @return string apkversion
     */
    public String getPkgVersion(Context context, String pkgName) {
        try {
            // The version is looked up for the given context's own package; pkgName appears only
            // in the log. A missing package yields an empty string.
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            return pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            IALog.debug(TAG, "can not get the pkg version: " + pkgName);
            return "";
        }
    }
}
