/*
 * Static helpers that ask the package manager about installed packages: whether one is present,
 * its label, icon, version name and code, system flags, signing-certificate hashes, manifest
 * metadata, and the split names of one fixed package. Two methods start the app-store activity,
 * one with a search keyword and one with a market details URI, and each records an exit type
 * before starting it. generateAppListPayload lists installed packages only when the installed-apps
 * permission is held, keeps those with a usable label, and then adds a fixed set of localized
 * built-in names that are not already present. It returns everything as a JSON string nested under
 * one key. The music display names are read from resources when the class is initialized, so the
 * assistant config's application context must already be set by then.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.IALog;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.ShaUtils;
import com.hihonor.magicvoice.fwk.android.os.SystemPropertiesFwk;
import com.hihonor.magicvoice.phonebase.R;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

public class PackageUtil {
    private static final String TAG = "PackageUtil";

    /**
     * Minimum long version codes checked by isNeedUpdateApp. An installed version below its
     * minimum needs an update, and so does an absent package, whose code is reported as 0.
     */
    private static final long QQMUISC_VERSION_CODE_MIN = 1214L;
    private static final long HWMUSIC_VERSION_CODE_MIN = 121107309;
    private static final long XIMALAYA_VERSION_CODE_MIN = 268L;

    /**
     * Values written under systemFlag: "1" for packages with FLAG_SYSTEM and for every added
     * built-in name, "0" for all other packages.
     */
    private static final String NOT_SYSTEM_APP = "0";
    private static final String SYSTEM_APP = "1";

    /**
     * Permission checked before installed packages are listed; without it the payload holds only
     * the built-in names.
     */
    private static final String GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS";
    private static final String JSON_KEY_SYSTEM_FLAG = "systemFlag";

    private static final String APP_CENTER_SEARCH_KEY_WORD = "keyWord";

    /**
     * Action of the store's search activity; the search text goes in the keyWord extra.
     */
    private static final String APP_CENTER_SEARCH_ACTION =
            "com.huawei.appmarket.appmarket.intent.action.SearchActivity";

    private static final String AIPLUGINENGINE_PACKAGE_NAME = "com.hihonor.aipluginengine";

    private static String currentAppName = "";

    /**
     * Cache for getVassistantVersionName. An empty value means not yet resolved, so a lookup that
     * returned empty is tried again on the next call.
     */
    private static String currentAppVersionName = "";

    /**
     * Used only as the initial capacity of MAP_MUSIC_APP_NAMES; it does not limit how many entries
     * the map holds.
     */
    private static final int MAP_MUSIC_APP_NAME_COUNT = 4;

    /**
     * Label overrides for one package: the key is the label the package manager reports, and the
     * value is the name returned instead.
     */
    private static final HashMap<String, String> HONOR_MUSIC_APP_NAMES = new HashMap<String, String>(1) {
        {
            put("音乐", "荣耀音乐");
        }
    };

    /**
     * Maps a package name to its label-override table, which getCustomizedApplicationName
     * consults.
     */
    private static final HashMap<String, HashMap<String, String>> MAP_CUSTOMIZED_APP_NAMES =
            new HashMap<String, HashMap<String, String>>(1) {
                {
                    put("com.hihonor.music", HONOR_MUSIC_APP_NAMES);
                }
            };

    /**
     * Maps a package name to a localized display name for five music and audio packages, read by
     * getCurrentAppName. The strings are resolved once at class initialization, so a later locale
     * change does not update them.
     */
    private static final HashMap<String, String> MAP_MUSIC_APP_NAMES =
            new HashMap<String, String>(MAP_MUSIC_APP_NAME_COUNT) {
                {
                    put("com.hihonor.music",
                            IAssistantConfig.getInstance().getAppContext().getString(R.string.hwmusic_app_name));
                    put("com.ximalaya.ting.android",
                            IAssistantConfig.getInstance().getAppContext().getString(R.string.xmly_app_name));
                    put("com.tencent.qqmusic",
                            IAssistantConfig.getInstance().getAppContext().getString(R.string.qqmusic_app_name));
                    put("com.netease.cloudmusic",
                            IAssistantConfig.getInstance().getAppContext().getString(R.string.neteasemusic_app_name));
                    put("com.kugou.android",
                            IAssistantConfig.getInstance().getAppContext().getString(R.string.kgmusic_app_name));
                }
            };

    /**
     * Private, so the class is used only through its static methods.
     */
    private PackageUtil() {
    }

    /**
     * True when the package manager knows the package. An empty or null name returns false without
     * a lookup, and NameNotFoundException also maps to false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            MvLog.info(TAG, "packageName null");
            return false;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            MvLog.error(TAG, packageName + " is not installed!");
        }
        return false;
    }

    /**
     * PackageUtil 检查app安全性
     *
     * @param context    context
     * @param pkgName    app的包名
     * @param signSha1   签名sha
     * @return boolean
     */
    public static boolean isAppValid(Context context, String pkgName, String signSha1) {
        if (context == null || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(signSha1)) {
            MvLog.warn(TAG, "isAppValid param error");
            return false;
        }
        // The SHA-1 of every signer is hex-encoded and appended in signer order. For an APK with
        // two signers, signSha1 must therefore be both hex strings joined together; the comparison
        // ignores case.
        StringBuilder pkgSignSha = new StringBuilder();
        Signature[] signatures = getRawSignature(context, pkgName).orElse(null);
        if (signatures == null || signatures.length == 0) {
            MvLog.warn(TAG, "isAppValid signs error");
            return false;
        }
        try {
            for (Signature signature : signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                byte[] msg1 = messageDigest.digest(signature.toByteArray());
                pkgSignSha.append(ShaUtils.byte2HexString(msg1));
            }
        } catch (NoSuchAlgorithmException e) {
            // If SHA-1 is unavailable the built string stays empty or partial, so it matches no
            // non-empty expected hash.
            MvLog.error(TAG, "MessageDigest error");
        }
        String pkgCertSha = pkgSignSha.toString();
        MvLog.debug(TAG, "pkgSignSha:" + pkgCertSha);
        return signSha1.equalsIgnoreCase(pkgCertSha);
    }

    /**
     * Looks up signing info with GET_SIGNING_CERTIFICATES and returns the current APK content
     * signers. The Optional is empty when the package is missing or its signingInfo is null.
     */
    private static Optional<Signature[]> getRawSignature(Context context, String pkg) {
        try {
            return Optional.of(context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES))
                    .map(packageInfo -> packageInfo.signingInfo)
                    .map(signingInfo -> signingInfo.getApkContentsSigners());
        } catch (PackageManager.NameNotFoundException e) {
            MvLog.error(TAG, "NameNotFoundException");
            return Optional.empty();
        }
    }

    /**
     * 根据参数，从应用市场中搜索应用
     *
     * @param context context
     * @param label   应用的label
     * @return 启动结果
     */
    public static boolean searchAppFromWeb(Context context, String label) {
        MvLog.debug(TAG, "searchAppFromWeb: label = " + label);
        if (context == null || label == null) {
            MvLog.error(TAG, "Null input params");
            return false;
        }

        Intent intent = new Intent();
        try {
            // The exit type is recorded before the launch, so it is set even when no store
            // activity is found.
            CommonOperationReport.setExitType("1");
            intent.setAction(APP_CENTER_SEARCH_ACTION);
            // NEW_TASK lets a non-activity context start the activity; together with CLEAR_TASK,
            // the store's existing task is cleared before the activity opens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(APP_CENTER_SEARCH_KEY_WORD, label);
            // Because the intent is limited to one package, ActivityNotFoundException means the
            // store is absent or does not handle this action.
            intent.setPackage("com.hihonor.appmarket");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "searchAppFromWeb appmarket not found");
            return false;
        }
        return true;
    }

    /**
     * 进入“应用市场”中指定应用的详情页面
     *
     * @param context     context
     * @param packageName 指定应用的包名
     * @return 启动结果
     */
    public static boolean enterAppDetailPageInAppMarket(Context context, String packageName) {
        MvLog.debug(TAG, "enterAppDetailPageInAppMarket: packageName = " + packageName);
        if (context == null || packageName == null) {
            MvLog.error(TAG, "Null input params");
            return false;
        }

        Intent intent = new Intent();
        try {
            CommonOperationReport.setExitType("1");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.setPackage("com.hihonor.appmarket");
            // NEW_TASK is added only for non-activity contexts, because those cannot start an
            // activity without it.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "enterAppDetailPageInAppMarket appmarket not found");
            return false;
        }
        return true;
    }

    /**
     * 通过包名获取对应app的名称
     *
     * @param context     上下文
     * @param packageName 包名
     * @return app名称
     */
    public static String getApplicationName(Context context, String packageName) {
        // Returns null for null inputs, a missing package manager or an unknown package; otherwise
        // returns the user-visible label.
        if (context == null || packageName == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            MvLog.error(TAG, "[getApplicationName] NameNotFoundException: " + packageName);
        }

        if (applicationInfo != null) {
            return packageManager.getApplicationLabel(applicationInfo).toString();
        }
        return null;
    }

    /**
     * 获取定制化场景下app的名称
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 定制化场景下的名称
     */
    public static String getCustomizedApplicationName(Context context, String packageName) {
        String appName = getApplicationName(context, packageName);
        // The override applies only when the package has a table and its label is a key in that
        // table. For the one mapped package, the single label in its table is replaced; any other
        // label, or null, is returned unchanged.
        HashMap<String, String> targetNameMap = MAP_CUSTOMIZED_APP_NAMES.get(packageName);
        if (!TextUtils.isEmpty(appName) && targetNameMap != null) {
            return targetNameMap.getOrDefault(appName, appName);
        }
        return appName;
    }

    /**
     * 获取音乐类app的名称
     *
     * @param pkgName app包名
     * @return app名称
     */
    public static String getCurrentAppName(String pkgName) {
        // An unknown or null package name gives an empty string, not null.
        final String appName = MAP_MUSIC_APP_NAMES.getOrDefault(pkgName, "");
        MvLog.debug(TAG, "getCurrentPackageName: " + pkgName + ", appName: " + appName);
        return appName;
    }

    /**
     * 通过包名获取对应app的图标
     *
     * @param context     上下文
     * @param packageName 包名
     * @return app图标
     */
    public static Drawable getApplicationIcon(Context context, String packageName) {
        // Returns null for null inputs, a missing package manager or an unknown package.
        if (context == null || packageName == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return applicationInfo.loadIcon(packageManager);
    }

    /**
     * 获取指定应用的版本
     *
     * @param context     context
     * @param packageName 指定应用的包名
     * @return 应用版本
     */
    public static String getAppVersion(Context context, String packageName) {
        MvLog.debug(TAG, "getAppVersion()");
        // The empty string is the fallback for a null context, null package name or unknown
        // package; versionName itself may also be null.
        String version = "";
        if (context == null) {
            return version;
        }
        PackageManager packageManager = context.getPackageManager();
        if ((packageManager == null) || (packageName == null)) {
            return version;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // no exception process
        }
        if (packageInfo != null) {
            version = packageInfo.versionName;
        }
        MvLog.debug(TAG, "The version of " + packageName + " is: " + version);
        return version;
    }

    /**
     * 获取荣耀小艺的版本
     *
     * @return 版本
     */
    public static String getVassistantVersionName() {
        // The first non-empty result is cached; an empty result leaves the cache empty, so the
        // next call looks it up again.
        if (TextUtils.isEmpty(currentAppVersionName)) {
            Context context = IAssistantConfig.getInstance().getAppContext();
            currentAppVersionName = getAppVersion(context, "com.hihonor.magicvoice");
        }
        return currentAppVersionName;
    }

    /**
     * 获取指定应用的版本长码
     *
     * @param context     context
     * @param packageName 指定应用的包名
     * @return 应用版本长码
     */
    public static long getAppLongVersionCode(Context context, String packageName) {
        MvLog.debug(TAG, "getAppLongVersionCode()");
        // Returns 0 for a null context, null package name or missing package, and isNeedUpdateApp
        // treats 0 as below every minimum.
        long preVersionCode = 0;
        if (context == null) {
            return preVersionCode;
        }
        PackageManager packageManager = context.getPackageManager();
        if ((packageManager == null) || (packageName == null)) {
            return preVersionCode;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // no exception process
        }
        if (packageInfo != null) {
            preVersionCode = packageInfo.getLongVersionCode();
        }
        MvLog.debug(TAG, "The version of " + packageName + " is: " + preVersionCode);
        return preVersionCode;
    }

    /**
     * 判断指定应用是否为系统应用
     *
     * @param context     context
     * @param packageName 包名
     * @return boolean
     */
    public static boolean isSystemApp(Context context, String packageName) {
        MvLog.debug(TAG, "isSystemApp: " + packageName);
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean result = false;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return result;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing
        }
        // A missing package manager or package yields false.
        if (packageInfo == null) {
            return result;
        }

        MvLog.info(TAG, "app flag: " + packageInfo.applicationInfo.flags);
        // 判断是不是系统应用程序 或者是否是修改过得系统应用
        boolean isSysApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        boolean isSysUpd = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        if (isSysApp || isSysUpd) {
            result = true;
        }
        return result;
    }

    /**
     * 当前是否支持指定的系统特性
     *
     * @param option 系统特性
     * @return 判断结果
     */
    public static boolean isSupportSystemFeature(String option) {
        // The property defaults to 1, so an unset property counts as supported, and any other
        // value counts as unsupported.
        boolean result = (SystemPropertiesFwk.getInt(option, 1) == 1);

        MvLog.debug(TAG, "isSupportSystemFeature(): " + result);
        return result;
    }

    /**
     * 判断指定应用的版本是否低于要求的最低版本
     *
     * @param context     context
     * @param packageName packageName
     * @return boolean
     */
    public static boolean isNeedUpdateApp(Context context, String packageName) {
        boolean needUpdate = false;
        // Only three package names have minimums; null or any other name returns false. A listed
        // package that is not installed reports 0 and so returns true; for example, a version code
        // of 1213 against the minimum 1214 gives true.
        if (packageName == null) {
            return needUpdate;
        } else if (packageName.equals("com.tencent.qqmusic")) {
            long qqDownVersionCode = getAppLongVersionCode(context, "com.tencent.qqmusic");
            needUpdate = qqDownVersionCode < QQMUISC_VERSION_CODE_MIN;
        } else if (packageName.equals("com.hihonor.music")) {
            long hwDownVersionCode = getAppLongVersionCode(context, "com.hihonor.music");
            needUpdate = hwDownVersionCode < HWMUSIC_VERSION_CODE_MIN;
        } else if (packageName.equals("com.ximalaya.ting.android")) {
            long xmDownVersionCode = getAppLongVersionCode(context, "com.ximalaya.ting.android");
            needUpdate = xmDownVersionCode < XIMALAYA_VERSION_CODE_MIN;
        }

        return needUpdate;
    }

    /**
     * 判断虚拟助手侧的ai感知包名是否存在
     *
     * @return 判断结果
     */
    public static boolean isContentSensorPkgForVaExist() {
        // Relies on the application context being set; returns true only when the fixed awareness
        // package is installed.
        Context context = IAssistantConfig.getInstance().getAppContext();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo("com.hihonor.awareness", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 获取包信息失败的时候，直接返回
            MvLog.error(TAG, "get package info failed");
        }
        return packageInfo != null;
    }

    /**
     * 获取实际的包名
     *
     * @param pkgName pkgName
     * @return String
     */
    public static String getCurrentPackageName(String pkgName) {
        // Translates the name through PackageNameConst.MAP_REAL_PACKAGE_NAMES; names not in the
        // map come back unchanged.
        String realPkgName = PackageNameConst.MAP_REAL_PACKAGE_NAMES.getOrDefault(pkgName, pkgName);
        MvLog.debug(TAG, "getCurrentPackageName: " + pkgName + ", result: " + realPkgName);
        return realPkgName;
    }

    /**
     * 生成上报格式的App列表
     *
     * @return payload of app List of string.
     */
    public static String generateAppListPayload() {
        JsonArray appArray = new JsonArray();
        // Labels added so far, which addNames uses to skip built-in names that an installed
        // package already supplied.
        List<String> addedList = new ArrayList<>();

        Context context = IAssistantConfig.getInstance().getAppContext();
        PackageManager pm = context.getPackageManager();
        if (PermissionUtils.checkPermissions(context, GET_INSTALLED_APPS)) {
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            for (PackageInfo packageInfo : packageInfos) {
                // 跳过没有应用信息的包
                if (packageInfo.applicationInfo == null) {
                    continue;
                }

                JsonObject appObject = new JsonObject();
                String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                // A label that is empty or contains a delimiter character is dropped, so it enters
                // neither the array nor addedList.
                if (isSpecialString(appName)) {
                    continue;
                }
                String packageName = packageInfo.packageName;
                String appVersion = packageInfo.versionName;
                appObject.addProperty("appName", appName);
                appObject.addProperty("packageName", packageName);
                appObject.addProperty("dataVersion", appVersion);
                // Only FLAG_SYSTEM decides the flag here, unlike isSystemApp, which also counts
                // updated system apps.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    appObject.addProperty(JSON_KEY_SYSTEM_FLAG, SYSTEM_APP);
                } else {
                    appObject.addProperty(JSON_KEY_SYSTEM_FLAG, NOT_SYSTEM_APP);
                }
                appArray.add(appObject);
                addedList.add(appName);
            }
        } else {
            MvLog.info(TAG, "GET_INSTALLED_APPS permissions is not granted.");
        }

        // This runs even without the permission, in which case the payload holds only the built-in
        // names.
        addNames(addedList, appArray);

        JsonObject payloadObject = new JsonObject();
        // The array is stored as a string property, so installedApps holds JSON text that must be
        // parsed a second time, e.g. {"installedApps":"[{\"appName\":...}]"}.
        payloadObject.addProperty("installedApps", appArray.toString());
        IALog.debug(TAG, "generateAppListPayload: " + payloadObject);
        return payloadObject.toString();
    }

    /**
     * Appends the fixed localized names in a fixed order, each with an empty package and version
     * and systemFlag "1", and skips any name already listed.
     */
    private static void addNames(List<String> addedList, JsonArray appArray) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // 电话
        addNameIfNotExist(addedList, context.getString(R.string.phoneservice), appArray);
        // 生活服务
        addNameIfNotExist(addedList, context.getString(R.string.lifeservice), appArray);
        // 便签
        addNameIfNotExist(addedList, context.getString(R.string.notepad1), appArray);
        addNameIfNotExist(addedList, context.getString(R.string.notepad2), appArray);
        // 应用市场
        addNameIfNotExist(addedList, context.getString(R.string.app_market), appArray);
        // 手电筒
        addNameIfNotExist(addedList, context.getString(R.string.flashlight), appArray);
        // 游戏中心
        addNameIfNotExist(addedList, context.getString(R.string.game_center), appArray);

        // 拨号
        addNameIfNotExist(addedList, context.getString(R.string.dial), appArray);
        addNameIfNotExist(addedList, context.getString(R.string.dial_panel), appArray);
        addNameIfNotExist(addedList, context.getString(R.string.dial_contact1), appArray);
        addNameIfNotExist(addedList, context.getString(R.string.dial_contact2), appArray);
        addNameIfNotExist(addedList, context.getString(R.string.dial_contact3), appArray);
        addNameIfNotExist(addedList, context.getString(R.string.dial_contact4), appArray);

        addNameIfNotExist(addedList, context.getString(R.string.contact), appArray);

        addNameIfNotExist(addedList, context.getString(R.string.sms), appArray);

        // 闹钟
        addNameIfNotExist(addedList, context.getString(R.string.alarm_clock), appArray);

        // 扫码
        addNameIfNotExist(addedList, context.getString(R.string.scanner), appArray);

        // 计时
        addNameIfNotExist(addedList, context.getString(R.string.alarm_timer), appArray);

        // 相机
        addNameIfNotExist(addedList, context.getString(R.string.camera), appArray);
        addNameIfNotExist(addedList, context.getString(R.string.camera_help), appArray);

        // 小艺
        addNameIfNotExist(addedList, context.getString(R.string.vassistant), appArray);

        JsonObject payloadObject = new JsonObject();
        payloadObject.addProperty("installedApps", appArray.toString());
        MvLog.debug(TAG, "generateAppListPayload: " + payloadObject);
    }

    /**
     * True for an empty label or one containing any listed delimiter, a tab or the line separator.
     * For example, "Notes (2)" is rejected because of the parenthesis, while "Notes 2" passes.
     */
    private static boolean isSpecialString(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }

        String[] specialStrings = new String[]{",", "(", ")", ":", ";", "[", "]", "{", "}", "!", "<", ">", "|", "=",
                "/", "\\", "*", "$", "#", "\t", System.lineSeparator()};
        for (String sp : specialStrings) {
            if (str.contains(sp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The duplicate check is an exact, case-sensitive list lookup. The new name is recorded, so a
     * later identical built-in name is also skipped.
     */
    private static void addNameIfNotExist(List<String> addedList, final String newName, JsonArray appArray) {
        if (!addedList.contains(newName)) {
            JsonObject appObject = new JsonObject();
            appObject.addProperty("appName", newName);
            appObject.addProperty("packageName", "");
            appObject.addProperty("dataVersion", "");
            appObject.addProperty(JSON_KEY_SYSTEM_FLAG, SYSTEM_APP);
            appArray.add(appObject);
            addedList.add(newName);
        }
    }

    /**
     * Empty when the package manager is missing, the package is unknown, or the manifest declares
     * no metadata.
     */
    public static Optional<Bundle> getMetaDataByPackageName(String packageName) {
        try {
            final PackageManager packageManager = IAssistantConfig.getInstance().getAppContext().getPackageManager();
            if (packageManager == null) {
                return Optional.empty();
            }
            return Optional.ofNullable(packageManager
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData);
        } catch (PackageManager.NameNotFoundException exception) {
            MvLog.error(TAG, "NameNotFoundException");
            return Optional.empty();
        }
    }

    /**
     * 检测插件包是否安装
     *
     * @param context    context
     * @param pluginName pluginName
     * @return boolean
     */
    public static boolean checkPlugin(Context context, String pluginName) {
        // A plugin counts as installed when its name is one of the split APK names of the fixed
        // plugin-engine package. An empty name, a missing package or a package with no splits
        // gives false.
        if (context == null || TextUtils.isEmpty(pluginName)) {
            return false;
        }

        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(AIPLUGINENGINE_PACKAGE_NAME, 0);
            if (info != null && info.splitNames != null) {
                for (String name : info.splitNames) {
                    if (pluginName.equals(name)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            IALog.error(TAG, "hiai pkg not found");
        }

        return false;
    }
}
