/*
 * Static helpers that answer device and system questions for the voice UI: region and product
 * system properties, audio-HAL wake-up capabilities, telephony call state, screen and fold
 * geometry, and which activity is on top. Top-activity checks all go through activityRunTop, which
 * asks DmVaUtils for the top component; the main-screen and float-ball checks build on it.
 * Process-wide state is sIsInitFlag for the one-time post-agreement init, plus MemoryCache keys:
 * "isTopFullscreen" is written by setTopFullscreen and removed by clearTopFullscreen, and
 * "isFsResumed" is read here. It also provides a one-second countdown Flowable and a migration of
 * two stored timestamps from old keys to new ones.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Binder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivitySplitterImplEx;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.Build;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.telephony.MSimTelephonyManager;
import com.hihonor.android.util.HwNotchSizeUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;
import com.hihonor.magicvoice.fwk.android.os.SystemPropertiesFwk;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.IaConstants;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.startup.MagicFloatActivity;
import com.hihonor.magicvoice.voiceui.R;
import com.hihonor.magicvoice.voiceui.common.base.AbstractLockBaseActivity;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * VaUtils
 *
 */
public final class VaUtils {
    public static final String TAG = "VaUtils";

    public static final int SCREEN_UNFOLD_SHOW = 1;

    public static final int MAIN_SCREEN_SHOW = 2;

    /**
     * Matches any single non-digit character, so replacing every match with "" keeps only digits,
     * e.g. "10.2.1" becomes "1021".
     */
    public static final Pattern VERSION_REGULAR_RULES = Pattern.compile("[^0-9]");

    /**
     * Two slots, x then y, filled by View.getLocationInWindow in isContainPoint.
     */
    private static final int POINT_ARRAY_SIZE = 2;

    /**
     * One of the two ro.config.hw_optb values that isChinaVersion accepts; the other is 0.
     */
    private static final int RO_CONFIG_HW_OPTB_CHINA = 156;

    // 无效的尺寸
    private static final int INVALID_SIZE = -1;

    // 自由窗口模式
    private static final int WINDOWING_MODE_FREEFORM = 102;

    private static final int ACTIVITY_NUM = 4;

    /**
     * Evaluated once when the class loads, so isSupportHonor never sees a later change to the
     * property.
     */
    private static final boolean IS_SUPPORT_HONOR = isHonorProduct();

    /**
     * Read through isSupportSmartKey and OR-ed with IS_SUPPORT_HONOR in isSupportHonor.
     */
    private static boolean sIsSupportSmartkey = false;

    /**
     * Marks that initAfterAgreement has passed its privacy check, so later calls return early.
     */
    private static boolean sIsInitFlag = false;

    /**
     * Package names compared with the top activity's package in setTopFullscreen; a match sets the
     * fullscreen flag even when the window manager does not report a fullscreen top window.
     */
    private static final List<String> NAVI_PACKAGE_WHILTE_LIST =
            Arrays.asList("com.autonavi.minimap", // 高德地图
                    "com.baidu.BaiduMap", // 百度地图
                    "com.tencent.map", // 腾讯地图
                    "com.sogou.map.android.maps"); // 搜狗地图
    // 在 onPause 中不需要
    private static final List<String> IGNORE_ACTIVITYS_ON_PAUSE =
            Arrays.asList("com.hihonor.magicvoice.startup.MagicVoiceActivity",
                    "com.hihonor.magicvoice.ui.quickcall.VoiceCommandActivity", // 快捷语音
                    "com.hihonor.magicvoice.drivemode.ui.main.activity.DriveModeMainActivity", // 驾驶模式主界面
                    "com.tencent.qqmusic.third.ActiveActivity",
                    "com.hihonor.magicvoice.phoneaction.music.qqmusic.CallbackActivity", // 来自QQ音乐
                    "com.android.mediacenter.openability.interaction.LauncherActivity");

    /**
     * Only static members; no instances are made.
     */
    private VaUtils() {
    }

    /**
     * 判断是否为中国大陆版本，是返回true，
     *
     * @return boolean true/false
     */
    public static boolean isChinaVersion() {
        // Default 0 means a device without the property is treated as matching.
        int roOptb = SystemPropertiesFwk.getInt("ro.config.hw_optb", 0);
        // E.g. 156 gives true, 0 gives true, any other value gives false.
        return roOptb == 0 || roOptb == RO_CONFIG_HW_OPTB_CHINA;
    }

    /**
     * 判断是否平板或折叠屏横屏，是返回true。
     *
     * @return boolean true false
     */
    public static boolean isPhoneLandscape() {
        // Display mode 1, the same value as SCREEN_UNFOLD_SHOW, counts as unfolded, and only on a
        // foldable device.
        boolean isFlodExpand =
                FoldScreenManagerFwk.isFoldable()
                        && FoldScreenManagerFwk.getDisplayMode() == 1;
        boolean isTable = IaUtils.isTablet();
        boolean isSquareScreen = IaUtils.isSquareScreen();
        boolean isLandscape = IaUtils.isLandscape();
        // True only when the device is a tablet, an unfolded foldable or a square screen and is
        // currently landscape; an ordinary phone turned sideways gives false.
        boolean isPortrait = (isTable || isFlodExpand || isSquareScreen) && isLandscape;
        MvLog.info(TAG, "isPhoneLandscape:" + isPortrait);
        return isPortrait;
    }

    /**
     * 获取屏幕真实分辨率
     *
     * @return Point
     */
    public static Point getRealScreenPixels() {
        // Uses the application context, so the size is of the default display, not of any activity
        // window.
        Object systemService =
                IAssistantConfig.getInstance().getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // If the service is not a WindowManager the Optional is empty and the returned point stays
        // (0, 0).
        IaUtils.getTargetInstance(systemService, WindowManager.class)
                .ifPresent(
                        windowManager ->
                                windowManager.getDefaultDisplay().getRealSize(point));
        return point;
    }

    /**
     * 获取当前OS 版本 颜色
     *
     * @param context 上下文对象
     * @param attr 传入属性
     * @return 返回颜色
     */
    public static int getThemeColor(Context context, int attr) {
        // 系统主题资源id
        ContextThemeWrapper wrapper =
                new ContextThemeWrapper(context, 33947656);
        // attr is passed to Context.getColor, so it must be a color resource id; it is resolved in
        // the wrapper's fixed theme, not the caller's.
        return wrapper.getColor(attr);
    }

    /**
     * 隐私授权后才调
     */
    public static void initAfterAgreement() {
        MvLog.debug(TAG, "initAfterAgreement");
        // Returns before touching sIsInitFlag, so a call made before agreement does not block a
        // later call after agreement.
        if (!PrivacyUtil.hasPrivacyAgreed()) {
            MvLog.error(TAG, "Privacy is not agreed.");
            return;
        }
        // After the first call that passes the privacy check, every later call stops here and only
        // logs.
        if (sIsInitFlag) {
            MvLog.debug(TAG, "initAfterAgreement finish already.");
            return;
        }
        sIsInitFlag = true;
        MvLog.debug(TAG, "FastSDKEngine init.");
    }

    /**
     * hasActionInSpecialActivity
     *
     * @param action action name
     * @param packageName package name
     * @return boolean
     */
    public static boolean hasActionInSpecialActivity(String action, String packageName) {
        PackageManager packageManager =
                IAssistantConfig.getInstance().getAppContext().getPackageManager();
        // A null packageName leaves the intent implicit, so activities in any package are
        // searched.
        Intent intent = new Intent(action);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        List<ResolveInfo> infos = null;
        if (packageManager != null) {
            // Flags 0 add no extra match options to the query.
            infos = packageManager.queryIntentActivities(intent, 0);
        }
        // A non-null list decides the answer: an empty list returns false without logging. The log
        // below runs only when the manager or the result is null.
        if (infos != null) {
            return !infos.isEmpty();
        }
        MvLog.info(TAG, "action " + action + "is not exist in:" + packageName);
        return false;
    }

    /**
     * 是否是Pc模式
     *
     * @return 是pc模式返回true
     */
    public static boolean isPcCastModeSet() {
        // Property default false, so devices without it are not in PC mode.
        boolean result = SystemPropertiesFwk.getBoolean("hw.pc.cast.mode", false);
        MvLog.debug(TAG, "isPcCastModeSet :" + result);
        return result;
    }

    /**
     * forceToExitApp
     */
    public static void forceToExitApp() {
        // Kills the own process at once; no activity finishing or lifecycle callbacks run first.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 判断是否为当前主用户
     *
     * @return 是否为当前主用户
     */
    public static boolean isMainUser() {
        // Compares the foreground user id with the owner's id, so secondary and guest users get
        // false.
        return ActivityManagerEx.getCurrentUser()
                == UserHandleEx.getIdentifier(UserHandleEx.OWNER);
    }

    /**
     * 判断是否支持语音唤醒
     *
     * @return 返回true是主用户，false不是
     */
    public static boolean isSupportWakeup() {
        // Both must hold: the caller is the main user, and the config reports sound-trigger
        // support for the app context.
        boolean isSupport =
                isMainUser()
                        && IAssistantConfig.withSoundTrigger(
                                IAssistantConfig.getInstance().getAppContext());
        return isSupport;
    }

    /**
     * 是否支持自由唤醒
     *
     * @return true:支持自由唤醒, false:不支持自由唤醒
     */
    public static boolean isSupportFreeWakeup() {
        Object systemService =
                IAssistantConfig.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // The instanceof check also covers a null service, which goes to the else branch.
        if (systemService instanceof AudioManager) {
            final String key = "audio_capability#freewakeup_version";
            String param = ((AudioManager) systemService).getParameters(key);
            // Any non-empty capability value counts as support, whatever version it names; the
            // main-user check follows.
            final boolean isSupport = !"".equals(param) && isMainUser();

            return isSupport;
        } else {
            MvLog.error(TAG, "isSupportFreeWakeup::Can't get AudioManager instance");
            return false;
        }
    }

    /**
     * 是否支持增强一句话
     *
     * @return true:支持自由唤醒, false:不支持自由唤醒
     */
    public static boolean isSupportFreeWakeupV2() {
        // Only the exact string "2.0" counts; e.g. "1.0" or "2.1" gives false.
        final String wakeupVerHigh = "2.0";
        final String key = "audio_capability#freewakeup_version";
        Object systemService =
                IAssistantConfig.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (systemService instanceof AudioManager) {
            String param = ((AudioManager) systemService).getParameters(key);
            MvLog.error(TAG, "wakeupV2 : " + param);
            return wakeupVerHigh.equals(param) && isMainUser();
        } else {
            MvLog.error(TAG, "isSupportFreeWakeup::Can't get AudioManager instance");
            return false;
        }
    }

    /**
     * 是否关闭增强一句话
     *
     * @return true:暂不支持增强一句话, false:支持增强一句话
     */
    public static boolean isOneshotDisable() {
        final String key = "audio_capability#oneshot_disable";
        Object systemService =
                IAssistantConfig.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
        if (systemService instanceof AudioManager) {
            String param = ((AudioManager) systemService).getParameters(key);
            MvLog.info(TAG, "OneshotDisable : " + param);
            // Only the exact lower-case string "true" disables; any other value, including empty,
            // gives false.
            return "true".equals(param);
        } else {
            MvLog.error(TAG, "isSupportFreeWakeup::Can't get AudioManager instance");
            return false;
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param mActivity 需要设置 Activity
     */
    public static void setStatusBarBackgroundColor(Activity mActivity) {
        // invalid
        if (mActivity == null) {
            return;
        }
        // The translucent-status flag must be cleared, or the color set on the next call does not
        // show on the status bar.
        mActivity
                .getWindow()
                .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 系统主题资源id
        ContextThemeWrapper wrapper =
                new ContextThemeWrapper(mActivity, 33947656);
        // The app's color resource is resolved in the wrapper's fixed theme, the same one
        // getThemeColor uses.
        mActivity.getWindow().setStatusBarColor(wrapper.getColor(R.color.attr_text_color_background));
    }

    /**
     * isSplitMode
     *
     * @param activity activity
     * @return boolean
     */
    public static boolean isSplitMode(Activity activity) {
        // A new splitter helper is built on each call; nothing is cached.
        IHwActivitySplitterImplEx mInstance = new IHwActivitySplitterImplEx(activity, false);
        return mInstance.isSplitMode();
    }

    /**
     * 获取当前通话状态，用于是否通话中
     *
     * @return 返回通话状态，如果异常，返回false
     */
    public static boolean isCallRinging() {
        return IaUtils.getTargetInstance(
                        IAssistantConfig.getInstance()
                                .getAppContext()
                                .getSystemService(Context.TELEPHONY_SERVICE),
                        TelephonyManager.class)
                .map(
                        telephonyManager -> {
                            try {
                                int callState = telephonyManager.getCallState();
                                // Off-hook, an active or dialing call, also returns true, so the
                                // result means "in a call or ringing", not only ringing.
                                return callState == TelephonyManager.CALL_STATE_RINGING
                                        || callState == TelephonyManager.CALL_STATE_OFFHOOK;
                            } catch (SecurityException e) {
                                MvLog.warn(TAG, "getCallState SecurityException");
                                return false;
                            }
                        })
                .orElse(false);
    }

    /**
     * 判断是否刘海屏
     *
     * @return 是刘海屏返回true
     */
    public static boolean hasNotchInScreen() {
        boolean hasNotchScreen = HwNotchSizeUtil.hasNotchInScreen();
        MvLog.info(TAG, "hasNotchInScreen " + hasNotchScreen);
        return hasNotchScreen;
    }

    /**
     * 获取刘海高度
     *
     * @return 返回刘海尺寸
     */
    public static int[] getNotchSize() {
        int[] notchSize = HwNotchSizeUtil.getNotchSize();
        MvLog.info(TAG, "getNotchSize end");
        return notchSize;
    }

    /**
     * 获取china 上下文
     *
     * @param context 传入的数据
     * @return context
     */
    public static Context getLocaleChinaContext(Context context) {
        // A copy of the configuration, so the caller's context resources are not changed.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.CHINA);
        // Layout direction follows the Chinese locale, i.e. left-to-right.
        configuration.setLayoutDirection(Locale.CHINA);
        // Returns a new context; the passed context keeps its own locale.
        return context.createConfigurationContext(configuration);
    }

    /**
     * 设置当前进程的前后台状态
     *
     * @param isForegroundStatus true：主进程设置为前台进程，false：主进程设置为后台进程
     */
    public static void setProcessForeground(boolean isForegroundStatus) {
        try {
            // Outside a binder transaction the calling pid and uid are the own process's, so this
            // log shows whether the call came over IPC.
            MvLog.debug(
                TAG,
                    "CallingPid:"
                            + Binder.getCallingPid()
                            + " CallingUid:"
                            + Binder.getCallingUid()
                            + " myPid:"
                            + android.os.Process.myPid());
            // Changes only the calling thread's priority; a lower value means higher priority, so
            // foreground -19 is well above background -4, and both are above the default 0.
            android.os.Process.setThreadPriority(isForegroundStatus ? -19 : -4);
            // A fresh Binder is the token. If this call throws, the thread priority set above
            // stays in place, because the catch only logs.
            ActivityManagerEx.setProcessForeground(new Binder(), android.os.Process.myPid(), isForegroundStatus);
        } catch (RemoteException | SecurityException e) {
            MvLog.warn(TAG, "Exception occurred: " + e);
        }
    }

    /**
     * 判断是否存在不需要压后台的Activity
     *
     * @return boolean
     */
    public static boolean isPausedByIgnoreActivity() {
        // Exact class-name match of the top activity against IGNORE_ACTIVITYS_ON_PAUSE.
        return VaUtils.isActivityRunTop(IGNORE_ACTIVITYS_ON_PAUSE, true);
    }

    /**
     * 判断正在做顶层显示的Activity是否是期望的Activity.
     *
     * @param expectActivity 期望的Activity类名
     * @param identical true为判断相等，false为判断包含.
     * @return 判断结果
     */
    public static boolean isActivityRunTop(String expectActivity, boolean identical) {
        // activityRunTop returns "" when no top component is known, which the next check turns
        // into false.
        String actualActivity = activityRunTop();
        MvLog.debug(TAG, "isActivityRunTop topActivity:" + actualActivity);
        if (TextUtils.isEmpty(actualActivity)) {
            return false;
        }
        // An empty expectation returns false, although a contains test with "" would match
        // anything.
        if (TextUtils.isEmpty(expectActivity)) {
            return false;
        }
        if (identical) {
            return actualActivity.equals(expectActivity);
        } else {
            // Substring match, e.g. "quickcall" matches
            // "com.hihonor.magicvoice.ui.quickcall.VoiceCommandActivity".
            return actualActivity.contains(expectActivity);
        }
    }

    /**
     * 判断正在做前台显示的Activity是否是期望的Activity.
     *
     * @param expectActivities 期望的Activity类名列表
     * @param identical true为判断相等，false为判断包含.
     * @return 判断结果
     */
    public static boolean isActivityRunTop(List<String> expectActivities, boolean identical) {
        String actualActivity = activityRunTop();
        if (TextUtils.isEmpty(actualActivity)) {
            return false;
        }
        MvLog.debug(TAG, "isActivityRunTop topActivity:" + actualActivity);
        // True if any list entry matches; see isActivitySame.
        return isActivitySame(expectActivities, identical, actualActivity);
    }

    /**
     * 主界面处于前台
     * | 处于顶层 AND 显示在锁屏上
     * | 处于顶层 AND 未锁屏
     * | 已恢复 AND 手机/平板为pc模式
     *
     * @return boolean 是否处于前台
     */
    public static boolean isMagicVoiceFsActivityRunTop() {
        // 锁屏时主界面是否显示在锁屏上
        boolean isShowOnKeyguard = IaActivityManager.getInstance().getMainActivity()
                .filter(AbstractLockBaseActivity::isActivityShowOnKeyguard).isPresent();
        // A one-item list holding the full-screen main activity's class name, compared exactly.
        List<String> actualClasses = new ArrayList<>();
        actualClasses.add(IaConstants.FULL_SCREEN_ACTIVITY_NAME);
        // 是否处于顶层Activity
        boolean isTopActivity = isActivityRunTop(actualClasses, true);
        MvLog.info(TAG, "[isMagicVoiceFsActivityRunTop] isTopActivity is " + isTopActivity +
                " isShowOnKeyguard is " +
                isShowOnKeyguard);
        // Case one: the main screen is on top and shown over the keyguard.
        if (isTopActivity && isShowOnKeyguard) {
            return true;
        }
        // Case two: it is on top and the keyguard is not locked.
        if (isTopActivity && !KeyguardUtil.isKeyguardLocked()) {
            return true;
        }
        // Case three needs "isFsResumed", written elsewhere into MemoryCache; default false when
        // absent.
        boolean isResumed = MemoryCache.get("isFsResumed", false);
        boolean pcModeSet = VaUtils.isPcCastModeSet();
        MvLog.info(TAG, "isResumed: " + isResumed + ", isPcCastModeSet: " + pcModeSet);
        // In PC cast mode a resumed main screen counts as in front even when it is not the
        // reported top activity.
        if (isResumed && pcModeSet) {
            MvLog.info(TAG, "fsActivity resumed and in pc model!");
            return true;
        }
        return false;
    }

    /**
     * 浮球处于前台
     * 浮球显示
     *
     * @return boolean
     */
    public static boolean isMagicFloatActivityRunTop() {
        // Exact match of the float activity's class name against the top activity.
        List<String> actualClasses = new ArrayList<>();
        // 是否处于顶层Activity
        actualClasses.add(MagicFloatActivity.class.getName());
        boolean isTopActivity = isActivityRunTop(actualClasses, true);
        MvLog.info(TAG, "isMagicFloatActivityRunTop isTopActivity is " + isTopActivity);
        return isTopActivity;
    }

    /**
     * 获取正在显示在顶层的的Activity类名.
     *
     * @return Activity类名
     */
    public static String activityRunTop() {
        // Starts as "" so callers can test for no result with TextUtils.isEmpty instead of null.
        String topClassName = "";
        Optional<ComponentName> topActivity = DmVaUtils.getTopActivityComponentName();
        if (topActivity.isPresent()) {
            topClassName = topActivity.get().getClassName();
        }
        return topClassName;
    }

    /**
     * 获取当前可见Activity栈
     *
     * @return 返回Activity栈
     */
    private static Optional<List<ActivityManager.RunningTaskInfo>> getActivityVisible() {
        try {
            List<ActivityManager.RunningTaskInfo> tasks = ActivityManagerEx.getVisibleTasks();
            return Optional.ofNullable(tasks);
        } catch (NoSuchMethodError exp) {
            // 由于做兼容处理，其他产品无此方法，此时会报错，捕获处理
            MvLog.warn(TAG, "getActivityVisible NoSuchMethodError");
        }
        return Optional.empty();
    }

    /**
     * 获取当前真实屏幕的宽度，屏幕横向为宽度
     *
     * @return 屏幕宽度
     */
    public static int getScreenWidth() {
        // getSize gives the display area available to apps, which can be smaller than getRealSize;
        // 0 when no WindowManager is available.
        return IaUtils.getTargetInstance(
                        IAssistantConfig.getInstance()
                                .getAppContext()
                                .getSystemService(Context.WINDOW_SERVICE),
                        WindowManager.class)
                .map(
                        wm -> {
                            Display display = wm.getDefaultDisplay();
                            Point outSize = new Point();
                            display.getSize(outSize);
                            return outSize.x;
                        })
                .orElse(0);
    }

    /**
     * dp2px
     *
     * @param context 上下文对象
     * @param dp dp
     * @return 返回px
     */
    public static int dp2px(Context context, float dp) {
        // A null context gives 0, the same as missing display metrics.
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        // Density stays 0 when resources or metrics are missing, and the check below then keeps px
        // at 0.
        float density = 0.0F;
        if (resources != null) {
            DisplayMetrics metrics = resources.getDisplayMetrics();
            if (metrics != null) {
                density = metrics.density;
            }
        }
        int px = 0;
        if (density != 0.0F) {
            // Rounded to the nearest pixel, e.g. 16dp at density 2.75 is 44.0, giving 44.
            px = Math.round(dp * density);
        }
        return px;
    }

    /**
     * 是否禁用唤醒词
     *
     * @return 是否禁用唤醒词
     */
    public static boolean isDisableTriggerWord() {
        // Default false, so the trigger word is enabled unless the property says "true".
        return SystemPropertiesFwk.getBoolean("ro.config.disable_trigger_word", false);
    }

    /**
     * 是否安装双卡
     *
     * @return 是否安装双卡
     */
    private static boolean isMultiSim() {
        MSimTelephonyManager mSimTelephonyManager = MSimTelephonyManager.getDefault();
        try {
            // Looks up a public method on the runtime class of the default manager; a result that
            // is not a Boolean falls through to false.
            Method getMultiSimEnabled = mSimTelephonyManager.getClass().getMethod("isMultiSimEnabled");
            Object multiSimEnabledObj = getMultiSimEnabled.invoke(mSimTelephonyManager);
            if (multiSimEnabledObj instanceof Boolean) {
                return (boolean) multiSimEnabledObj;
            }
        } catch (NoSuchMethodException e) {
            // A missing method returns false at once; the other two reflection errors are logged
            // and reach the final false.
            MvLog.error(TAG, "NoSuchMethodException");
            return false;
        } catch (IllegalAccessException | InvocationTargetException e) {
            MvLog.error(TAG, "IllegalAccessException ");
        }
        return false;
    }

    /**
     * 获取电话状态
     *
     * @param context 上下文对象
     * @return 获取电话状态
     */
    public static int getCallState(Context context) {
        int callState = 0;
        if (VaUtils.isMultiSim()) {
            // 双卡
            try {
                // The dual-SIM path loads the manager class by name and reads each slot's state by
                // reflection.
                Class cls = Class.forName("android.telephony.MSimTelephonyManager");
                Method getDefaultMethod = cls.getDeclaredMethod("getDefault", (Class<?>[]) null);
                // getDefault is static, so it is invoked with a null receiver.
                Object object = getDefaultMethod.invoke(null, (Object[]) null);
                Method getCallStateMethod = cls.getDeclaredMethod("getCallState", int.class);
                // Slots 0 and 1 are queried; the two states are merged by getPhoneState.
                Object state0 = getCallStateMethod.invoke(object, 0);
                Object state1 = getCallStateMethod.invoke(object, 1);
                // If either result is not an Integer, callState keeps its initial 0.
                if (state0 instanceof Integer && state1 instanceof Integer) {
                    callState = getPhoneState((int) state0, (int) state1);
                }
            } catch (ExceptionInInitializerError
                    | ClassNotFoundException
                    | IllegalAccessException
                    | IllegalArgumentException
                    | NoSuchMethodException
                    | InvocationTargetException ex) {
                MvLog.warn(TAG, "getCallState error");
                // Any reflection or linkage failure returns 0, the same value as
                // TelephonyManager.CALL_STATE_IDLE.
                return 0;
            } catch (LinkageError le) {
                MvLog.warn(TAG, "getCallState error");
                return 0;
            }
        } else {
            // 单卡
            callState = IaUtils.getTargetInstance(
                            context.getSystemService(Context.TELEPHONY_SERVICE),
                            TelephonyManager.class)
                    .map(TelephonyManager::getCallState)
                    .orElse(TelephonyManager.CALL_STATE_IDLE);
        }

        return callState;
    }

    /**
     * 获取电话状态
     *
     * @param state0 卡0状态
     * @param state1 卡1状态
     * @return 合并两张卡后的通话状态
     */
    private static int getPhoneState(int state0, int state1) {
        // SIM0或SIM1只要有一个来电，则返回来电状态
        if (state0 == TelephonyManager.CALL_STATE_RINGING
                || state1 == TelephonyManager.CALL_STATE_RINGING) {
            // Ringing on either slot wins, e.g. slot 0 off-hook and slot 1 ringing gives ringing.
            return TelephonyManager.CALL_STATE_RINGING;
        }
        // SIM0或SIM1有一个在通话状态
        if (state0 == TelephonyManager.CALL_STATE_OFFHOOK
                || state1 == TelephonyManager.CALL_STATE_OFFHOOK) {
            // With no ringing, off-hook on either slot gives off-hook.
            return TelephonyManager.CALL_STATE_OFFHOOK;
        }
        // SIM0或SIM1其一为IDLE，另外则不管什么状态，最后返回IDLE
        if (state0 == TelephonyManager.CALL_STATE_IDLE || state1 == TelephonyManager.CALL_STATE_IDLE) {
            // Every other combination, idle or not, ends as idle.
            return TelephonyManager.CALL_STATE_IDLE;
        }
        return TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * 获取当前真实屏幕的高度，屏幕纵向为高度
     *
     * @return 屏幕高度
     */
    public static int getScreenHeight() {
        return IaUtils.getTargetInstance(
                        IAssistantConfig.getInstance()
                                .getAppContext()
                                .getSystemService(Context.WINDOW_SERVICE),
                        WindowManager.class)
                .map(
                        wm -> {
                            Display display = wm.getDefaultDisplay();
                            Point outSize = new Point();
                            // getRealSize includes the system bars, so this is the full physical
                            // height in the current orientation.
                            display.getRealSize(outSize);
                            return outSize.y;
                        })
                .orElse(0);
    }

    /**
     * 是否为指定品牌产品或支持智慧按键
     *
     * @return 是否支持
     */
    public static boolean isSupportHonor() {
        // True if either the product property or the smart-key flag holds.
        return IS_SUPPORT_HONOR || isSupportSmartKey();
    }

    /**
     * 根据系统属性判断是否为指定品牌产品
     *
     * @return true-属性值为true
     */
    public static boolean isHonorProduct() {
        String result =
                SystemPropertiesFwk.get("ro.config.hw_vassistant_honor", "");
        // Only the exact value "true" counts; the default "" gives false.
        return "true".equals(result);
    }

    private static boolean isSupportSmartKey() {
        return sIsSupportSmartkey;
    }

    /**
     * 获取状态栏高度
     *
     * @return 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        // 0 serves as the fallback resource id and as the returned height whenever the lookup
        // fails.
        int statusBarHeightId = 0;
        try {
            // The internal dimension class is loaded by reflection and an instance is created,
            // then the field is read from it.
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            Object height = field.get(dimenInstance);
            if (height instanceof Integer) {
                // The field value is a dimension resource id, converted to pixels next with the
                // app context's resources.
                statusBarHeightId = (int) height;
                return IAssistantConfig.getInstance()
                        .getAppContext()
                        .getResources()
                        .getDimensionPixelSize(statusBarHeightId);
            }
            // A field value that is not an Integer returns 0.
            return statusBarHeightId;
        } catch (ClassNotFoundException ex) {
            MvLog.error(TAG, "com.android.internal.R$dimen not found");
        } catch (InstantiationException | NoSuchFieldException | IllegalAccessException e) {
            MvLog.error(TAG, "getStatusBarHeight error");
        }
        return statusBarHeightId;
    }

    /**
     * 根据坐标判断该view 是否可见
     *
     * @param view 需要判断是否包含
     * @param x 横坐标
     * @param y 纵坐标
     * @return 是否有效
     */
    public static boolean isContainPoint(View view, float x, float y) {
        // INVISIBLE and GONE views both return false before any geometry is read.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            MvLog.warn(TAG, "isContainPoint, false, view " + view + " is NOT VISIBLE.");
            return false;
        }

        int[] location = new int[POINT_ARRAY_SIZE];
        // Window coordinates, so the x and y passed in must also be in the window's coordinate
        // space.
        view.getLocationInWindow(location);
        RectF viewArea =
                new RectF(
                        location[0],
                        location[1],
                        location[0] + view.getWidth(),
                        location[1] + view.getHeight());
        // RectF.contains treats left and top as inside and right and bottom as outside, and an
        // empty rectangle contains nothing.
        boolean contain = viewArea.contains(x, y);
        MvLog.debug(
                TAG,
                "containPonit, "
                        + view
                        + (contain ? " contains (" : " NOT contains (")
                        + x
                        + ", "
                        + y
                        + "). viewArea="
                        + viewArea);
        return contain;
    }

    /**
     * 实现倒计时效果
     *
     * @param during 延时
     * @return 计时结果
     */
    public static Flowable<Integer> countdown(int during) {
        // A negative duration is clamped to 0, which gives a single emission of 0.
        if (during < 0) {
            during = 0;
        }
        // Effectively final copy so the lambda below can capture it.
        final int time = during;
        // Emits immediately, then once per second; interval ticks on RxJava's computation
        // scheduler by default, and observeOn delivers each value on the main thread.
        return Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread()) // 指定subscribe()发生的线程
                .observeOn(AndroidSchedulers.mainThread()) // 指定Subscriber的回调发生的线程
                .map(
                        aLong -> {
                            MvLog.debug(TAG, "call: " + String.valueOf(aLong));
                            // Turns the tick count into the remaining seconds, e.g. with during 3
                            // the values are 3, 2, 1, 0.
                            return time - aLong.intValue();
                        })
                .take(time + 1);
    }

    /**
     * Activity是否是自由窗口模式
     *
     * @param activity 需要判定Activity对象
     * @return 是否是自由窗口模式
     */
    public static boolean isFloatWindow(Activity activity) {
        // Both must hold: MAGIC_SDK_INT at least 31 and a window mode equal to
        // WINDOWING_MODE_FREEFORM. Short-circuiting keeps the mode query off older SDK levels.
        return (Build.VERSION.MAGIC_SDK_INT >= 31
                && ActivityManagerEx.getActivityWindowMode(activity) == WINDOWING_MODE_FREEFORM);
    }

    /**
     * 获取当前窗口高度
     *
     * @param activity 当前Activity对象
     * @return 窗口高度
     */
    public static int getWindowHeight(Activity activity) {
        if (activity == null) {
            // A null activity gives 0, while a missing DisplayMetrics gives INVALID_SIZE (-1), so
            // callers can tell the two apart.
            return 0;
        }

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

        if (displayMetrics == null) {
            MvLog.warn(TAG, "getDisplayMetrics failed!");
            return INVALID_SIZE;
        }
        // Taken from the activity's own resources, not from the application context.
        return displayMetrics.heightPixels;
    }

    /**
     * 获取来电拨打策略关闭栏描述语
     *
     * @param context 上下文对象
     * @return 来电拨打策略关闭栏描述语
     */
    public static String getIncommingCallControlTips(Context context) {
        MvLog.debug(TAG, "getIncommingCallControlTips()");
        if (context == null) {
            // A null context gives an empty string.
            return "";
        }
        final int adapterPostion = 0;
        final int cancelPostion = 1;
        int currentLang = ZiriUtil.getCurrentLang();
        String[] fullscreenString;
        // 0 为中文
        if (currentLang != 0) {
            fullscreenString = context.getResources().getStringArray(R.array.receivecall_cmds_en);
        } else {
            fullscreenString = context.getResources().getStringArray(R.array.receivecall_cmds);
        }
        // The first two array entries fill the summary's two format arguments, so each array needs
        // at least two items.
        return context.getString(
                R.string.incoming_outgoing_call_control_summary,
                fullscreenString[adapterPostion],
                fullscreenString[cancelPostion]);
    }

    /**
     * 设置顶层全屏标志
     */
    public static void setTopFullscreen() {
        // While the float ball is active nothing changes, so any flag already stored stays.
        if (AppAdapter.getInstance().isFloatBallActive()) {
            MvLog.info(TAG, "is float no need setTopFullscreen");
            return;
        }
        // With the main screen in front, the flag is removed rather than set.
        if (isMagicVoiceFsActivityRunTop()) {
            MemoryCache.remove("isTopFullscreen");
            MvLog.info(TAG, "is FsActivity no need setTopFullscreen");
            return;
        }
        // 锁屏状态下不设置
        boolean isKeyguardLocked = KeyguardUtil.isKeyguardLocked();
        // While locked, the stored flag is left as it is.
        if (isKeyguardLocked) {
            MvLog.info(TAG, "keyguard lock status");
            return;
        }
        boolean isTopFullscreen = WindowManagerEx.isTopFullscreen();
        String topActivity = DmVaUtils.getTopActivityPackageName();
        // 包括高德地图
        boolean hasNaviPkg = NAVI_PACKAGE_WHILTE_LIST.contains(topActivity);
        MvLog.info(TAG, "setTopFullscreen: " + isTopFullscreen + ", " + hasNaviPkg);
        // The flag is only ever set to true here; it is cleared through clearTopFullscreen or the
        // removal above.
        if (isTopFullscreen || hasNaviPkg) {
            MemoryCache.put("isTopFullscreen", true);
        }
    }

    /**
     * 清除全屏标志
     */
    public static void clearTopFullscreen() {
        // Same float-ball guard as setTopFullscreen, so the flag survives while the float ball is
        // active.
        if (AppAdapter.getInstance().isFloatBallActive()) {
            MvLog.info(TAG, "no need clearTopFullscreen");
            return;
        }
        MvLog.info(TAG, "clearTopFullscreen");
        MemoryCache.remove("isTopFullscreen");
    }

    /**
     * getOrientation
     *
     * @param context context
     * @return int
     */
    public static int getOrientation(Context context) {
        MvLog.debug(TAG, "getOrientation");
        // Returns the Configuration orientation constant, e.g. ORIENTATION_PORTRAIT or
        // ORIENTATION_LANDSCAPE.
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * isFoldable
     *
     * @return boolean
     */
    public static boolean isFoldable() {
        boolean isFold = false;
        try {
            // The framework class is referenced only inside the private helper, so a missing class
            // raises NoClassDefFoundError on this call and is caught here, giving false.
            isFold = getFoldScreenIsFoldable();
        } catch (NoClassDefFoundError e) {
            MvLog.error(TAG, "HwFoldScreenManagerEx NoClassDefFoundError");
        }
        MvLog.debug(TAG, "is Foldable" + isFold);
        return isFold;
    }

    /**
     * getDisplayMode
     *
     * @return int
     */
    public static int getDisplayMode() {
        // Stays 0 when the device is not foldable or the framework class is missing.
        int curScreen = 0;
        MvLog.debug(TAG, "getDisplayMode");
        try {
            // isFoldable handles its own error; this catch covers getFoldScreenDisplayMode.
            if (isFoldable()) {
                curScreen = getFoldScreenDisplayMode();
            }
        } catch (NoClassDefFoundError e) {
            MvLog.error(TAG, "HwFoldScreenManagerEx NoClassDefFoundError");
        }
        MvLog.debug(TAG, "getDisplayMode:" + curScreen);
        return curScreen;
    }

    /**
     * getFoldScreenIsFoldable
     *
     * @return boolean
     */
    private static boolean getFoldScreenIsFoldable() {
        return HwFoldScreenManagerEx.isFoldable();
    }

    /**
     * getFoldScreenDisplayMode
     *
     * @return int
     */
    private static int getFoldScreenDisplayMode() {
        return HwFoldScreenManagerEx.getDisplayMode();
    }

    /**
     * 是否是镜像
     *
     * @return 是镜像
     */
    public static boolean isMirrorLanguage() {
        Locale locale = Locale.getDefault();
        // True for right-to-left locales, such as Arabic or Hebrew.
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 启动悬浮界面服务
     *
     * @param context 上下文对象
     */
    public static void startFloatUiActivity(Context context) {
        MvLog.debug(TAG, "startFloatUiActivity");
        Intent intentService = new Intent();
        // Mode 11 and the skip-guide flag are read by the receiving service.
        intentService.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 11);
        intentService.putExtra("skip_guide_page", true);
        intentService.setAction("com.hihonor.magicvoice.services.STARTASSISTANT");
        // The explicit package limits delivery to a service in that package; startService on
        // Android requires an explicit intent.
        intentService.setPackage("com.hihonor.magicvoice");
        context.startService(intentService);
    }

    /**
     * isActivitySame
     *
     * @param expectActivities 期望结果
     * @param identical true为判断相等，false为判断包含
     * @param actualActivity 实际结果
     * @return boolean
     */
    private static boolean isActivitySame(
            List<String> expectActivities, boolean identical, String actualActivity) {
        // The first match returns true; an empty list returns false.
        for (String s : expectActivities) {
            if (identical) {
                if (actualActivity.equals(s)) {
                    return true;
                }
            } else {
                if (actualActivity.contains(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 更新Settings/db 配置值
     */
    public static void updateDbSettings() {
        // Runs both key migrations in turn; each can be run again without harm, since an old key
        // set to 0 is skipped.
        updateSwitchCoordinateDeviceTime();
        updateReduceCoordinatePriorityTime();
    }

    /**
     * tryHandlePhoneBookModeText
     *
     * @param intent intent
     */
    public static void tryHandlePhoneBookModeText(Intent intent) {
        if (intent == null) {
            MvLog.info(VaUtils.TAG, "mNewStartIntent is null");
            return;
        }
        // 检查
        if (!isStartFromPhoneBook(intent)) {
            MvLog.info(VaUtils.TAG, "mNewStartIntent not has key:START_CALL");
            return;
        }
        // 取
        String text = SecureIntentUtil.getSecureIntentString(intent, "startCall");
        // 清除
        intent.removeExtra("startCall");
        // 处理
        if (!TextUtils.isEmpty(text)) {
            MvLog.info(VaUtils.TAG, "[handlePhoneBookModeText] got value");
            // Only non-empty text starts a text recognition.
            PlatformAppMgr.RECOGNIZE.startTextRecognize(text, false);
        }
    }

    /**
     * isStartFromPhoneBook
     *
     * @param intent intent
     * @return boolean
     */
    public static boolean isStartFromPhoneBook(Intent intent) {
        boolean result = false;
        // Only the key's presence counts; an extra whose value is null or empty still returns
        // true.
        if (intent != null && intent.hasExtra("startCall")) {
            result = true;
        }
        MvLog.info(VaUtils.TAG, "isFromPhoneBook? " + result);
        return result;
    }

    // 刷新切换协同设备的时间
    private static void updateSwitchCoordinateDeviceTime() {
        // 查询新旧字段数值
        long time = PlatformAppMgr.Storage.APP_SHARE.getLong("allscene.switchdevice", 0L);
        // 0, the default, means the old key is unset or already migrated.
        MvLog.debug(TAG, "oldTime :" + time);
        // 旧字段有值，需更新
        if (time != 0) {
            // A non-zero old value is copied to the new key, then the old key is set to 0 so the
            // copy happens only once.
            boolean isUpdateNew =
                    PlatformAppMgr.Storage.APP_SHARE.set(
                            "key_switch_coordinate_device_time",
                            time);
            // 更新为不可用
            boolean isUpdateOld = PlatformAppMgr.Storage.APP_SHARE.set("allscene.switchdevice", 0L);
            MvLog.info(
                    TAG,
                    "updateSwitchCoordinateDeviceTime() isUpdateNew :"
                            + isUpdateNew
                            + "isUpdateOld :"
                            + isUpdateOld);
        }
        // -1 marks a missing new key, which is then created as 0; e.g. old 0 and new missing
        // leaves the new key at 0.
        long newKeyValue = PlatformAppMgr.Storage.APP_SHARE.getLong("key_switch_coordinate_device_time",
            -1L);
        if (newKeyValue == -1) {
            PlatformAppMgr.Storage.APP_SHARE.set("key_switch_coordinate_device_time", 0L);
        }
    }

    // 刷新降低协同优先级的时间
    private static void updateReduceCoordinatePriorityTime() {
        // 查询新旧字段数值
        long time = PlatformAppMgr.Storage.APP_SHARE.getLong("allscene.lowerPriority", 0L);
        MvLog.debug(TAG, "oldTime :" + time);
        // 旧字段有值，需更新
        if (time != 0) {
            // Same copy-then-zero migration for the priority time key.
            boolean isUpdateNew =
                    PlatformAppMgr.Storage.APP_SHARE.set(
                            "key_reduce_coordinate_priority_time",
                            time);
            // 更新为不可用
            boolean isUpdateOld = PlatformAppMgr.Storage.APP_SHARE.set("allscene.lowerPriority", 0L);
            MvLog.info(
                    TAG,
                    "updateReduceCoordinatePriorityTime() isUpdateNew :"
                            + isUpdateNew
                            + "isUpdateOld :"
                            + isUpdateOld);
        } else {
            // Here the new key is set to 0 only when there was nothing to migrate and the key is
            // missing.
            long newKeyValue = PlatformAppMgr.Storage.APP_SHARE.getLong(
                "key_reduce_coordinate_priority_time", -1L);
            if (newKeyValue == -1) {
                PlatformAppMgr.Storage.APP_SHARE.set("key_reduce_coordinate_priority_time", 0L);
            }
        }
    }

    /**
     * 判断是否是国内版
     *
     * @return 是否是国内版
     */
    public static boolean isChinaArea() {
        // Returns true on every device; unlike isChinaVersion, it reads no property.
        return true;
    }
}
