/*
 * Static helpers for the voice assistant that answer device and settings questions: installed
 * apps, tablet or square screen, orientation, headsets, drive mode, ring volume, accessibility and
 * airplane mode. They also convert dp and sp to pixels, wait on conditions, read device
 * identifiers and drive the screen, vibration and a beta logging hook. Many methods take the
 * application context from the IAssistantConfig singleton, so it must be ready before they are
 * called. State is read from PlatformAppMgr storage, Android settings and system properties; the
 * only mutable field is the cached appUuid. getRealScreenPixels and getTargetInstance are shared
 * by the screen-size and audio checks, and getIncomingCallBroadcastEnable combines drive mode,
 * ring volume, the broadcast switch and isConnectedHeadSet.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.net.ConnectivityManagerEx;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.fwk.android.os.SystemPropertiesFwk;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * iAssistantUtils
 */
public final class IaUtils {

    /**
     * 日志标记
     */
    public static final String TAG = "IaUtils";

    public static final int SCREEN_UNFOLD_SHOW = 1;

    public static final int MAIN_SCREEN_SHOW = 2;

    /**
     * 震动时长
     */
    private static final int VIBRATION_TIME = 19;

    /**
     * Values of the smartlearning_enabled global setting. isHiAiSwitchOn reports on only for
     * HIAI_OPEN, so an absent setting (read as HIAI_CLOSE) and any other value count as off.
     */
    private static final int HIAI_CLOSE = 0;

    private static final int HIAI_OPEN = 1;
    /**
     * Secure-settings key read by isParallelSpaceEnabled through checkSettingStatus, where any
     * nonzero value means enabled.
     */
    private static final String KEY_SETTINGS_SECURE_SPACE_STATUS = "parallel_space_status";

    /**
     * hiai 接入相关参数
     */
    private static final String SMARTLEARNING_ENABLED = "smartlearning_enabled";
    /**
     * Class and static method names resolved by reflection in getUdid, so a device lacking either
     * yields an empty udid rather than a link error.
     */
    private static final String BUILD_EX = "com.hihonor.android.os.Build";
    private static final String GET_UDID_METHOD = "getUDID";
    /**
     * isChinaVersion accepts this value of ro.config.hw_optb in addition to 0.
     */
    private static final int RO_CONFIG_HW_OPTB_CHINA = 156;
    /**
     * Default and off value of the incoming-call broadcast index; any other stored index counts as
     * open.
     */
    private static final int IS_CLOSED = 0;
    /**
     * Exact strings compared in isEmergencyNumber, so a number carrying a prefix, spaces or dashes
     * does not match.
     */
    private static final List<String> EMERGENCY_NUMBER_LIST = Arrays.asList("120", "119", "110", "122");
    private static final String KEY_INCOMING_CALL_VOICE_BROADCAST_INDEX = "incoming_call_voice_broadcast_index";
    private static final String KEY_INCOMING_CALL_VOICE_CONTROL_SWITCH = "incoming_call_voice_control_switch";

    /**
     * Process-wide cache for getAppUuid; empty means not loaded yet. It is only ever filled from
     * the stored value, not from a freshly generated id.
     */
    private static String appUuid = "";

    private IaUtils() {
    }

    /**
     * 查询应用是否已安装
     *
     * @param pkgName String
     * @param ifEnabled boolean
     *
     * @return boolean
     */
    public static boolean checkApplicationExist(String pkgName, boolean ifEnabled) {
        if (TextUtils.isEmpty(pkgName)) {
            MvLog.info(TAG, "packageName null");
            return false;
        }
        MvLog.debug(TAG, "checkApplicationExist begin");
        try {
            // GET_META_DATA only adds metadata to the result; whether the app exists is decided by
            // whether the lookup throws NameNotFoundException. With ifEnabled the app must also be
            // enabled, so a disabled app returns true when ifEnabled is false and false when it is
            // true.
            ApplicationInfo appInfo = IAssistantConfig.getInstance().getAppContext().getPackageManager()
                    .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            MvLog.debug(TAG, "checkApplicationExist end");
            if (!ifEnabled) {
                return appInfo != null;
            }
            return appInfo != null && appInfo.enabled;
        } catch (PackageManager.NameNotFoundException exception) {
            MvLog.error(TAG, pkgName + " is not installed!");
            return false;
        }
    }

    /**
     * 查询智能通话开关状态
     *
     * @return boolean
     */
    public static boolean getSmartCallState() {
        // The switch is kept as a string in shared app storage. A missing or empty value is
        // written back as 0, so the first call persists off; from then on only the exact string
        // "1" means on.
        String smartCallState = PlatformAppMgr.Storage.APP_SHARE.getString("smart_call_switch");
        MvLog.info(TAG, "smartCallState:" + smartCallState);
        if (TextUtils.isEmpty(smartCallState)) {
            PlatformAppMgr.Storage.APP_SHARE.set("smart_call_switch", 0);
            smartCallState = String.valueOf(0);
        }
        return String.valueOf(1).equals(smartCallState);
    }

    /**
     * 查询应用是否已安装
     *
     * @param pkgName String
     *
     * @return boolean
     */
    public static boolean checkApplicationInstall(String pkgName) {
        return checkApplicationExist(pkgName, false);
    }

    /**
     * 查询该应用是否已安装或可用
     *
     * @param appName String
     * @param ifEnabled boolean
     *
     * @return boolean
     */
    public static boolean checkApplicationExistByAppName(String appName, boolean ifEnabled) {
        if (TextUtils.isEmpty(appName)) {
            MvLog.info(TAG, "appName null");
            return false;
        }
        MvLog.debug(TAG, "checkApplicationExistByAppName begin");
        Context context = IAssistantConfig.getInstance().getAppContext();
        PackageManager pm = context.getPackageManager();
        // Matches by visible label, not package name: each installed package's label is loaded and
        // compared exactly, one label load per package. The first package in list order whose
        // label equals appName decides the result, so when two apps share a label only the first
        // one's enabled flag is checked.
        List<PackageInfo> packInfos = pm.getInstalledPackages(0);
        MvLog.debug(TAG, "packInfos size is: " + packInfos.size());
        for (int i = 0; i < packInfos.size(); i++) {
            PackageInfo packInfo = packInfos.get(i);
            ApplicationInfo appInfo = packInfo.applicationInfo;
            String name = appInfo.loadLabel(pm).toString();
            if (appName.equals(name)) {
                if (!ifEnabled) {
                    return true;
                }
                return appInfo.enabled;
            }
        }
        MvLog.debug(TAG, "checkApplicationExistByAppName end");
        return false;
    }

    /**
     * 查询该应用是否已安装
     *
     * @param appName String
     *
     * @return boolean
     */
    public static boolean checkApplicationInstallByAppName(String appName) {
        return checkApplicationExistByAppName(appName, false);
    }

    /**
     * 查询该应用是否可用
     *
     * @param appName String应用名
     *
     * @return boolean
     */
    public static boolean checkApplicationEnabledByAppName(String appName) {
        return checkApplicationExistByAppName(appName, true);
    }

    /**
     * 查询应用是否可用
     *
     * @param pkgName String
     *
     * @return boolean
     */
    public static boolean checkApplicationEnabled(String pkgName) {
        return checkApplicationExist(pkgName, true);
    }

    /**
     * 验证是否是中国版本
     *
     * @return boolean
     */
    public static boolean isChinaVersion() {
        // A missing property reads as 0 and so counts as the China build, as does
        // RO_CONFIG_HW_OPTB_CHINA; every other value returns false.
        int optbFlag = SystemPropertiesFwk.getInt("ro.config.hw_optb", 0);
        return optbFlag == 0 || optbFlag == RO_CONFIG_HW_OPTB_CHINA;
    }

    /**
     * 开车模式下
     *
     * @return boolean
     */
    public static boolean isInDriveMode() {
        // Read from secure system settings; an absent key gives the default false.
        boolean isInDrive = PlatformAppMgr.Storage.SYS_SECURE_SETTINGS.getBoolean("drivemode_state", false);
        MvLog.info(TAG, " isInDriveMode" + isInDrive);
        return isInDrive;
    }

    /**
     * 判断设备是否为平板
     *
     * @return boolean
     */
    public static boolean isTablet() {
        // Only a ro.build.characteristics value of "tablet", in any letter case, qualifies; an
        // absent property falls back to "default" and gives false.
        boolean isTablet = "tablet".equalsIgnoreCase(IaUtils.getProperty("ro.build.characteristics", "default"));
        MvLog.debug(TAG, "isTablet =" + isTablet);
        return isTablet;
    }

    /**
     * 设备是否仅支持WIFI
     *
     * @param context Context
     *
     * @return boolean
     */
    private static boolean isWifiOnly(Context context) {
        if (context == null) {
            return false;
        }
        // A device counts as Wi-Fi only when the connectivity extension reports that mobile
        // networking is unsupported; a null context or missing connectivity service yields false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            return !ConnectivityManagerEx.isNetworkSupported(ConnectivityManager.TYPE_MOBILE, cm);
        }
        MvLog.info(TAG, "connectivity service is not found for judge wifi only");
        return false;
    }

    /**
     * 判断设备是否为仅WIFI平板
     *
     * @param context Context
     *
     * @return boolean
     */
    public static boolean isWifiOnlyTablet(Context context) {
        // Short-circuits, so isWifiOnly and its context are not consulted on non-tablets.
        return isTablet() && isWifiOnly(context);
    }

    /**
     * 获取属性
     *
     * @param property  String
     * @param defaultValue String
     *
     * @return String
     */
    public static String getProperty(String property, String defaultValue) {
        return SystemPropertiesFwk.get(property, defaultValue);
    }

    /**
     * 判断是否为方形屏幕
     *
     * @return boolean
     */
    public static boolean isSquareScreen() {
        // The ratio is width over height of the full physical display. For 2200x2480, 2200/2480 ≈
        // 0.887 lies within [0.875, 1.13], so the screen is square; 1080x2340 gives ≈ 0.46 and is
        // not. If no WindowManager was found the point is 0x0, 0/0 is NaN, both comparisons fail
        // and the result is false.
        Point point = getRealScreenPixels();
        float division = (float) point.x / point.y;
        boolean isSquareScreen = division >= 0.875f && division <= 1.13f;
        MvLog.debug(TAG, "isSquareScreen: " + isSquareScreen + " point.x=" + point.x + "isSquareScreen ::" +
                " point.y=" + point.y);
        return isSquareScreen;
    }

    private static Point getRealScreenPixels() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object iObject = context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize fills the caller's Point with the whole display size, system bars included.
        // If the service is not a WindowManager the lambda never runs and (0, 0) is returned.
        getTargetInstance(iObject, WindowManager.class).ifPresent(cls -> {
            Display display = cls.getDefaultDisplay();
            display.getRealSize(point);
        });
        return point;
    }

    /**
     * 判断当前是否是横屏
     *
     * @return boolean
     */
    public static boolean isLandscape() {
        // Uses the application context's current configuration, so it reflects the app-wide
        // orientation rather than that of a single window.
        return IAssistantConfig.getInstance().getAppContext().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * dp单位转换为px单位
     *
     * @param context 上下文对象
     * @param dp      dp单位大小
     *
     * @return int
     */
    public static int dp2px(Context context, float dp) {
        // A null context, resources or metrics leaves scale at 0 and returns 0 instead of
        // throwing. Otherwise the result is rounded to the nearest pixel: 16 dp at density 2.75
        // gives 44 px, and 1 dp at 1.5 gives round(1.5) = 2.
        Resources res = context == null ? null : context.getResources();
        DisplayMetrics metrics = res != null ? res.getDisplayMetrics() : null;
        float scale = metrics != null ? metrics.density : 0.0F;
        if (scale == 0.0F) {
            return 0;
        }
        return Math.round(dp * scale);
    }

    /**
     * sp单位转换为px单位
     *
     * @param context 上下文对象
     * @param sp      sp单位大小
     *
     * @return int
     */
    public static int sp2px(Context context, float sp) {
        // Same null handling as dp2px, but uses scaledDensity, which includes the user's font
        // scale: 14 sp at scaledDensity 3.0 gives 42 px.
        Resources res = context == null ? null : context.getResources();
        DisplayMetrics metrics = res != null ? res.getDisplayMetrics() : null;
        float scale = metrics != null ? metrics.scaledDensity : 0.0F;
        if (scale == 0.0F) {
            return 0;
        }
        return Math.round(sp * scale);
    }

    /**
     * 获取屏幕高度
     *
     * @return int
     */
    public static int getScreenHeight() {
        // Display.getSize reports the app-usable area, which can be smaller than the real size
        // used by getRealScreenPixels.
        Context context = IAssistantConfig.getInstance().getAppContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        return outSize.y;
    }

    /**
     * 获取屏幕宽度
     *
     * @return int
     */
    public static int getScreenWidth() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object iObject = context.getSystemService(Context.WINDOW_SERVICE);
        // Returns 0 when the window service is not a WindowManager; otherwise the width from
        // getSize, which may exclude system decorations.
        return getTargetInstance(iObject, WindowManager.class).map(cls -> {
            Display display = cls.getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            return outSize.x;
        }).orElse(0);
    }

    /**
     * 获取屏幕短边宽度
     *
     * @return int
     */
    public static int getScreenAttribute() {
        // Starts from the short side of the real display. Square screens return the fixed 1136
        // whatever their size. Tablets use half the long side instead, so 1600x2560 gives
        // (int)(2560 * 0.5) = 1280. Other devices keep the short side, e.g. 1080 for 1080x2340.
        Point point = getRealScreenPixels();
        int screenWidth = point.x >= point.y ? point.y : point.x;
        if (IaUtils.isSquareScreen()) {
            return 1136;
        } else {
            if (IaUtils.isTablet()) {
                screenWidth = (int) ((point.x >= point.y ? point.x : point.y) * 0.5f);
            }
            return screenWidth;
        }
    }

    /**
     * 移除浮窗
     *
     * @param parentView View
     */
    public static void removeFromParent(View parentView) {
        // Detaches the view only when its parent is a ViewGroup; a null or already detached view
        // is ignored, so repeated calls do nothing further.
        if (parentView == null) {
            return;
        }
        final ViewParent parent = parentView.getParent();
        if (parent instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) parent;
            group.removeView(parentView);
        }
    }

    /**
     * 等待方法完成
     *
     * @param supplier C   判断返回值范型
     * @param waitTime long 等待时间
     * @param maxCount int 最大重试次数
     */
    public static void waitForCondition(Supplier<Boolean> supplier, long waitTime, int maxCount) {
        // The supplier is evaluated once for the null check and again for the immediate test, so
        // it runs at least twice before any sleep and any side effects happen that often.
        if (supplier == null || supplier.get() == null) {
            MvLog.warn(TAG, "supplier is null");
            return;
        }
        if (supplier.get()) {
            MvLog.info(TAG, "no need wait, return");
            return;
        }
        // Polls by blocking the calling thread with SystemClock.sleep, for at most waitTime *
        // maxCount. With 100 ms and 5, a condition first true at the third check after sleeping
        // logs retry count 3 after about 300 ms. A maxCount of 0 or less returns right after the
        // initial check. A timeout is only logged, so callers get no result and must re-check the
        // condition themselves.
        int retryCount = 0;
        while (retryCount < maxCount) {
            SystemClock.sleep(waitTime);
            if (supplier.get()) {
                MvLog.info(TAG, "total retry count:" + (retryCount + 1));
                return;
            }
            ++retryCount;
        }
        MvLog.warn(TAG, "check failed after max retry count");
    }

    /**
     * 判断是否连接耳机
     *
     * @return boolean
     */
    public static boolean isConnectedHeadSet() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object iObject = context.getSystemService(Context.AUDIO_SERVICE);
        // A service that is not an AudioManager means no headset is reported.
        AudioManager audioManager = getTargetInstance(iObject, AudioManager.class).orElse(null);
        if (audioManager == null) {
            return false;
        }

        boolean isWired = false;
        // 优先判断有线耳机
        if (audioManager.isWiredHeadsetOn()) {
            MvLog.debug(TAG, "Wired headset is on");
            isWired = true;
        }

        boolean isBt = false;
        // The headset profile state is read through the default Bluetooth adapter, separately from
        // AudioManager.
        if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET)
                == BluetoothProfile.STATE_CONNECTED) {
            isBt = true;
        }

        // The result is true if any one of three sources is active: a wired headset, an A2DP audio
        // route, or a device connected on the headset profile. Only when all three are off does it
        // become false.
        boolean isConnect = true;
        if (audioManager.isBluetoothA2dpOn() || isBt) {
            MvLog.debug(TAG, "Bluetooth headset is on");
        } else if (!isWired) {
            isConnect = false;
        }
        MvLog.info(TAG, "isConnected? " + isConnect);
        return isConnect;
    }

    /**
     * 获取来电播报的开关是否关闭，包括多设备协同的
     *
     * @return boolean
     */
    public static boolean getIncomingCallBroadcastEnable() {
        // 驾车模式直接播报
        if (isInDriveMode()) {
            return true;
        }

        // A ring stream volume of exactly 0 means the phone is silenced and broadcasting is
        // refused; if the audio service is unavailable, silence is taken as false.
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object iObject = context.getSystemService(Context.AUDIO_SERVICE);
        boolean isSilenceRequired = getTargetInstance(iObject, AudioManager.class).map(cls -> {
            final int minVolume = 0;
            final int callVolume = cls.getStreamVolume(AudioManager.STREAM_RING);
            return callVolume == minVolume;
        }).orElse(false);
        MvLog.debug(TAG, "isSilenceRequired " + isSilenceRequired + " isIncomingCallBroadcastSwitchOpen " +
                isIncomingCallBroadcastSwitchOpen() + " isConnectedHeadSet() " + isConnectedHeadSet());
        // Outside drive mode, broadcasting needs all three of nonzero ring volume, the app's
        // broadcast switch open and a headset connected; ring volume 5 with the switch open but no
        // headset returns false. The log line above also calls the switch and headset checks, so
        // they run twice per call.
        return isSilenceRequired || !isIncomingCallBroadcastSwitchOpen() || !isConnectedHeadSet() ? false : true;
    }

    /**
     * IsMeetMultiDeviceIncomingCallBroadcastEnable
     *
     * @return boolean
     */
    public static boolean isMeetMultiDeviceIncomingCallBroadcastEnable() {
        // Reads a boolean meta-data flag declared by the telecom server package. Missing metadata
        // returns false, and Bundle.getBoolean also yields false for an absent key.
        Optional<Bundle> bundleOptional = PackageUtil.getMetaDataByPackageName("com.android.server.telecom");
        if (bundleOptional.isPresent()) {
            boolean handleCallerInfo = bundleOptional.get().getBoolean(
                    "huaweiassistant_comingcall_TTS_multitype");
            MvLog.info(TAG, "isMeetMultiDeviceIncomingCallBroadcastEnable:" + handleCallerInfo);
            return handleCallerInfo;
        } else {
            MvLog.info(TAG, "meta data is null");
            return false;
        }
    }

    /**
     * 来电播报开关
     *
     * @return boolean
     */
    public static boolean isIncomingCallBroadcastSwitchOpen() {
        // Any nonzero stored index counts as on, whereas isCallControlSwitchOpen below requires
        // exactly 1.
        return PlatformAppMgr.Storage.APP_SHARE.getInt(KEY_INCOMING_CALL_VOICE_BROADCAST_INDEX,
                IS_CLOSED) !=
                IS_CLOSED;
    }

    /**
     * 来电静音控制总开光是否开启
     *
     * @return boolean
     */
    public static boolean isCallControlSwitchOpen() {
        return PlatformAppMgr.Storage.APP_SHARE.getInt(KEY_INCOMING_CALL_VOICE_CONTROL_SWITCH,
                0) == 1;
    }

    /**
     * 判断大模型开关是否开启
     *
     * @return boolean
     */
    public static boolean isHiAiSwitchOn() {
        // A null content resolver returns false; otherwise the global smartlearning_enabled value
        // must equal HIAI_OPEN.
        Context context = IAssistantConfig.getInstance().getAppContext();
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            MvLog.error(TAG, "isHiAiSwitchOn contentResolver is null");
            return false;
        }
        return Settings.Global.getInt(resolver, SMARTLEARNING_ENABLED, HIAI_CLOSE) == HIAI_OPEN;
    }

    /**
     * 获取用户 ID
     *
     * @return String
     */
    public static String getAppUuid() {
        MvLog.debug(TAG, "getAppUuid");
        // Lookup order is memory cache, then private storage, then a new random UUID. The storage
        // read also refills the cache, so later calls skip storage once a value is stored.
        if (!TextUtils.isEmpty(appUuid)) {
            return appUuid;
        }
        appUuid = PlatformAppMgr.Storage.APP_PRIVATE.getString("app_privacy_uuid");
        if (!TextUtils.isEmpty(appUuid)) {
            return appUuid;
        }
        MvLog.info(TAG, "The userId can not get from setting, generate and save again");
        // The new id is not put into appUuid and is stored only after privacy has been agreed, so
        // before agreement each call returns a different id. Once stored, the next call reads it
        // back and caches it.
        String newUuid = UUID.randomUUID().toString();
        // 仅在隐私协议同意后持久化
        if (PrivacyBaseUtil.hasPrivacyAgreed()) {
            PlatformAppMgr.Storage.APP_PRIVATE.set("app_privacy_uuid", newUuid);
        }
        return newUuid;
    }

    /**
     * IAssistant 通常用于上下文的场景参数，设备类型的设置
     *
     * @return String
     */
    public static String queryDeviceType() {
        // Only the two values "pad" and "phone" are produced, decided solely by isTablet.
        if (isTablet()) {
            return "pad";
        }
        return "phone";
    }

    /**
     * 判断屏幕是否开启
     *
     * @return boolean
     */
    public static boolean isScreenOn() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object object = context.getSystemService(Context.POWER_SERVICE);
        // isInteractive reflects whether the device is awake for user interaction; if the power
        // service is not a PowerManager the screen is reported off.
        if (object instanceof PowerManager) {
            return ((PowerManager) object).isInteractive();
        }
        return false;
    }

    /**
     * getTargetInstance
     *
     * @param parentInstance S
     * @param clazz          Class<T>
     * @param <T>            <S>   范型参数
     *
     * @return Optional<T>
     */
    public static <T, S> Optional<T> getTargetInstance(S parentInstance, Class<T> clazz) {
        // A typed cast that throws no exception, used by the display and audio helpers: a null
        // instance, a null class or an instance of another type gives an empty Optional instead of
        // a ClassCastException.
        if (parentInstance == null || clazz == null || !clazz.isInstance(parentInstance)) {
            return Optional.empty();
        }
        return Optional.of(clazz.cast(parentInstance));
    }

    /**
     * 是否需要发送来电静音广播
     *
     * @param number 来电电话号码
     *
     * @return boolean
     */
    public static boolean whetherNeedSendCallControlMessage(String number) {
        // All four conditions must hold. They are evaluated left to right with short-circuiting,
        // so the headset query runs only after the earlier checks pass, and emergency numbers
        // never lead to a message.
        boolean isNeedSend = !isEmuiEleven() && isCallControlSwitchOpen() && !isEmergencyNumber(number)
                && !isConnectedHeadSet();
        MvLog.info(TAG, "isNeedSend: " + isNeedSend);
        return isNeedSend;
    }

    /**
     * 是否是紧急电话
     *
     * @param number String
     *
     * @return boolean
     */
    private static boolean isEmergencyNumber(String number) {
        // Exact match against EMERGENCY_NUMBER_LIST; a null number is simply not found and returns
        // false.
        return EMERGENCY_NUMBER_LIST.contains(number);
    }

    /**
     * 判断屏幕朗读是否开启
     *
     * @return boolean
     */
    public static boolean isScreenReaderEnabled() {
        // Only the value 1 means enabled; an absent setting reads as 0.
        return Settings.Secure.getInt(IAssistantConfig.getInstance().getAppContext().getContentResolver(),
                "accessibility_screenreader_enabled", 0)
                == 1;
    }

    /**
     * 是否开启应用分身
     *
     * @return boolean
     */
    public static boolean isParallelSpaceEnabled() {
        return checkSettingStatus(KEY_SETTINGS_SECURE_SPACE_STATUS);
    }

    /**
     * 检测设置项是否开启
     *
     * @param key key
     *
     * @return boolean
     */
    private static boolean checkSettingStatus(String key) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // A null context gives false; otherwise any nonzero value of the secure setting counts as
        // on, read through the platform extension with 0 as the default.
        return context != null && SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                key, 0, 0) != 0;
    }

    /**
     * 打断系统的语音，用于无障碍模式下，TalkBack打断语音读出
     */
    public static void breakTalkback() {
        // Speech is interrupted only when the screen-reader setting is on and the accessibility
        // manager is enabled; otherwise the call does nothing.
        if (isScreenReaderEnabled()) {
            Context context = IAssistantConfig.getInstance().getAppContext();
            Object accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager instanceof AccessibilityManager) {
                AccessibilityManager am = (AccessibilityManager) accessibilityManager;
                if (am.isEnabled()) {
                    am.interrupt();
                }
            }
        }
    }

    /**
     * 获取设备唯一标识符，优先使用udid
     *
     * @return compat device id
     */
    public static String getCompatUdid() {
        // Falls back to the serial number when udid is empty. The serial is itself empty without
        // READ_PHONE_STATE, so the result can be an empty string.
        String udid = getUdid();
        if (TextUtils.isEmpty(udid)) {
            MvLog.info(TAG, "getCompatUdid SN");
            udid = getSerialNumber(IAssistantConfig.getInstance().getAppContext());
        }
        return udid;
    }

    /**
     * 获取设备的udid
     *
     * @return String
     */
    public static String getUdid() {
        String udid = "";
        try {
            // Looks up the static getUDID method by name; invoke ignores its receiver for a static
            // method, so passing the Class object works. Any reflection failure is logged and
            // returns the empty string, as does a result that is not a String.
            Class clazz = Class.forName(BUILD_EX);
            Method method = clazz.getDeclaredMethod(GET_UDID_METHOD);
            Object object = method.invoke(clazz);
            if (object instanceof String) {
                udid = (String) object;
            }
        } catch (ClassNotFoundException | NoSuchMethodException |
                IllegalAccessException | InvocationTargetException | SecurityException exception) {
            MvLog.error(TAG, "method getUdid, get uid failed ", exception);
        }
        return udid;
    }

    /**
     * 获取SN，需要READ_PHONE_STATE权限
     *
     * @param context context
     *
     * @return SN
     */
    public static String getSerialNumber(Context context) {
        if (context == null) {
            MvLog.error(TAG, "getSerialNumber context is null");
            return "";
        }
        // Build.getSerial is reached only when READ_PHONE_STATE is granted; a missing permission
        // or a null context yields an empty string.
        if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            MvLog.error(TAG, "get SN should requires READ_PHONE_STATE permission");
            return "";
        }
        return Build.getSerial();
    }

    /**
     * startBetaLog
     */
    public static void startBetaLog() {
        // The controller class and its static startLogging(Context) method are both resolved at
        // runtime through CompatUtils. If either lookup is empty nothing happens; otherwise
        // invokeMethod calls it with the app context.
        CompatUtils.getClass("com.hihonor.betalog.BetaController").map(cls -> CompatUtils.getMethod(cls,
                "startLogging", Context.class))
                .ifPresent(optionMethod -> optionMethod.ifPresent(IaUtils::invokeMethod));
    }

    /**
     * stopBetaLog
     */
    public static void stopBetaLog() {
        // Same as startBetaLog but for stopLogging, again doing nothing when the class or method
        // is missing.
        CompatUtils.getClass("com.hihonor.betalog.BetaController").map(cls -> CompatUtils.getMethod(cls,
                "stopLogging", Context.class))
                .ifPresent(optionMethod -> optionMethod.ifPresent(IaUtils::invokeMethod));
    }

    /**
     * invokeMethod
     *
     * @param method Method
     */
    private static void invokeMethod(Method method) {
        // Only access and invocation failures are caught and logged; other runtime exceptions from
        // invoke propagate to the caller.
        try {
            // null参数表示为静态方法
            method.invoke(null, IAssistantConfig.getInstance().getAppContext());
        } catch (IllegalAccessException illegalAccessException) {
            MvLog.warn(TAG, "IllegalAccessException");
        } catch (InvocationTargetException invocationTargetException) {
            MvLog.warn(TAG, "InvocationTargetException");
        }
    }

    /**
     * 锁屏
     */
    public static void lockScreen() {
        WindowManagerEx.lockNow(null);
    }

    /**
     * 灭屏，通过反射调用 goToSleep
     */
    public static void offScreen() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object mPowerManager = context.getSystemService(Context.POWER_SERVICE);
        Method method;
        try {
            // goToSleep(long) is looked up by name on the runtime PowerManager class and given the
            // current uptime as its event time. Each reflective failure is logged and leaves the
            // screen as it was.
            method = mPowerManager.getClass().getMethod("goToSleep", long.class);
            method.invoke(mPowerManager, SystemClock.uptimeMillis());
        } catch (NoSuchMethodException exception) {
            MvLog.error(TAG, "[goToSleep] has the NoSuchMethodException");
        } catch (IllegalAccessException exception) {
            MvLog.error(TAG, "[goToSleep] has the IllegalAccessException");
        } catch (InvocationTargetException exception) {
            MvLog.error(TAG, "[goToSleep] has the InvocationTargetException");
        }
    }

    /**
     * 判断当前是否电脑投屏态
     *
     * @return boolean
     */
    public static boolean isPcCastModeSet() {
        // Reads the system property, defaulting to false when unset.
        boolean isPcCastModeFlag = SystemPropertiesFwk.getBoolean("hw.pc.cast.mode", false);
        MvLog.debug(TAG, "isPcCastModeSet :" + isPcCastModeFlag);
        return isPcCastModeFlag;
    }

    /**
     * 判断当前的手机横屏
     *
     * @return boolean
     */
    public static boolean isPhoneLandscape() {
        // Phone identity excludes tablets, square screens and devices for which
        // FoldScreenManagerFwk.isFoldableNotFlipAndFull is true; only such a phone that is also in
        // landscape returns true.
        boolean isPhoneIdentity = !isTablet() && !isSquareScreen() && !FoldScreenManagerFwk.isFoldableNotFlipAndFull();
        boolean isPhoneLandscape = isPhoneIdentity && isLandscape();
        MvLog.info(TAG, "isPhoneLandscape:" + isPhoneLandscape);
        return isPhoneLandscape;
    }

    /**
     * 判断是否开启深色模式
     *
     * @return boolean
     */
    public static boolean isDarkModeOn() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        Configuration cfg = context.getResources().getConfiguration();
        // Masks uiMode to its night bits; only UI_MODE_NIGHT_YES counts, so both undefined and no
        // give false.
        return (cfg.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 震动反馈
     *
     * @param context Context
     */
    @SuppressLint("NewApi")
    public static void noticeVibrator(Context context) {
        // Prefers the haptic effect haptic.virtual_button.press when VibratorEx supports it. If it
        // is unsupported, or the extension throws NoExtAPIException, it falls back to a
        // VIBRATION_TIME (19 ms) one-shot at default amplitude on API 26 and later, or the legacy
        // duration call before that. A context without a Vibrator service does nothing.
        Object object = context.getSystemService(Context.VIBRATOR_SERVICE);
        if (object instanceof Vibrator) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            VibratorEx hwVibrator = new VibratorEx();
            boolean isSupport = false;
            try {
                if (hwVibrator.isSupportHwVibrator("haptic.virtual_button.press")) {
                    hwVibrator.setHwVibrator("haptic.virtual_button.press");
                    isSupport = true;
                }
            } catch (NoExtAPIException noExtAPIException) {
                MvLog.error(TAG, "the hwvibrator interface is not support");
                isSupport = false;
            }

            if (!isSupport) {
                MvLog.debug(TAG, "the rom hwvibrator is not support");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(VIBRATION_TIME, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(VIBRATION_TIME);
                }
            }
        }
    }

    /**
     * 通过标识判断当前是否是语音输入
     *
     * @return boolean
     */
    public static boolean isTextRecognize() {
        // Returns true when the current SDK session state says the user's input was not given by
        // voice.
        return !PlatformAppMgr.SDK.getSessionState().isUserVoiceInput();
    }

    /**
     * 判断飞行模式
     *
     * @return boolean
     */
    public static boolean isAirPlanModeOn() {
        Context mContext = IAssistantConfig.getInstance().getAppContext();
        // Reads the airplane-mode value from system settings; only 1 counts as on.
        return Settings.System.getInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    /**
     * 是否为魔法OS7.1.0
     *
     * @return boolean
     */
    public static boolean isMagicOS7_1_0() {
        int magicSdk = com.hihonor.android.os.Build.VERSION.MAGIC_SDK_INT;
        MvLog.info(TAG, "magicSdk :" + magicSdk);
        // True only when MAGIC_SDK_INT equals 36; higher and lower levels both give false.
        return magicSdk == 36;
    }

    /**
     * 判断设备是否具有震动能力
     *
     * @param context 上下文
     * @return 是否有震动
     */
    public static boolean hasVibratorCapable(Context context) {
        if (context != null) {
            // With a context, the result is false when there is no Vibrator service or it reports
            // no vibrator hardware.
            Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (mVibrator == null || !mVibrator.hasVibrator()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否低于EMUI10.1
     *
     * @return 是否低于EMUI10.1
     */
    public static boolean isBelowEmuiTenOne() {
        return false;
    }

    /**
     * isEmuiEleven
     *
     * @return 是否为EmuiEleven
     */
    public static boolean isEmuiEleven() {
        return true;
    }

    /**
     * 是否开启了 hicall 功能
     *
     * @return true ： 打开     false ：关闭
     **/
    public static boolean isHicallEnable() {
        return false;
    }

    /**
     * 判断是否支持 hicall
     *
     * @return boolean
     */
    public static boolean isSupportHicall() {
        return false;
    }
}
