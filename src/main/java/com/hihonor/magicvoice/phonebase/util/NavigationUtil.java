/*
 * Collects facts about the navigation apps named in a configured package array and hands them to
 * the voice recognizer. getNavigationJson builds one entry per installed configured package. It
 * adds the app that was on top before the voice screen first, then apps with a matching running
 * process, then the rest, and finally sorts everything back into the array's order. getNaviContext
 * wraps that list, together with network state, location-service state and cached page data, into
 * the recognize context. Other helpers pick the running or default navigation app from the same
 * array, keep two persisted redirect-query flags, and relaunch the drive-mode main screen.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hihonor.aipluginengine.voiceservice.common.RecognizeContext;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.NetworkUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.R;
import com.hihonor.magicvoice.phonebase.bean.common.NavigationAppInfo;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * 导航工具类
 *
 **/
public class NavigationUtil {
    /**
     * GaodeMap app package name : com.autonavi.minimap
     */
    public static final String GAODE_MAP_APP = "com.autonavi.minimap";

    /**
     * BaiduMap app package name : com.baidu.BaiduMap
     */
    public static final String BAIDU_MAP_APP = "com.baidu.BaiduMap";

    /**
     * 打开界面时存储到query上的上下文
     */
    public static final String PAGEINFO_CONTEXT = "pageInfo_context";

    private static final String TAG = "NavigationUtil";

    /**
     * Number of items shown per page in portrait; getShowPageSize picks between this and the
     * landscape value.
     */
    private static final int PORTRAIT_SHOW_SIZE = 5;

    private static final int LANDSCAPE_SHOW_SIZE = 4;

    /**
     * Keys for the two boolean flags kept in the app's shared storage; nothing in this class
     * writes false back, so once saved they stay true.
     */
    private static final String GAODE_REDIRECT_QUERY_USED = "gaode_redirect_query_used";

    private static final String BAIDU_REDIRECT_QUERY_USED = "baidu_redirect_query_used";

    /**
     * Upper bound on how many recent tasks getRunningNaviApp asks DmVaUtils for and scans.
     */
    private static final int MAX_TASK_COUNT = 10;

    private NavigationUtil() {
    }

    /**
     * get page size Constants
     *
     * @return PageSize
     */
    public static int getShowPageSize() {
        // Landscape gives 4 items per page and portrait gives 5.
        return IaUtils.isLandscape() ? LANDSCAPE_SHOW_SIZE : PORTRAIT_SHOW_SIZE;
    }

    /**
     * Builds the entry for one package: its label, its version name, whether it equals the
     * user-selected navigation app, and its lock-screen support. A package that is not installed
     * yields an empty Optional instead of an exception, so callers can drop it with ifPresent.
     */
    private static Optional<NavigationAppInfo> getNavigationAppInfo(Context context,
        String packageName, String selectedNavigationApp) {
        try {
            final PackageManager pm = context.getPackageManager(); // 获得PackageManager对象
            final PackageInfo packageinfo = pm.getPackageInfo(packageName, 0);
            if (packageinfo != null) {
                final NavigationAppInfo navigationAppInfo = new NavigationAppInfo();
                navigationAppInfo.setPackageName(packageName);
                navigationAppInfo.setAppName(String.valueOf(
                    pm.getApplicationLabel(packageinfo.applicationInfo)));
                navigationAppInfo.setIsDefault(packageName.equals(selectedNavigationApp));
                navigationAppInfo.setVersion(packageinfo.versionName);
                navigationAppInfo.setSupportLockStart(isAppKeyguardNavigateSupported(packageName));
                return Optional.of(navigationAppInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return Optional.empty();
        }
        return Optional.empty();
    }

    /**
     * isAppKeyguardNavigateSupported
     * @param packageName packageName
     * @return isAppKeyguardNavigateSupported
     */
    public static boolean isAppKeyguardNavigateSupported(String packageName) {
        // Reads a boolean that the target app declares in its manifest meta-data under the fixed
        // key below. It returns false when the package manager is missing, when the app has no
        // meta-data or lacks the key, or when the package is not installed.
        boolean isNavigationSupported = false;
        final String adaptedString = "HasAdaptedLockScreenNavigation-Honor";
        try {
            final PackageManager pm = IAssistantConfig.getInstance()
                    .getAppContext().getPackageManager();
            if (pm == null) {
                return isNavigationSupported;
            }
            final ApplicationInfo applicationInfo =
                    pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (applicationInfo.metaData == null) {
                MvLog.error(TAG, "metaData is null");
                return isNavigationSupported;
            }
            isNavigationSupported = applicationInfo.metaData.getBoolean(adaptedString, false);
            MvLog.info(TAG, "Map: " + packageName + ", isSupport Locked: " + isNavigationSupported);
        } catch (PackageManager.NameNotFoundException e) {
            MvLog.error(TAG, "NameNotFoundException");
        }
        return isNavigationSupported;
    }

    /**
     * 获取前台应用包名
     *
     * @return Optional<String>
     */
    public static Optional<String> getForegroundApp() {
        // If the system service cannot be taken as an ActivityManager, the list falls back to
        // empty, and the method returns an empty Optional instead of failing.
        List<ActivityManager.RunningAppProcessInfo> appProcessList =
                IaUtils.getTargetInstance(
                        IAssistantConfig.getInstance().getAppContext()
                                .getSystemService(Context.ACTIVITY_SERVICE),
                        ActivityManager.class)
                        .map(ActivityManager::getRunningAppProcesses)
                        .orElse(new ArrayList<>(0));
        if (appProcessList.size() == 0) {
            return Optional.empty();
        }
        // Takes the first process, in the order the system reports them, whose importance is
        // visible or foreground; processes below that importance are never returned.
        for (ActivityManager.RunningAppProcessInfo process : appProcessList) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return Optional.ofNullable(process.processName);
            }
        }
        return Optional.empty();
    }

    /**
     * 获取导航应用信息列表
     *
     * @return List<NavigationAppInfo> navigation app infos
     */
    public static List<NavigationAppInfo> getNavigationJson() {
        final String selectedNavigationApp = ProfileUtil.getDefaultApp(
            "default_navigation_setting").getSelectedApp();
        final Context context = IAssistantConfig.getInstance().getAppContext();
        final List<String> installedNaviPkgs =
            Arrays.asList(context.getResources().getStringArray(R.array.key_navi_app));
        // Arrays.asList gives a fixed-size list, so this copy is what allows the remove calls
        // below. installedNaviPkgs itself stays untouched and later defines the sort order.
        final List<String> installPackages = new ArrayList<>(installedNaviPkgs);
        final List<NavigationAppInfo> navigationAppInfoList = new ArrayList<>();
        // Runs first, so the app on top before the voice screen is added with both running and
        // foreground set. It is also removed from installPackages, so the two loops below cannot
        // add it again.
        parseForegroundApp(installPackages, navigationAppInfoList);
        List<ActivityManager.RunningAppProcessInfo> appProcessList =
            IaUtils.getTargetInstance(context.getSystemService(
                    Context.ACTIVITY_SERVICE),
                ActivityManager.class).map(ActivityManager::getRunningAppProcesses).orElse(
                new ArrayList<>(0));
        // Each running process whose name matches a remaining configured package is added as
        // running. The package is then removed, so a second process with the same name adds no
        // duplicate. The break straight after the remove stops the inner loop from going on over
        // the list it just changed.
        appProcessList.forEach(process -> {
            final String runningApp = process.processName;
            for (String packageName : installPackages) {
                if (TextUtils.equals(packageName, runningApp)) {
                    MvLog.info(TAG, "running navigation app packageName : " + runningApp);
                    getNavigationAppInfo(context, packageName, selectedNavigationApp).ifPresent(
                        appinfo -> {
                            appinfo.setIsRunning(true);
                            navigationAppInfoList.add(appinfo);
                        });
                    installPackages.remove(packageName);
                    break;
                }
            }
        });
        // What is left is configured but neither on top nor running; getNavigationAppInfo silently
        // drops those that are not installed.
        for (String packageName : installPackages) {
            getNavigationAppInfo(context, packageName, selectedNavigationApp).ifPresent(
                appinfo -> {
                    appinfo.setIsRunning(false);
                    navigationAppInfoList.add(appinfo);
                });
        }
        setSupportRedirectQueryFlag(navigationAppInfoList);
        // Sorting puts the entries back into the configured array order, so the insertion order
        // above does not survive; only the running and foreground flags keep that information. For
        // example, with array [A, B, C], B on top, C running and A installed but idle, the list is
        // built as [B, C, A] and returned as [A, B, C].
        sortNavigationInfo(navigationAppInfoList, new ArrayList<>(installedNaviPkgs));
        return navigationAppInfoList;
    }

    private static void sortNavigationInfo(List<NavigationAppInfo> originalList,
        List<String> defaultList) {
        // Keys each entry by its position in defaultList. Every entry comes from that list, so
        // indexOf never yields -1 here.
        originalList.sort(
            Comparator.comparingInt(app -> defaultList.indexOf(app.getPackageName())));
    }

    private static void parseForegroundApp(List<String> installPackages,
        List<NavigationAppInfo> navigationAppInfoList) {
        // A null or empty package list, or a null target list, leaves both untouched.
        if (installPackages == null || installPackages.size() == 0 || navigationAppInfoList == null) {
            return;
        }
        final String selectedNavigationApp = ProfileUtil.getDefaultApp(
                "default_navigation_setting").getSelectedApp();
        final Context context = IAssistantConfig.getInstance().getAppContext();
        // 查找进入到HiVoiceActivity之前的activity包名信息
        String foregroundApp = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();
        // Only the first matching package is taken. The break after the remove is required because
        // the loop is iterating the list being modified.
        for (String packageName : installPackages) {
            if (TextUtils.equals(packageName, foregroundApp)) {
                MvLog.info(TAG, "running navigation app packageName : " + foregroundApp);
                getNavigationAppInfo(context, packageName, selectedNavigationApp).ifPresent(
                        appinfo -> {
                            appinfo.setIsRunning(true);
                            appinfo.setForeground(true);
                            navigationAppInfoList.add(appinfo);
                        });
                installPackages.remove(packageName);
                break;
            }
        }
    }

    /**
     * 设置是否支持跳转到应用中的特定页面
     *
     * @param navigationAppInfoList 地图应用信息列表
     */
    private static void setSupportRedirectQueryFlag(List<NavigationAppInfo> navigationAppInfoList) {
        // Marks every entry as able to open a specific in-app page, except the one whose package
        // equals the literal compared here; that one keeps whatever default NavigationAppInfo
        // gives.
        navigationAppInfoList.stream()
            .filter(navInfo -> !"com.tencent.map".equals(navInfo.getPackageName()))
            .forEach(navInfo -> navInfo.setSupportRedirectQuery(true));
    }

    /**
     * getNavigateApp
     *
     * @return String
     */
    public static String getNavigateApp() {
        String defaultNavigation = ProfileUtil.getDefaultApp(
            "default_navigation_setting").getSelectedApp();
        MvLog.debug(TAG, "getNavigateApp from decision: " + defaultNavigation);
        // An empty or null selection from the profile falls back to the first installed configured
        // app. That fallback is itself an empty string when no app qualifies.
        return TextUtils.isEmpty(defaultNavigation) ? getDefaultAppValue() : defaultNavigation;
    }

    /**
     * Check whether the navigation app is running
     *
     * @param appPkg navigation app package name
     * @return whether the navigation app is running
     */
    public static boolean isRunningNaviApp(String appPkg) {
        Optional<String> running = getRunningNaviApp();
        // True only when the first configured navigation app found among the recent tasks equals
        // appPkg. A null appPkg, or no running navigation app, gives false.
        return running.isPresent() && running.get().equals(appPkg);
    }

    /**
     * 保存是否使用了找到高德应用中的答案
     */
    public static void saveGaodeRedirectQueryUsed() {
        // Stores true in the app's shared storage; the matching getter then reads it, defaulting
        // to false until this has been called once.
        PlatformAppMgr.Storage.APP_SP.set(GAODE_REDIRECT_QUERY_USED, true);
    }

    /**
     * 是否使用了找到高德应用中的答案
     *
     * @return 使用了找到答案,返回true,否则返回false
     */
    public static boolean isGaodeRedirectQueryUsed() {
        return PlatformAppMgr.Storage.APP_SP.getBoolean(GAODE_REDIRECT_QUERY_USED, false);
    }

    /**
     * 保存是否使用了找到百度地图中的答案
     */
    public static void saveBaiduRedirectQueryUsed() {
        // Same storage pattern as the other flag, under its own key, so the two flags are set
        // independently.
        PlatformAppMgr.Storage.APP_SP.set(BAIDU_REDIRECT_QUERY_USED, true);
    }

    /**
     * 是否使用了找到百度地图中的答案
     *
     * @return 使用了找到答案,返回true,否则返回false
     */
    public static boolean isBaiduRedirectQueryUsed() {
        return PlatformAppMgr.Storage.APP_SP.getBoolean(BAIDU_REDIRECT_QUERY_USED, false);
    }

    /**
     * get Navigation context
     * 返回当前是否有网络,地图app相关信息,当前地图界面的信息
     *
     * @param recognizeContext RecognizeContext
     * @return RecognizeContext
     */
    public static RecognizeContext getNaviContext(RecognizeContext recognizeContext) {
        MvLog.info(TAG, "getNaviContext start");
        List<NavigationAppInfo> navigationJson = getNavigationJson();
        final JsonObject jsonObject = new JsonObject();
        // An empty list is still sent as an empty items array, so the Navigation.Application
        // property is written on every call.
        if (!navigationJson.isEmpty()) {
            jsonObject.add("items", GsonUtils.toJsonElement(navigationJson));
        } else {
            jsonObject.add("items", new JsonArray());
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Each setContextProperty call returns a context that is passed into the next call. The
        // last result is what the method returns, so the returned object, not the argument, must
        // be used by callers.
        recognizeContext = DialogContextUtil.setContextProperty(recognizeContext,
                "Navigation", "Application", jsonObject);
        recognizeContext = DialogContextUtil.setContextProperty(recognizeContext,
                "System", "ClientContext", "isNetworkAvailable",
                new JsonPrimitive(NetworkUtil.isNetworkAvailable(context)));
        recognizeContext = DialogContextUtil.setContextProperty(recognizeContext,
                "System", "ClientContext", "isLocationServiceOn",
                new JsonPrimitive(PositionUtil.getInstance().isLocationServiceOn(context)));
        // Reads the page info cached under PAGEINFO_CONTEXT, or an empty object if nothing is
        // cached. An object whose text is "{}" adds no PageInfo property.
        final JsonObject pageInfo = MemoryCache.get(PAGEINFO_CONTEXT, new JsonObject());
        if (!TextUtils.equals(pageInfo.toString(), "{}")) {
            recognizeContext = DialogContextUtil.setContextProperty(recognizeContext,
                    "Navigation", "PageInfo", pageInfo);
        }
        return recognizeContext;
    }

    /**
     * getNavigationPackageList
     *
     * @return Optional<List < String>>
     */
    public static Optional<List<String>> getNavigationPackageList() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Reads the configured array afresh on every call; an empty array gives an empty Optional,
        // so getRunningNaviApp can stop early.
        List<String> listPkgs = Arrays.asList(context.getResources()
            .getStringArray(R.array.key_navi_app));
        if (listPkgs.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(listPkgs);
    }

    /**
     * getRunningNaviApp
     *
     * @return Optional<String>
     */
    public static Optional<String> getRunningNaviApp() {
        MvLog.info(TAG, "getRunningNaviApp");
        Optional<List<String>> navigationPackageList = getNavigationPackageList();
        if (!navigationPackageList.isPresent()) {
            return Optional.empty();
        }
        try {
            // Scans at most MAX_TASK_COUNT (10) recent tasks and keeps the first whose top
            // activity belongs to a configured package; tasks with no top activity are skipped.
            List<ActivityManager.RunningTaskInfo> tasks =
                    DmVaUtils.getRunningTasks(MAX_TASK_COUNT);
            if (tasks == null) {
                return Optional.empty();
            }
            String naviPkg = "";
            List<String> packageList = navigationPackageList.get();
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.topActivity == null) {
                    continue;
                }
                String packageName = task.topActivity.getPackageName();
                if (packageList.contains(packageName)) {
                    naviPkg = packageName;
                    break;
                }
            }
            MvLog.info(TAG, "navi pkg is " + naviPkg);
            // naviPkg stays empty when no scanned task matched, and that is reported as an empty
            // Optional.
            if (TextUtils.isEmpty(naviPkg)) {
                MvLog.info(TAG, "navi pkg is empty.");
                return Optional.empty();
            }
            return Optional.of(naviPkg);
        } catch (SecurityException e) {
            MvLog.info(TAG, "SecurityException");
        } catch (Resources.NotFoundException e) {
            MvLog.info(TAG, "Resources.NotFoundException");
        }
        return Optional.empty();
    }

    /**
     * getDefaultAppValue
     *
     * @return String
     */
    public static String getDefaultAppValue() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        String[] appValues = context.getResources().getStringArray(R.array.key_navi_app);
        // Returns the first configured package that is non-empty, installed and not the excluded
        // literal. For example, with [X, excluded, Y] and X not installed, it returns Y; when none
        // qualifies it returns an empty string.
        for (String pkgName : appValues) {
            if (!TextUtils.equals(pkgName, "com.tencent.map") && (!TextUtils.isEmpty(pkgName)
                && PackageUtil.isAppInstalled(
                    IAssistantConfig.getInstance().getAppContext(), pkgName))) {
                MvLog.info(TAG, "getDefaultAppValue :" + pkgName);
                return pkgName;
            }
        }
        return "";
    }

    /**
     * back DriveMode MainActivity
     */
    public static void backDriveMainActivity() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        Intent intent = new Intent();
        // The start goes through the application context, which needs NEW_TASK. Combined with
        // CLEAR_TASK, any existing task of the target is cleared, so the drive-mode main screen
        // starts as the only activity in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName(context,
                "com.hihonor.magicvoice.drivemode.ui.main.activity.DriveModeMainActivity");
        intent.setPackage("com.hihonor.magicvoice");
        // A missing activity is only logged; the caller gets no result either way.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "backDriveMainActivity exception: " + e.getClass());
        }
    }
}
