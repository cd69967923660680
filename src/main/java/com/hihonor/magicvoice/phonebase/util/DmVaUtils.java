/*
 * Collects static helpers the assistant app uses to inspect and steer other apps on the device. It
 * reads the foreground task, maps a spoken app name to a launcher package, checks install, enable
 * and process state, brings a task forward or removes it, and fires system intents for shutdown,
 * reboot, screen recording and scrolling screenshots. Most task queries go through
 * getRunningTasks(int), which takes the ActivityManager from the application context held by
 * IAssistantConfig, so that singleton must already hold a context. Two call-time listeners are set
 * and cleared as a pair, and outcomes of device operations are passed to CommonOperationReport as
 * result codes.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.NetworkUtil;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.HwRecentTaskInfoEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.pc.HwPCManagerEx;
import com.hihonor.android.pgmng.plug.PowerKit;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.ListUtils;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * A static-only holder. Apart from the package lists filled in the static initializer it keeps no
 * state of its own, so anything carried between calls lives in system services or in the manager
 * singletons it calls.
 */
public class DmVaUtils {


    private static final String TAG = "DmVAUtils";

    /**
     * Upper bound passed to getRunningTasks when a whole-task search is needed. Tasks beyond the
     * 100 most recent are invisible to pushRunningAppToFront, getTaskIdByPackageName, isAppRunning
     * and moveToFront.
     */
    private static final int APPLICATION_RUNNING_NUM = 100;

    public static final String HUA_WEI_PHONE = "com.android.phone";

    /**
     * Also added to ISSYSTEM_APPLIST in the static block, so isSystemApp returns true for this
     * package.
     */
    public static final String HUA_WEI_TIPS = "com.hihonor.tips";

    public static final String EXT_FROM_SKILLGROUP = "from-skill-group";

    /**
     * Extra key that shutDownDevice sets to true on its shutdown request intent. The receiver
     * reads the string value, not the constant's name.
     */
    private static final String IS_SHUTDOWN_AND_NO_REBOOT_CHARGE_FLAG = "is_shutdown_and_no_reboot_change_flag";

    /**
     * Result code passed to CommonOperationReport.setDialogResult when starting the shutdown
     * activity throws. A successful start records "1" instead.
     */
    public static final String FAIL_SHUTDOWN = "36";

    /**
     * 录屏失败
     */
    public static final String FAIL_RECORDSCREEN = "37";

    /**
     * 滚动截屏失败
     */
    public static final String FAIL_SCROLLSCREENSHOT = "38";

    /**
     * Sentinel id returned by getTaskIdByPackageName when inputs are invalid, the service is
     * missing or no task matches. When closeAppByPackageName sees it, the broadcast omits the task
     * id extra.
     */
    private static final int TASK_ID_NOT_FOUND = -1;

    private static final int MAX_TASK_NUM_TEN = 10;

    /**
     * Only the two most recent tasks are read when the assistant itself is on top. That is enough
     * to see the one task directly beneath it.
     */
    private static final int MAX_TASK_NUM_TWO = 2;

    private static final int MAX_RECENT_APP = 10;

    private static final int DELAY_TIME = 1000;

    /**
     * Initial capacity of the output lists that isPreferredPkg hands to getPreferredActivities.
     * The lists still grow if more entries come back.
     */
    private static final int DEF_ARRAY_LIST_SIZE = 10;

    private static final String METADATA_CONTENTTYPE = "contentType";

    /**
     * Backs isAppNeedRestart. The list is filled once in the static block and afterwards only
     * read, with contains doing an exact, case-sensitive match.
     */
    private static final List<String> NEED_RESTART_APPLIST = new ArrayList<>(0);

    private static final List<String> NOCLOSE_APPLIST = new ArrayList<>(0);

    /**
     * Backs isSystemApp. Membership in this fixed list, not the package's real install flags,
     * decides the answer.
     */
    private static final List<String> ISSYSTEM_APPLIST = new ArrayList<>(0);

    /**
     * Lookups in this class return this value instead of null when nothing is found. Callers
     * therefore test for emptiness rather than null.
     */
    private static final String EMPTY_STRING = "";

    static {
        // Entries are plain package names. Their order has no effect because these lists are only
        // queried through contains.
        NEED_RESTART_APPLIST.add("com.autonavi.minimap");

        NEED_RESTART_APPLIST.add("com.tencent.qqmusic");

        NEED_RESTART_APPLIST.add("com.baidu.BaiduMap");

        NEED_RESTART_APPLIST.add("com.tencent.qqlive");

        NEED_RESTART_APPLIST.add("com.tencent.map");

        NEED_RESTART_APPLIST.add("ctrip.android.view");

        NEED_RESTART_APPLIST.add("com.hihonor.works");

        NEED_RESTART_APPLIST.add("com.jingdong.app.mall");

        NEED_RESTART_APPLIST.add("com.Qunar");

        NEED_RESTART_APPLIST.add("com.dianping.v1");

        NEED_RESTART_APPLIST.add("com.sdu.didi.psnger");

        NEED_RESTART_APPLIST.add("com.sankuai.meituan");

        NEED_RESTART_APPLIST.add("com.android.browser");

        NEED_RESTART_APPLIST.add("com.UCMobile");

        NEED_RESTART_APPLIST.add("com.hihonor.hwireader");

        NEED_RESTART_APPLIST.add("com.hihonor.betaclub");

        NEED_RESTART_APPLIST.add("com.unionpay");

        NEED_RESTART_APPLIST.add("com.hihonor.vmall");

        NEED_RESTART_APPLIST.add("com.netease.mail");

        NEED_RESTART_APPLIST.add("com.tmall.wireless");

        NEED_RESTART_APPLIST.add("fm.xiami.main");

        NEED_RESTART_APPLIST.add("fm.qingting.qtradio");

        NEED_RESTART_APPLIST.add("com.taobao.taobao");

        NEED_RESTART_APPLIST.add("cn.xuexi.android");

        NEED_RESTART_APPLIST.add("com.tencent.tmgp.sgame");

        NEED_RESTART_APPLIST.add("cmccwm.mobilemusic");

        NEED_RESTART_APPLIST.add("com.qiyi.video");

        NEED_RESTART_APPLIST.add("com.sankuai.meituan.takeoutnew");

        NOCLOSE_APPLIST.add("com.hihonor.magicvoice");

        NOCLOSE_APPLIST.add("com.hihonor.android.launcher");

        NOCLOSE_APPLIST.add("com.android.networkstack");

        NOCLOSE_APPLIST.add("com.hihonor.hwid");

        // Added through a shared constant, so this entry follows whatever value PackageNameConst
        // defines.
        NOCLOSE_APPLIST.add(PackageNameConst.PACKAGE_NAME_DESKCLOCK);

        NOCLOSE_APPLIST.add("android");

        ISSYSTEM_APPLIST.add("com.hihonor.deskclock");

        ISSYSTEM_APPLIST.add("com.hihonor.devicemanager");

        ISSYSTEM_APPLIST.add("com.hihonor.calendar");

        ISSYSTEM_APPLIST.add("com.hihonor.filemanager");

        ISSYSTEM_APPLIST.add("com.android.stk");

        ISSYSTEM_APPLIST.add("com.hihonor.devicefinder");

        ISSYSTEM_APPLIST.add("com.hihonor.cloudmusic");

        ISSYSTEM_APPLIST.add("com.hihonor.magichome");

        ISSYSTEM_APPLIST.add("com.hihonor.calculator");

        ISSYSTEM_APPLIST.add("com.android.soundrecorder");

        ISSYSTEM_APPLIST.add("com.hihonor.notepad");

        ISSYSTEM_APPLIST.add("com.hihonor.android.totemweather");

        ISSYSTEM_APPLIST.add("com.hihonor.phoneservice");

        ISSYSTEM_APPLIST.add("com.hihonor.health");

        ISSYSTEM_APPLIST.add("com.hihonor.vmall");

        ISSYSTEM_APPLIST.add("cn.honor.qinxuan");

        ISSYSTEM_APPLIST.add(HUA_WEI_TIPS);

        ISSYSTEM_APPLIST.add("com.hihonor.soundrecorder");

        ISSYSTEM_APPLIST.add("com.hihonor.wallet");

        ISSYSTEM_APPLIST.add("com.hihonor.compass");

        ISSYSTEM_APPLIST.add("com.hihonor.android.remotecontroller");

        ISSYSTEM_APPLIST.add("com.hihonor.android.pushagent");

        ISSYSTEM_APPLIST.add("com.hihonor.mirror");

        ISSYSTEM_APPLIST.add("com.hihonor.android.thememanager");

        ISSYSTEM_APPLIST.add("com.hihonor.youku.video");
    }

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private DmVaUtils() {
    }

    /**
     * judge package is need to restart
     *
     * @param packageName packageName
     * @return boolean
     */

    public static boolean isAppNeedRestart(String packageName) {
        // Exact string match. A null argument gives false because contains compares with equals
        // and no null was ever added.
        return NEED_RESTART_APPLIST.contains(packageName);
    }

    /**
     * judge app is a system app or not
     *
     * @param packageName packageName
     * @return boolean
     */

    public static boolean isSystemApp(String packageName) {
        // Same exact-match rule as isAppNeedRestart, against the system list. An app missing from
        // the list gives false even if it is a preinstalled system package.
        return ISSYSTEM_APPLIST.contains(packageName);
    }

    /**
     * 获取不包含有voice的包名
     *
     * @return 包名
     */
    public static String getTopActivityPackageNameExcludeHiVoice() {
        // When the foreground package is not this app's own, it is returned directly. Only when
        // the assistant itself is on top does the method look one task deeper.
        String topActivityName = getTopActivityPackageName();
        if (!"com.hihonor.magicvoice".equals(topActivityName)) {
            return topActivityName;
        }

        try {
            // The first of the two tasks is normally the assistant, so the second gives the app
            // underneath it.
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList =
                    getRunningTasks(MAX_TASK_NUM_TWO);
            if (runningTaskInfoList == null) {
                // The launcher package is the fallback when the task query produces no list.
                return "com.hihonor.android.launcher";
            }

            // Tasks arrive most recent first, so the first one whose top activity belongs to
            // another package wins. For example, [assistant, notes app] yields the notes app's
            // package. Tasks without a top activity are skipped.
            for (ActivityManager.RunningTaskInfo info : runningTaskInfoList) {
                if (info.topActivity == null) {
                    continue;
                }
                String topPackageName = info.topActivity.getPackageName();
                if (!"com.hihonor.magicvoice".equals(topPackageName)) {
                    return topPackageName;
                }
            }
        } catch (SecurityException e) {
            MvLog.error(TAG, "SecurityException");
        }
        // Reached when every examined task belonged to the assistant, or the query threw. The
        // value is the assistant's own package as read at the start.
        return topActivityName;
    }

    /**
     * getTopActivityPackageName 返回顶部的包名
     *
     * @return string
     */
    public static String getTopActivityPackageName() {
        // Package of the foreground component. An empty string, not null, comes back when the top
        // task cannot be read.
        return getTopActivityComponentName().map(ComponentName::getPackageName).orElse(EMPTY_STRING);
    }

    /**
     * getTopActivityComponentName 返回顶部Activity
     *
     * @return ComponentName
     */
    public static Optional<ComponentName> getTopActivityComponentName() {
        // Only the single most recent task is requested. Its topActivity is the component
        // currently shown.
        try {
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = getRunningTasks(1);
            if (runningTaskInfoList == null || runningTaskInfoList.size() == 0) {
                MvLog.error(TAG, "getTopActivityComponentName size 0");
                return Optional.empty();
            }
            ActivityManager.RunningTaskInfo info = runningTaskInfoList.get(0);
            if (info != null) {
                // topActivity may itself be null, which ofNullable turns into an empty Optional
                // rather than an error.
                return Optional.ofNullable(info.topActivity);
            }
        } catch (SecurityException e) {
            // A SecurityException from the task query is logged and handled like having no task,
            // so callers see an empty Optional.
            MvLog.error(TAG, "exception");
        }
        return Optional.empty();
    }

    /**
     * 获取当前任务栈顶Activity的类名
     *
     * @return 类名
     */
    private static String activityRunTop() {
        // Fully qualified class name of the foreground activity. The checks below compare against
        // complete names such as a package plus class.
        return getTopActivityComponentName().map(ComponentName::getClassName).orElse(EMPTY_STRING);
    }

    /**
     * With isExact true, the top class name must equal one of the entries. With false, it only
     * needs to contain one as a substring, e.g. "a.b.MainActivity" contains "MainActivity". An
     * unreadable top activity gives false before the list is examined.
     */
    private static boolean isActivityRunTop(List<String> namelist, boolean isExact) {
        String topActivity = activityRunTop();
        MvLog.info(TAG, "topActivity is " + topActivity);
        if (TextUtils.isEmpty(topActivity)) {
            return false;
        }

        for (String name : namelist) {
            if (isExact) {
                if (topActivity.equals(name)) {
                    return true;
                }
            } else {
                if (topActivity.contains(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否mainactivity? 判断是否出于跳转条件
     *
     * @return boolean
     */
    public static boolean isMagicVoiceMainActivityRunTop() {
        List<String> namelist = new ArrayList<>();
        namelist.add("com.hihonor.magicvoice.voiceui.fullscreen.activity.IassistantFsActivity");
        namelist.add("com.hihonor.magicvoice.drivemode.ui.main.activity.DriveModeMainActivity");
        // Both names must match exactly. The keyguard check makes the answer false whenever the
        // lock screen is locked, even if one of these activities is on top.
        return isActivityRunTop(namelist, true) && !KeyguardUtil.isKeyguardLocked();
    }

    /**
     * 是否翻译界面?
     *
     * @return boolean
     */
    public static boolean isTranslationActivityRunTop() {
        List<String> namelist = new ArrayList<>();
        namelist.add("com.hihonor.magicvoice.translation.activity.TranslationActivity");
        // Same rule as the main-activity check: exact class match, and false while the keyguard is
        // locked.
        return isActivityRunTop(namelist, true) && !KeyguardUtil.isKeyguardLocked();
    }

    /**
     * 是否一语定音训练界面
     *
     * @return boolean
     */
    public static boolean isOneShotTrainActivityRunTop() {
        List<String> namelist = new ArrayList<>();
        namelist.add("com.hihonor.magicvoice.voiceui.setting.train.VAOneShotTrainingActivity");
        // Exact class match combined with the unlocked-keyguard condition, as in the other
        // assistant-screen checks.
        return isActivityRunTop(namelist, true) && !KeyguardUtil.isKeyguardLocked();
    }

    /**
     * 是否腾讯通话?
     *
     * @return boolean
     */
    public static boolean isTencentVoipVideoActivityRunTop() {
        List<String> namelist = new ArrayList<>();
        namelist.add("com.tencent.mm.plugin.voip.ui.VideoActivity");
        // Unlike the assistant-screen checks, this one ignores keyguard state and looks only at
        // the foreground class name.
        return isActivityRunTop(namelist, true);
    }

    /**
     * TopPackage是否游戏
     *
     * @param context context
     * @return boolean
     */
    public static boolean isTopPackageTypeGame(Context context) {
        // Starts as false, so a null context or any type other than the game value yields false.
        boolean isGame = false;
        if (context == null) {
            MvLog.warn(TAG, "mContext is null.");
            return isGame;
        }
        String topPackageName = DmVaUtils.getTopActivityPackageName();
        // The package type comes from the power kit's per-package classification. A result of -1
        // means the query could not run and never counts as a game.
        int type = queryStateType(context, topPackageName);

        MvLog.info(TAG, "top package name: " + topPackageName + ", type: " + type);

        // 5 表示游戏类型
        if (type == 5) {
            isGame = true;
        }

        return isGame;
    }

    /**
     * Returns -1 when PowerKit has no instance or the remote call fails. The caller treats that
     * like any non-game type.
     */
    private static int queryStateType(Context context, String pkgName) {
        PowerKit uniPerf = PowerKit.getInstance();
        if (uniPerf != null) {
            try {
                return uniPerf.getPkgType(context, pkgName);
            } catch (RemoteException e) {
                MvLog.warn(TAG, "queryStateType error" + e.getMessage());
            }
        }
        return -1;
    }

    /**
     * 判断是否是无线快充在充电
     *
     * @param context context
     * @return boolean
     */
    public static boolean isChargingWireless(Context context) {
        // Registering a null receiver for the sticky battery-changed broadcast immediately returns
        // its last intent without keeping a receiver, so nothing needs unregistering afterwards.
        Intent chargingStateIntent =
                context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_PLUGGED names the current power source. The default of -1 for a missing extra
        // never equals the wireless constant, so the method then reports false.
        int chargingState = chargingStateIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        MvLog.info(TAG, "current chargingState is " + chargingState);
        boolean isChargingWireless = false;

        if (chargingState == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            isChargingWireless = true;
        }
        return isChargingWireless;
    }

    /**
     * getPackageName
     *
     * @param context context
     * @param appName appName
     * @return 包名
     */
    public static String getPackageName(Context context, String appName) {
        // Matches the given name against launcher labels, ignoring spaces and Latin letter case.
        // Exact label matches take priority over labels that merely contain the name.
        MvLog.debug(TAG, "getPackageName from local");
        if (context == null || TextUtils.isEmpty(appName)) {
            MvLog.error(TAG, "getPackageName input params is invalidate");
            return EMPTY_STRING;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            MvLog.error(TAG, "getPackageName PackageManager is invalidate");
            return EMPTY_STRING;
        }
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities in the launcher category are scanned, so an app without a launcher entry
        // can never be matched by its label.
        List<ResolveInfo> listAppcations = pm.queryIntentActivities(mainIntent, 0);
        if (listAppcations == null) {
            MvLog.error(TAG, "getAllCorrelativeApps :error: listAppcations is null");
            return EMPTY_STRING;
        }

        // This one fixed name is answered without scanning labels. Because the check follows the
        // query, a missing package manager or query result still returns empty first.
        if (TextUtils.equals(appName, "手电筒")) {
            return "com.android.systemui";
        }

        String result;
        MvLog.debug(TAG, "pm.queryIntentActivities not null");
        // Spaces are stripped from both sides before comparing, so a spoken "My App" matches a
        // label "MyApp".
        String appNameWithoutSpace = appName.replace(" ", "");
        MvLog.debug(
                TAG,
                "appNameWithoutSpace is: "
                        + appNameWithoutSpace
                        + " appNameWithoutSpace.toUpperCase is: "
                        + appNameWithoutSpace.toUpperCase(Locale.ENGLISH));

        // 并行流中添加元素，需使用线程安全的列表
        List<String> existedAppList = Collections.synchronizedList(new ArrayList<>());
        // Partial matches are kept separately so they are used only when no label matched exactly.
        List<String> existedAppContainName = Collections.synchronizedList(new ArrayList<>());
        // Start time for the scan duration logged after the parallel pass.
        long perfTime = System.currentTimeMillis();
        // 按去掉空格后的应用名匹配：完全相同的优先，其次为包含
        listAppcations.parallelStream()
                .forEach(
                        temp -> {
                            // loadLabel returns a CharSequence. A label that is not a plain String
                            // instance, such as styled text, is treated like a missing label and
                            // skipped.
                            Object objectValue = temp.loadLabel(pm);
                            String appLabel = null;
                            if (objectValue instanceof String) {
                                appLabel = (String) objectValue;
                            }
                            if (appLabel != null) {
                                String appLabelWithoutSpace = appLabel.replace(" ", "");
                                MvLog.debug(
                                        TAG,
                                        "appLabel is: "
                                                + appLabelWithoutSpace.toUpperCase(Locale.ENGLISH));
                                if (!TextUtils.isEmpty(appLabelWithoutSpace)) {
                                    // Both sides are upper-cased with Locale.ENGLISH, so Latin
                                    // letters compare without case regardless of device locale,
                                    // while characters without case compare unchanged.
                                    if (TextUtils.equals(
                                            appLabelWithoutSpace.toUpperCase(Locale.ENGLISH),
                                            appNameWithoutSpace.toUpperCase(Locale.ENGLISH))) {
                                        String packageName;
                                        packageName = temp.activityInfo.packageName;
                                        MvLog.info(
                                                TAG,
                                                "return packageName = "
                                                        + packageName
                                                        + ", appLabel = "
                                                        + appLabelWithoutSpace);
                                        // The lists are filled from parallel threads in no fixed
                                        // order, which is why they are synchronized and later
                                        // sorted before one entry is picked.
                                        existedAppList.add(packageName);
                                    } else if (appLabelWithoutSpace
                                            .toUpperCase(Locale.ENGLISH)
                                            .contains(appNameWithoutSpace.toUpperCase(Locale.ENGLISH))) {
                                        String packageName;
                                        packageName = temp.activityInfo.packageName;
                                        MvLog.debug(
                                                TAG,
                                                "packageName = "
                                                        + packageName
                                                        + ", appLabel = "
                                                        + appLabelWithoutSpace);
                                        // Any label containing the name lands here. For example,
                                        // "Camera" is contained in "CameraPro", so that package
                                        // becomes a fallback candidate.
                                        existedAppContainName.add(packageName);
                                    }
                                }
                            } else {
                                MvLog.info(TAG, "label is null");
                            }
                        });
        MvLog.info(TAG, "timeTime: " + (System.currentTimeMillis() - perfTime));

        // Example: the name "Notes" against labels "Notes" and "Notes Plus" puts the first package
        // in existedAppList and the second in existedAppContainName. Because the exact list is
        // non-empty, only it is passed on. With no matches at all, the empty fallback list gives
        // "".
        if (!ListUtils.isEmpty(existedAppList)) {
            result = dealAppPackageName(existedAppList);
        } else {
            result = dealAppPackageName(existedAppContainName);
        }
        // The query result is emptied once both candidate lists hold what they need.
        listAppcations.clear();
        MvLog.info(TAG, "getPackageName result " + result);
        return result;
    }

    /**
     * dealAppPackageName
     *
     * @param packageNameList packageNameList
     * @return packageNameString
     */
    private static String dealAppPackageName(List<String> packageNameList) {
        // Picks one package from the candidates. With two or more, the first one starting with
        // "com.hihonor." in sorted order is returned. Otherwise the list is sorted, so the result is
        // the lexicographically smallest name and does not depend on the order the parallel fill
        // used. For example, ["com.b.x", "com.a.y"] gives "com.a.y". A single candidate is
        // returned as is, and an empty list gives "".
        MvLog.info(TAG, "enter dealAppPackageName.");
        // Sorting happens in place on the caller's list, which here is always one of
        // getPackageName's local lists.
        Collections.sort(packageNameList);
        if (packageNameList.size() > 1) {
            for (String str : packageNameList) {
                if (str.startsWith("com.hihonor.")) {
                    MvLog.info(TAG, "str:" + str);
                    return str;
                }
            }
        }
        String packageNameString =
                packageNameList.isEmpty() ? EMPTY_STRING : packageNameList.get(0);
        MvLog.info(TAG, "packageNameString:" + packageNameString);
        return packageNameString;
    }

    /**
     * getActivityNameByPackageName
     *
     * @param packageName packageName
     * @return String
     */
    public static String getActivityNameByPackageName(String packageName) {
        // Uses the application context from IAssistantConfig rather than a caller-supplied one.
        Context context = IAssistantConfig.getInstance().getAppContext();
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            MvLog.error(TAG, "searchAppFromPmWithAppName :error:pm is null");
            return EMPTY_STRING;
        }
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        // Unlike the other lookups, this query has no launcher category, so any activity answering
        // ACTION_MAIN counts. The first one listed for the package is returned.
        List<ResolveInfo> listAppcations = pm.queryIntentActivities(mainIntent, 0);
        if (listAppcations == null) {
            MvLog.error(TAG, "searchAppFromPmWithAppName :error: listAppcations is null");
            return EMPTY_STRING;
        }
        for (ResolveInfo temp : listAppcations) {
            String appPackageName = temp.activityInfo.packageName;
            // A plain equals on the package name, so this match is case-sensitive, unlike
            // getInstalledAppResolveInfo.
            if (appPackageName.equals(packageName)) {
                MvLog.debug(TAG, "activityname is " + temp.activityInfo.name);
                return temp.activityInfo.name;
            }
        }
        return EMPTY_STRING;
    }

    /**
     * getInstalledAppResolveInfo
     *
     * @param context           context
     * @param targetPackageName targetPackageName
     * @return ResolveInfo
     */
    public static Optional<ResolveInfo> getInstalledAppResolveInfo(
            Context context, String targetPackageName) {
        // Null context or empty target returns an empty Optional before the package manager is
        // touched.
        if (context == null || TextUtils.isEmpty(targetPackageName)) {
            MvLog.error(TAG, "getInstalledAppResolveInfo params is invalidate");
            return Optional.empty();
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            MvLog.error(TAG, "getInstalledAppResolveInfo PackageManager is invalidate");
            return Optional.empty();
        }
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> listAppcations = pm.queryIntentActivities(mainIntent, 0);
        if (listAppcations == null) {
            MvLog.error(TAG, "getAllCorrelativeApps error listAppcations is null");
            return Optional.empty();
        }
        for (ResolveInfo info : listAppcations) {
            String appPackageName = info.activityInfo.packageName;
            if (TextUtils.isEmpty(appPackageName)) {
                MvLog.debug(TAG, "appPackageName is null");
                continue;
            }
            // Comparison ignores Latin letter case: "COM.EXAMPLE.APP" matches "com.example.app".
            // The first launcher entry of the package is returned, even if the package has
            // several.
            if (TextUtils.equals(
                    appPackageName.toUpperCase(Locale.ENGLISH),
                    targetPackageName.toUpperCase(Locale.ENGLISH))) {
                MvLog.debug(TAG, "return appInfo");
                return Optional.of(info);
            }
        }
        // Clearing only happens on the not-found path, because a match returns earlier.
        listAppcations.clear();
        return Optional.empty();
    }

    /**
     * isHiVoice
     *
     * @param targetPackageName targetPackageName
     * @return flag
     */
    public static boolean isHiVoice(String targetPackageName) {
        // True only for this app's own package name. A null argument gives false because equals is
        // called on the literal.
        return ("com.hihonor.magicvoice".equals(targetPackageName));
    }

    /**
     * getPreferredBrowser
     *
     * @param context context
     * @param intent  intent
     * @return 包名
     */
    public static String getPreferredBrowser(Context context, Intent intent) {
        // Returns the first package able to handle the caller's intent that has any default set,
        // or "" when none qualifies or the inputs are null.
        if (intent == null || context == null) {
            return EMPTY_STRING;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return EMPTY_STRING;
        }

        // Handlers are checked in the order the package manager returns them. The first package
        // with any preferred-activity entry is chosen.
        List<ResolveInfo> browserList = pm.queryIntentActivities(intent, 0);

        int listSize = browserList.size();
        for (int i = 0; i < listSize; i++) {
            ResolveInfo resolveInfoObj = browserList.get(i);
            String packageName = resolveInfoObj.activityInfo.packageName;

            if (isPreferredPkg(context, packageName)) {
                return packageName;
            }
        }
        return EMPTY_STRING;
    }

    /**
     * Reports whether the package has set itself as the default for anything.
     */
    private static boolean isPreferredPkg(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        boolean flag = false;

        List<IntentFilter> intentFilterList = new ArrayList<>(DEF_ARRAY_LIST_SIZE);
        List<ComponentName> prefActList = new ArrayList<>(DEF_ARRAY_LIST_SIZE);
        // getPreferredActivities fills both lists with every default that the package has
        // registered. Any entry counts, even one for an intent unrelated to the caller's.
        pm.getPreferredActivities(intentFilterList, prefActList, packageName);
        if (prefActList.size() > 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * 检查app状态是否可用
     *
     * @param context     context
     * @param packageName packageName
     * @return boolean
     */
    public static boolean isAppInstalledStatusEnable(Context context, String packageName) {
        // True only when the package is installed and its application entry is enabled.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }

        ApplicationInfo appInfo = null;
        try {
            // A package that is not installed throws NameNotFoundException, which leaves appInfo
            // null and yields false.
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            MvLog.warn(TAG, "isAppInstalledStatusEnable package not find! package:" + packageName);
        }

        // enabled is false for a disabled application, so an installed but disabled app also gives
        // false.
        return (appInfo != null) && appInfo.enabled;
    }

    /**
     * 判断当前进程是否处于后台
     *
     * @param context context
     * @return boolean
     */
    public static boolean isProcessBackground(Context context) {
        // This process is found by pid among the running app processes. Only IMPORTANCE_BACKGROUND
        // counts as background; other importance levels, or a pid missing from the list, give
        // false.
        int myPid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : list) {
            if (process.pid == myPid) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * 判断进程是否存活
     *
     * @param context     上下文
     * @param processName 进程名
     * @return true:存活   false:不存在
     */
    public static boolean isProcessExisted(Context context, String processName) {
        if (context == null) {
            return false;
        }
        // Stays false when the process list is null or no name matches.
        boolean result = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
        if (processInfo != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : processInfo) {
                // Process names must match exactly, so a secondary process named with a suffix
                // such as ":remote" counts as a different process.
                if (TextUtils.equals(appProcess.processName, processName)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 将应用切到前台，未在运行时启动该应用
     *
     * @param context     context
     * @param packageName packageName
     */
    public static void pushAppToFront(Context context, String packageName) {
        // Resuming an existing task first keeps the app's current screen. A fresh launch happens
        // only when no suitable task was resumed, including when the resume attempt threw.
        if (pushRunningAppToFront(context, packageName)) {
            return;
        }

        startApp(context, packageName);
    }

    /**
     * pushRunningAppToFront
     *
     * @param context     context
     * @param packageName packageName
     * @return boolean
     */
    public static boolean pushRunningAppToFront(Context context, String packageName) {
        // Up to 100 tasks, most recent first.
        List<ActivityManager.RunningTaskInfo> runningTasks =
                getRunningTasks(APPLICATION_RUNNING_NUM);
        boolean isFind = false;
        if (runningTasks != null && !runningTasks.isEmpty()) {
            // The first task is the foreground one. If the target already owns it, nothing is
            // started and true is returned.
            ComponentName componentName = runningTasks.get(0).topActivity;
            if (componentName == null) {
                MvLog.error(TAG, "componentName is null");
                // A null top activity on the first task ends the search with false, so
                // pushAppToFront falls back to a fresh launch.
                return false;
            }
            if (TextUtils.equals(componentName.getPackageName(), packageName)) {
                MvLog.info(TAG, packageName + "is topActivityss");
                return true;
            }
            for (ActivityManager.RunningTaskInfo task : runningTasks) {
                boolean isDisplayMain = false;
                try {
                    // The task's display id comes from the PC-mode manager. Only tasks on display
                    // 0, the default display, are resumed, so a task shown on another display is
                    // passed over.
                    HwRecentTaskInfoEx hinfo = HwPCManagerEx.getHwRecentTaskInfo(task.taskId);
                    if (hinfo != null && hinfo.getDisplayId() == 0) {
                        isDisplayMain = true;
                    }
                } catch (RemoteException e) {
                    // After a RemoteException isDisplayMain stays false, so this task is not
                    // resumed.
                    MvLog.error(TAG, "task info is not found");
                }

                if (task.topActivity != null && task.topActivity.getPackageName().equals(packageName) && isDisplayMain) {
                    isFind = true;
                    MvLog.info(TAG, packageName + "is background running");
                    // Starting the task's top component with SINGLE_TOP brings the existing
                    // instance back instead of stacking a new copy when it is already at the top
                    // of its task.
                    Intent mainIntent = new Intent();
                    mainIntent.setComponent(task.topActivity);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // A start from a non-Activity context needs NEW_TASK, otherwise the platform
                    // rejects it.
                    if (!(context instanceof Activity)) {
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    try {
                        context.startActivity(mainIntent);
                    } catch (ActivityNotFoundException e) {
                        MvLog.error(TAG, "activity is not found");
                        // A failed start returns false even though a task was found, which makes
                        // pushAppToFront try a fresh launch.
                        return false;
                    } catch (SecurityException e) {
                        MvLog.error(TAG, "activity is not in permission");
                        return false;
                    }
                    // Stops at the first matching task on the default display.
                    break;
                }
            }
        } else {
            MvLog.info(TAG, "runningTasks is empty");
        }

        return isFind;
    }

    /**
     * 启动App抽提
     *
     * @param context     context
     * @param packageName packageName
     */
    public static void startApp(Context context, String packageName) {
        Intent intent;
        PackageManager packageManager = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package has no launcher entry or is not
        // installed. The method then logs and returns without starting anything.
        intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            MvLog.error(TAG, "launch intent is null: " + packageName);
            return;
        }

        // Same rule as in pushRunningAppToFront: a non-Activity context needs NEW_TASK to start an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        MvLog.info(TAG, "start : " + packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "activity is not found");
        }
    }

    /**
     * 打印当前通话及录音状态
     *
     * @return false
     */
    public static boolean closeInCalling() {
        // Only logs the phone-busy and VoIP-recording flags. The return value is false whatever
        // those flags are.
        MvLog.info(
                TAG,
                "isPhoneBusy = "
                        + PhoneStateChangeManager.getInstance().isPhoneBusy()
                        + " isRecordingInVoip = "
                        + AudioRecoderManager.getInstance().isRecordingInVoip());
        return false;
    }

    /**
     * 通话时注册设置唤醒监听
     */
    public static void registerInCalling() {
        // When the phone turns busy, this listener shows the in-call error toast, closes this
        // app's own task through closeAppByPackageName, and then clears itself so a later busy
        // state does not repeat the close.
        PhoneStateChangeManager.getInstance()
                .setPhoneStateChangeListener(
                        new PhoneStateChangeManager.PhoneStateChangeListener() {
                            @Override
                            public void onPhoneStateInBusy() {
                                ToastUtil.showErrorInCallingToast();
                                closeAppByPackageName(
                                        IAssistantConfig.getInstance().getAppContext(),
                                        "com.hihonor.magicvoice");
                                // Clearing runs inside the callback, after the close has been
                                // requested.
                                PhoneStateChangeManager.getInstance().setPhoneStateChangeListener(null);
                            }

                            @Override
                            public void onPhoneStateInIdle() {
                            }
                        });

        // Iassist录音关闭监听
        AudioRecoderManager.getInstance()
                .setAudioRecordingListener(
                        new AudioRecoderManager.AudioRecordingListener() {
                            @Override
                            public void onRecordingInVoip(boolean flag) {
                                // Only a true flag triggers the toast, the close and the listener
                                // removal. A false flag is ignored and the listener stays set.
                                if (flag) {
                                    ToastUtil.showErrorInCallingToast();
                                    closeAppByPackageName(
                                            IAssistantConfig.getInstance().getAppContext(),
                                            "com.hihonor.magicvoice");
                                    AudioRecoderManager.getInstance().setAudioRecordingListener(null);
                                }
                            }
                        });
    }

    /**
     * 通话时注销设置唤醒监听
     */
    public static void unregisterInCalling() {
        // Clears both listeners. registerInCalling and registerVassistantInCalling set the same
        // pair, so this undoes either.
        PhoneStateChangeManager.getInstance().setPhoneStateChangeListener(null);
        AudioRecoderManager.getInstance().setAudioRecordingListener(null);
    }

    /**
     * 判断是否注册了通话时设置唤醒监听
     */
    public static boolean isRegisterInCalling() {
        // True while either listener is still set. After one has fired and cleared itself, the
        // other still counts.
        return PhoneStateChangeManager.getInstance().isSetPhoneStateChangeListener()
                || AudioRecoderManager.getInstance().isSetAudioRecordingListener();
    }

    /**
     * 语音控制关闭后台任务卡级
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static void closeAppByPackageName(Context context, String packageName) {
        // A null context or empty package name only logs a warning, and no broadcast is sent.
        if (context == null || TextUtils.isEmpty(packageName)) {
            MvLog.warn(TAG, "close app failed.");
            return;
        }

        // The task id is looked up first so the removal request can name the exact task. Without
        // one, the broadcast carries only the package and the user.
        int taskId = getTaskIdByPackageName(context, packageName);

        // Removal is requested from a system component by broadcast. The receiver permission
        // passed to sendBroadcast limits delivery to holders of that permission.
        Intent intent = new Intent("hihonor.intent.action.hsm_remove_pkg");
        intent.putExtra("pkg_name", packageName);
        // The current user id is included so removal applies to this user's instance of the
        // package.
        intent.putExtra("userid", UserHandleEx.myUserId());
        if (taskId != TASK_ID_NOT_FOUND) {
            intent.putExtra("taskid", taskId);
        }
        context.sendBroadcast(
                intent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");

        // 以下应用额外强制停止
        if ("com.hihonor.music".equals(packageName)
                || "com.ximalaya.ting.android".equals(packageName)
                || "com.hihonor.soundrecorder".equals(packageName)
                || "com.android.soundrecorder".equals(packageName)) {
            // For the four listed packages the broadcast is followed by a force stop of the whole
            // package for the current user.
            forceStopAppByPackageName(packageName);
        }
    }

    /**
     * 根据包名获取任务id
     *
     * @param context     上下文
     * @param packageName 包名
     * @return taskId, 获取错误返回-1
     */
    public static int getTaskIdByPackageName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            MvLog.warn(TAG, "getTaskId failed.");
            return TASK_ID_NOT_FOUND;
        }
        // The service is used only when getTargetInstance produces it; an empty result ends with
        // the not-found id.
        Object systemService =
                IaUtils.getTargetInstance(context.getSystemService(Context.ACTIVITY_SERVICE), ActivityManager.class)
                        .orElse(null);

        if (systemService == null) {
            return TASK_ID_NOT_FOUND;
        }

        ActivityManager am = (ActivityManager) systemService;
        List<ActivityManager.RunningTaskInfo> taskInfoList =
                getRunningTasks(am, APPLICATION_RUNNING_NUM);
        if (taskInfoList != null && taskInfoList.size() > 0) {
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                // Matches on each task's base (root) activity, not its top activity, so a task
                // started by the package counts even when another app's screen sits on top of it.
                if (taskInfo.baseActivity != null
                        && packageName.equals(taskInfo.baseActivity.getPackageName())) {
                    return taskInfo.id;
                }
            }
        } else {
            MvLog.info(TAG, "running task is empty");
        }
        return TASK_ID_NOT_FOUND;
    }

    /**
     * Force-stops a package for the current user. Both RemoteException and SecurityException are
     * logged and swallowed, so callers get no failure signal.
     */
    private static void forceStopAppByPackageName(String packageName) {
        try {
            ActivityManagerEx.forceStopPackage(packageName, UserHandleEx.myUserId());
            MvLog.info(TAG, "forceStopAppByPackageName");
        } catch (RemoteException e) {
            MvLog.error(TAG, "forceStopApp RemoteException");
        } catch (SecurityException e) {
            MvLog.error(TAG, "forceStopApp SecurityException");
        }
    }

    /**
     * 判断包名对应的应用是否在运行
     *
     * @param packageName 包名
     * @return true在运行，false未运行
     */
    public static boolean isAppRunning(String packageName) {
        MvLog.debug(TAG, "isAppRunning");

        // Without REAL_GET_TASKS the answer is false, and no task query is made.
        if (!checkGetTaskPermission()) {
            MvLog.error(TAG, "isAppRunning no permission");
            return false;
        }

        Context context = IAssistantConfig.getInstance().getAppContext();
        // The manager is used only if the system service really is an ActivityManager; otherwise
        // the method returns false.
        ActivityManager am =
                context.getSystemService(Context.ACTIVITY_SERVICE) instanceof ActivityManager
                        ? (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)
                        : null;

        if (am == null) {
            MvLog.error(TAG, "isAppRunning am null");
            return false;
        }
        List<ActivityManager.RunningTaskInfo> taskInfoList = getRunningTasks(am, APPLICATION_RUNNING_NUM);

        if (taskInfoList == null || taskInfoList.isEmpty()) {
            MvLog.error(TAG, "taskInfoList is empty");
            return false;
        }

        // Compares each task's base activity package, the same rule getTaskIdByPackageName uses.
        // Any one match among up to 100 tasks gives true.
        for (ActivityManager.RunningTaskInfo ti : taskInfoList) {
            String appPackageName = ti.baseActivity.getPackageName();
            MvLog.debug(TAG, "getPackageName : " + appPackageName);
            if (TextUtils.equals(packageName, appPackageName)) {
                return true;
            }
        }

        MvLog.info(TAG, "isAppRunning package not find " + packageName);
        return false;
    }

    /**
     * 移动进程到前台
     *
     * @param packageName 包名
     * @return true移动成功，false移动失败
     */
    public static boolean moveToFront(String packageName) {
        MvLog.debug(TAG, "isAppRunning");

        // Same permission gate as isAppRunning: no task query without REAL_GET_TASKS.
        if (!checkGetTaskPermission()) {
            MvLog.error(TAG, "moveToFront no permission");
            return false;
        }

        Context context = IAssistantConfig.getInstance().getAppContext();
        ActivityManager am = null;
        Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (systemService instanceof ActivityManager) {
            am = (ActivityManager) systemService;
        }

        if (am == null) {
            MvLog.error(TAG, "moveToFront am null");
            return false;
        }
        List<ActivityManager.RunningTaskInfo> taskInfoList = getRunningTasks(am, APPLICATION_RUNNING_NUM);

        if (taskInfoList == null || taskInfoList.isEmpty()) {
            MvLog.error(TAG, "taskInfoList is empty");
            return false;
        }

        for (ActivityManager.RunningTaskInfo ti : taskInfoList) {
            String appPackageName = ti.baseActivity.getPackageName();
            MvLog.debug(TAG, "getPackageName : " + appPackageName);
            if (TextUtils.equals(appPackageName, packageName)) {
                // The first task whose base activity belongs to the package is moved forward, and
                // true is returned as soon as the call returns.
                am.moveTaskToFront(ti.id, 1);
                return true;
            }
        }

        MvLog.info(TAG, "moveToFront not execute suceess");
        return false;
    }

    /**
     * getRunningTasks
     *
     * @param am  am
     * @param num num
     * @return 运行中的任务列表
     */
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager am, int num) {
        // A null manager gives a new, empty, mutable list rather than null.
        if (am != null) {
            return am.getRunningTasks(num);
        }
        return new ArrayList<>();
    }

    /**
     * getRunningTasks
     *
     * @param num num
     * @return 运行中的任务列表
     */
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(int num) {
        // Resolves the ActivityManager from the assistant's application context on each call. When
        // none is found, the result is an immutable empty list, so callers must not add to it.
        Object systemService =
                IaUtils.getTargetInstance(
                        IAssistantConfig.getInstance().getAppContext().getSystemService(Context.ACTIVITY_SERVICE),
                        ActivityManager.class)
                        .orElse(null);

        return Optional.ofNullable(systemService)
                .map(am -> getRunningTasks((ActivityManager) am, num))
                .orElse(Collections.emptyList());
    }

    /**
     * isNeedStartSpecialActivity
     *
     * @param targetPackageName targetPackageName
     * @return isNeedStartSpecialActivity
     */
    public static boolean isNeedStartSpecialActivity(String targetPackageName) {
        // A fixed set of seven packages compared with TextUtils.equals, so a null argument gives
        // false.
        return TextUtils.equals(targetPackageName, PackageNameConst.PACKAGE_NAME_CALCULATOR)
                || TextUtils.equals(targetPackageName, "com.hihonor.camera")
                || TextUtils.equals(targetPackageName, PackageNameConst.PACKAGE_NAME_SOUNDRECORDER)
                || TextUtils.equals(targetPackageName, PackageNameConst.PACKAGE_NAME_DESKCLOCK)
                || TextUtils.equals(targetPackageName, "com.hihonor.scanner")
                || TextUtils.equals(targetPackageName, "com.hihonor.parallelspace")
                || TextUtils.equals(targetPackageName, "com.hihonor.hidisk");
    }

    /**
     * isNeedRestartActivity
     *
     * @param targetPackageName targetPackageName
     * @return isNeedRestartActivity
     */
    public static boolean isNeedRestartActivity(String targetPackageName) {
        // Only two packages qualify, and one of them is also in the special-activity set above.
        return TextUtils.equals(targetPackageName, PackageNameConst.PACKAGE_NAME_DESKCLOCK)
                || TextUtils.equals(targetPackageName, PackageNameConst.PACKAGE_NAME_CONTACTS);
    }

    // 鉴权
    private static boolean checkGetTaskPermission() {
        // Checks the assistant's own grant of REAL_GET_TASKS. isAppRunning and moveToFront call
        // this before querying tasks.
        if (IAssistantConfig.getInstance()
                .getAppContext()
                .checkSelfPermission("android.permission.REAL_GET_TASKS")
                != PackageManager.PERMISSION_GRANTED) {
            MvLog.warn(TAG, "no permission Manifest.permission.REAL_GET_TASKS");
            return false;
        }
        return true;
    }

    /**
     * hwAccountLogin
     *
     * @param context        context
     * @param activityFgment activity
     * @return 网络是否可用
     */
    public static boolean hwAccountLogin(Context context, Activity activityFgment) {
        // The result is only NetworkUtil's network availability for the given context.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            MvLog.warn(TAG, "network unavailable");
            return false;
        }

        return true;
    }

    /**
     * 判断当前进程是否是launcher
     *
     * @param searchPkg pkg
     * @return true:是 false:不是
     */
    public static boolean isLaunchPackageName(String searchPkg) {
        // The device's own launcher package is accepted without consulting the package manager.
        if ("com.hihonor.android.launcher".equals(searchPkg)) {
            MvLog.debug(TAG, "isLaunchPackageName true");
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // A HOME-category query lists every installed launcher, default or not.
        List<ResolveInfo> resolveInfos =
                IAssistantConfig.getInstance()
                        .getAppContext()
                        .getPackageManager()
                        .queryIntentActivities(intent, 0);
        if (resolveInfos.isEmpty()) {
            MvLog.debug(TAG, "resolveInfos isEmpty");
            return false;
        }
        // 包名匹配后，还需是当前默认桌面才认为是桌面
        for (ResolveInfo homeInfo : resolveInfos) {
            String pkg = homeInfo.activityInfo.packageName;
            if (pkg.equals(searchPkg)) {
                // resolveActivity returns the default home activity. When no default is set it
                // resolves to the system chooser, whose package differs, so a launcher that is
                // installed but not default gives false.
                ResolveInfo selectInfo =
                        IAssistantConfig.getInstance()
                                .getAppContext()
                                .getPackageManager()
                                .resolveActivity(intent, 0);
                if (selectInfo.activityInfo != null
                        && searchPkg.equals(selectInfo.activityInfo.packageName)) {
                    MvLog.debug(TAG, "isLaunchPackageName true");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the platform's shutdown request activity with confirmation turned off, so no confirm
     * dialog is requested. "1" is recorded before the start and is replaced by FAIL_SHUTDOWN if
     * the start throws.
     */
    public static void shutDownDevice() {
        Intent intent = new Intent("com.android.internal.intent.action.REQUEST_SHUTDOWN");
        intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
        intent.putExtra(IS_SHUTDOWN_AND_NO_REBOOT_CHARGE_FLAG, true);
        // The application context is not an Activity, so NEW_TASK is needed for the start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            CommonOperationReport.setDialogResult("1");
            IAssistantConfig.getInstance().getAppContext().startActivity(intent);
        } catch (Exception e) {
            // Any exception, including a missing permission, replaces the earlier "1" with the
            // failure code.
            CommonOperationReport.setDialogResult(FAIL_SHUTDOWN);
            Log.i(TAG, e.getMessage());
        }
    }

    /**
     * Calls PowerManager.reboot with a reason string. This needs the platform's REBOOT permission,
     * and nothing happens when the service is not a PowerManager.
     */
    public static void reBootDevice() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        Object systemService = context.getSystemService(Context.POWER_SERVICE);
        if (systemService instanceof PowerManager) {
            PowerManager pm = (PowerManager) systemService;
            pm.reboot("MagicVoice");
        }
    }

    /**
     * iassistant录屏
     *
     * @param state 开始/结束
     */
    public static void recordScreen(String state) {
        Intent intent = new Intent();
        // state must be non-null because equals is called on it. Any value other than "open"
        // selects the stop action.
        if (state.equals("open")) {
            intent.setAction("com.hihonor.screenrecorder.Start");
        } else {
            intent.setAction("com.hihonor.screenrecorder.Stop");
        }
        // An explicit component makes the chosen action reach exactly that recorder service.
        intent.setClassName(
                "com.hihonor.screenrecorder",
                "com.hihonor.screenrecorder.ScreenRecordService");
        try {
            IAssistantConfig.getInstance().getAppContext().startService(intent);
            // "1" is recorded only after startService returns without throwing. Either caught
            // exception records FAIL_RECORDSCREEN instead.
            CommonOperationReport.setDialogResult("1");
        } catch (SecurityException e) {
            MvLog.error(TAG, "[recordScreen] has the SecurityException");
            CommonOperationReport.setDialogResult(FAIL_RECORDSCREEN);
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "[recordScreen] has the IllegalStateException");
            CommonOperationReport.setDialogResult(FAIL_RECORDSCREEN);
        }
    }

    public static void scrollScreenShot() {
        Intent intent = new Intent();
        // Only a start action exists here. Each call asks the service to begin a scrolling
        // capture.
        intent.setAction("com.hihonor.HnMultiScreenShot.Start");
        intent.setClassName(
                "com.hihonor.HnMultiScreenShot",
                "com.hihonor.HnMultiScreenShot.MultiScreenShotService");
        try {
            IAssistantConfig.getInstance().getAppContext().startService(intent);
            // As in recordScreen, success is recorded after startService returns, and either
            // caught exception records FAIL_SCROLLSCREENSHOT.
            CommonOperationReport.setDialogResult("1");
        } catch (SecurityException e) {
            MvLog.error(TAG, "[scrollScreenShot] has the SecurityException");
            CommonOperationReport.setDialogResult(FAIL_SCROLLSCREENSHOT);
        } catch (IllegalStateException e) {
            MvLog.error(TAG, "[scrollScreenShot] has the IllegalStateException");
            CommonOperationReport.setDialogResult(FAIL_SCROLLSCREENSHOT);
        }
    }

    /**
     * Sets the same two self-clearing call listeners with the same behaviour as registerInCalling.
     * Either unregister method clears them.
     */
    public static void registerVassistantInCalling() {
        PhoneStateChangeManager.getInstance()
                .setPhoneStateChangeListener(
                        new PhoneStateChangeManager.PhoneStateChangeListener() {
                            @Override
                            public void onPhoneStateInBusy() {
                                ToastUtil.showErrorInCallingToast();
                                closeAppByPackageName(
                                        IAssistantConfig.getInstance().getAppContext(),
                                        "com.hihonor.magicvoice");
                                PhoneStateChangeManager.getInstance().setPhoneStateChangeListener(null);
                            }

                            @Override
                            public void onPhoneStateInIdle() {
                            }
                        });

        // Iassist录音关闭监听
        AudioRecoderManager.getInstance()
                .setAudioRecordingListener(
                        new AudioRecoderManager.AudioRecordingListener() {
                            @Override
                            public void onRecordingInVoip(boolean flag) {
                                // As in registerInCalling, only a true flag closes the assistant
                                // and removes this listener.
                                if (flag) {
                                    ToastUtil.showErrorInCallingToast();
                                    closeAppByPackageName(
                                            IAssistantConfig.getInstance().getAppContext(),
                                            "com.hihonor.magicvoice");
                                    AudioRecoderManager.getInstance().setAudioRecordingListener(null);
                                }
                            }
                        });
    }

    /**
     * Clears both listeners, exactly as unregisterInCalling does.
     */
    public static void unregisterVassistantInCalling() {
        PhoneStateChangeManager.getInstance().setPhoneStateChangeListener(null);
        AudioRecoderManager.getInstance().setAudioRecordingListener(null);
    }

    public static boolean queryAppByPackageName(String packageName) {
        PackageInfo app;
        Context context = IAssistantConfig.getInstance().getAppContext();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed. The
            // method then returns false, and otherwise reports whether info came back.
            app = context.getPackageManager().getPackageInfo(packageName, 0);
            app.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            MvLog.error(TAG, "queryAppInfo NameNotFoundException");
            return false;
        }
        return app != null;
    }
}
