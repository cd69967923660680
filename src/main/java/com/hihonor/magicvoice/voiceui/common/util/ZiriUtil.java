/*
 * Decides whether the voice assistant may start, based on privacy consent and runtime permissions,
 * and adds file-deletion, version and language helpers. isPassPrivacyAndPermissions is the entry
 * check. Without consent, it compares the agreed statement and terms versions with the current
 * ones, opens either the welcome page or one of three update screens, and returns false. With
 * consent, it checks the microphone permission (plus phone state when no UDID is available) and
 * opens PermissionsActivity for any that are denied. initPrivacyAgreeFlag clears the stored
 * consent flags whenever either agreed version is stale. getCurrentLang resolves a one-shot
 * language index from the system locale outside China and stores it.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.OperationReportAbility;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.FileUtil;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 隐私协议、权限检查、文件删除等通用工具方法
 *
 */
public final class ZiriUtil {
    public static final String EXTRA_START_MAGICVOICE_ACTIVITY = "IassistantFsActivity";
    public static final String EXTRA_PERMISSION_CALLER_NAME = "permission_caller_name";
    public static final String EXTRA_APPLY_PERMISSION_NAME = "permission_name";
    /**
     * 从设置页面拉起时的调用方名称
     */
    public static final String EXTRA_START_SETTINGS = "VaAssistantPreferenceFragment";
    /**
     * 是否拉起隐私协议页面的键
     */
    public static final String EXTRA_START_PRIVACY = "startPrivacy";

    /**
     * 由设置页面开启时为true
     */
    public static final String IS_BACK_TO_SETTINGS = "is_back_to_settings";
    public static final String PRIVACY_UPDATE_MODE = "PrivacyUpdateMode";
    public static final String BUNDLE_NAME_DEVICE_ADDRESS = "deviceAddress";
    public static final String BUNDLE_NAME_TYPE = "type";
    public static final String BUNDLE_START_DRIVE_MODE = "DriveModeGuide";
    /**
     * Values 0 to 4 are the possible results of startWelcomePageOrUpdateDialog. Values 2 to 4 are
     * also passed as PRIVACY_UPDATE_MODE to PrivacyUpdateActivity.
     */
    public static final int START_WELCOME_PAGE_ACTIVITY = 1;
    /**
     * 启动隐私声明
     */
    public static final int START_PRIVACY_UPDATE_DIALOG = 2;
    /**
     * 启动用户协议
     */
    public static final int START_USER_UPDATE_DIALOG = 3;
    /**
     * 启动隐私跟用户协议升级的。
     */
    public static final int START_BOTH_UPDATE_DIALOG = 4;
    /**
     * launchMode value marking a launch from settings. It changes the caller name given to the
     * permission screen, and it changes the welcome page's intent flags, start mode and report
     * value.
     */
    public static final int START_FROM_SETTING = 10010;
    /**
     * Start mode placed in the welcome intent for settings launches in place of the caller's
     * launchMode. It is also returned when both agreed versions are current, which the entry
     * switch treats like its default case.
     */
    public static final int START_EXTRA_WELCOME_ACTIVITY = 0;
    private static final String TAG = "ZiriUtil";
    /**
     * Sentinel returned by getInt when "oneshot_language" has never been stored;
     * isLanguageSetByUser compares against it.
     */
    private static final int KEY_LANGUAGE_DEFAULT_VALUE = -1;
    /**
     * getVersionType reports this support mode as LITE_VERSION_OFFLINE_ONLY, so callers never see
     * value 3.
     */
    private static final int LITE_VERSION_OFFLINE_ONLY_AND_NO_ICON = 3;
    public static final int LITE_VERSION_OFFLINE_ONLY = 1;
    /**
     * Read once, when the class is loaded; later changes to the support mode are not picked up.
     */
    private static int sVersionType = IAssistantConfig.getInstance().getSupportMode();
    /**
     * Report values that tell a normal launch ("1") apart from a settings launch ("2") in the
     * guide-entry event.
     */
    private static final String ENTER_GUIDE_FROM_NEW = "1";
    private static final String ENTER_GUIDE_FROM_SETTING = "2";
    private ZiriUtil() {
    }

    /**
     * 权限检查接口，有缺失的权限且需要时拉起权限申请页面
     */
    public static boolean checkPermissions(
            Context context,
            String extraName,
            String[] permissionArray,
            boolean isStartPermissionDialog,
            int launchMode) {
        // A null context, or a null or empty permission array, returns false just as a missing
        // permission would, but no permission screen is opened.
        if (context == null) {
            MvLog.debug(TAG, "checkPermissions context is null");
            return false;
        }
        if (permissionArray == null || permissionArray.length == 0) {
            MvLog.debug(TAG, "checkPermissions permissions is null or empty");
            return false;
        }

        MvLog.info(TAG, "[checkPermissions] start model is " + launchMode);
        // Filled with only the permissions still denied; an empty list means every requested
        // permission is granted.
        List<String> launchPermissionLists = new ArrayList<>(0);
        launchPermissionLists.addAll(checkPermissionArray(context, permissionArray));
        // True exactly when nothing is denied; this value is also what the method returns.
        boolean hasCriticalPermission = launchPermissionLists.isEmpty();
        MvLog.info(TAG, "check normal permissions, hasCriticalPermissions = " + hasCriticalPermission);
        /* 当且仅当需要拉起权限页面并且有缺失权限时，才拉起权限页面并传入缺失权限列表 */
        if (!hasCriticalPermission && isStartPermissionDialog) {
            // Only the denied subset is forwarded, so the permission screen asks for just those
            // permissions.
            requestPermissions(context, extraName, launchPermissionLists, launchMode);
        }
        return hasCriticalPermission;
    }

    public static boolean checkPermissions(
            Context context, String extraName, boolean isStartPermissionDialog, int launchMode) {
        String[] permissionArray;
        // RECORD_AUDIO is always requested. READ_PHONE_STATE is added only when IaUtils.getUdid()
        // is empty, so an empty UDID checks two permissions and a non-empty one checks only the
        // microphone.
        permissionArray =
                TextUtils.isEmpty(IaUtils.getUdid())
                        ? new String[] {RECORD_AUDIO, READ_PHONE_STATE}
                        : new String[] {RECORD_AUDIO};
        return checkPermissions(context, extraName, permissionArray, isStartPermissionDialog, launchMode);
    }

    private static List<String> checkPermissionArray(Context context, String[] permissionArray) {
        List<String> launchPermissionLists = new ArrayList<>(0);
        // Each entry is checked on its own with checkSelfPermission, so a duplicated entry that is
        // denied appears twice in the result.
        for (String str : permissionArray) {
            if (context.checkSelfPermission(str) == PackageManager.PERMISSION_DENIED) {
                launchPermissionLists.add(str);
            }
        }
        return launchPermissionLists;
    }

    private static void requestPermissions(
            Context context, String extraName, List<String> launchPermissionLists, int launchMode) {
        // Opens PermissionsActivity in a new task, clearing any activities above an existing
        // instance. The extras carry the caller name, the denied list and the launch mode.
        // ActivityNotFoundException is not caught here, so it reaches the caller.
        Intent permissionIntent = new Intent();
        final String permissionsActivity =
                "com.hihonor.magicvoice.voiceui.PermissionsActivity";
        permissionIntent.setClassName(context, permissionsActivity);
        permissionIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        permissionIntent.putExtra(EXTRA_PERMISSION_CALLER_NAME, extraName);
        // putStringArrayListExtra needs an ArrayList, so the List is copied into one.
        ArrayList<String> launchPermissionLists2 =
                new ArrayList<>(launchPermissionLists);
        permissionIntent.putStringArrayListExtra(EXTRA_APPLY_PERMISSION_NAME, launchPermissionLists2);
        permissionIntent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", launchMode);
        context.startActivity(permissionIntent);
    }

    /**
     * initPrivacyAgreeFlag
     */
    public static void initPrivacyAgreeFlag(Context context) {
        if (context == null) {
            MvLog.debug(TAG, "context is null");
            return;
        }
        // Both big versions are dereferenced with equals below, so they must be non-null.
        String version = PrivacyUtil.getStatementBigVersion();
        String currentVersion = PrivacyUtil.getPrivacyAgreedVersion();
        MvLog.debug(TAG, "initPrivacyAgreeFlag version : " + currentVersion);
        String userVersion = PrivacyUtil.getTermsBigVersion();
        String currentUserVersion = PrivacyUtil.getUserAgreedVersion();
        MvLog.debug(TAG, "initPrivacyAgreeFlag userVersion : " + currentUserVersion);
        // When both versions match, the only action is clearing the update-user flag for a user
        // who has already agreed. When either differs, a previous agreement is marked as an update
        // before the consent flags are reset.
        if (version.equals(currentVersion) && userVersion.equals(currentUserVersion)) {
            MvLog.debug(TAG, "privacy and user version equal ");
            if (PrivacyUtil.hasPrivacyAgreed()) {
                // The flag is written on the shared thread pool under the task name
                // "setPrivacyUpdateUser", so this method returns before the write happens.
                PlatformAppMgr.Tools.THREAD_POOL.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                PrivacyUtil.setPrivacyIsUpdateUser(context, false);
                            }
                        },
                        "setPrivacyUpdateUser");
            }
        } else {
            MvLog.debug(TAG, "privacy or user version not equal ");
            // hasPrivacyAgreed is read before setPrivacyAgreeFlag clears the stored flags, so it
            // reflects consent as it stood before this reset.
            if (PrivacyUtil.hasPrivacyAgreed()) {
                PrivacyUtil.setPrivacyIsUpdateUser(context, true);
            }
            setPrivacyAgreeFlag(context, version);
        }
    }

    /**
     * Sets the privacy, one-shot privacy, guide-finished and drive-mode consent flags to false.
     */
    private static void setPrivacyAgreeFlag(Context context, String version) {
        PrivacyUtil.setPrivacyIsAgreed(context, false);
        PrivacyUtil.setOneshotPrivacyIsAgreed(context, false);
        PrivacyUtil.setGuideFinished(false);
        PrivacyUtil.setDriveModePrivacyIsAgreed(context, false);
    }

    /**
     * 几个入口函数判断是否有权限,已同过隐私和权限申请
     *
     * @return 是否接受隐私和拥有必要权限申请
     */
    public static boolean isPassPrivacyAndPermissions(Context context, int launchMode,Intent settingIntent) {
        MvLog.debug(TAG, "[isPassPrivacyAndPermissions]=" + launchMode);
        // On the no-consent path the method always returns false, whether or not a screen is
        // opened, so the caller must not continue its own flow.
        if (!PrivacyUtil.hasPrivacyAgreed()) {
            MvLog.debug(TAG, "privacy is not agree");
            // A missing extra defaults to true. Only an explicit false suppresses every consent
            // screen.
            boolean startPrivacy = SecureIntentUtil.getSecureIntentBoolean(settingIntent, EXTRA_START_PRIVACY, true);
            if (!startPrivacy) {
                MvLog.warn(TAG, "startPrivacy is false");
                return false;
            }
            // Example: the agreed statement version is current but the terms version differs, so
            // the result is 3 and PrivacyUpdateActivity opens in mode 3. A result of 0, where both
            // versions match but consent is not recorded, falls to the default case and opens the
            // welcome page just as 1 does.
            int welcomeOrUpdateDialog = startWelcomePageOrUpdateDialog(context);
            switch (welcomeOrUpdateDialog) {
                case START_WELCOME_PAGE_ACTIVITY:
                    MvLog.debug(TAG, "[welcomePageOrUpdateDialog] = START_WELCOME_PAGE_ACTIVITY");
                    startMagicVoiceWelcomePageActivity(context, launchMode,settingIntent);
                    break;
                case START_PRIVACY_UPDATE_DIALOG:
                    MvLog.debug(TAG, "[welcomePageOrUpdateDialog] = START_PRIVACY_UPDATE_DIALOG");
                    startPrivacyUpdateActivity(context, START_PRIVACY_UPDATE_DIALOG);
                    break;
                case START_USER_UPDATE_DIALOG:
                    MvLog.debug(TAG, "[welcomePageOrUpdateDialog] = START_USER_UPDATE_DIALOG");
                    startPrivacyUpdateActivity(context, START_USER_UPDATE_DIALOG);
                    break;
                case START_BOTH_UPDATE_DIALOG:
                    MvLog.debug(TAG,"[welcomePageOrUpdateDialog] = START_BOTH_UPDATE_DIALOG");
                    startPrivacyUpdateActivity(context, START_BOTH_UPDATE_DIALOG);
                    break;
                default:
                    MvLog.debug(TAG, "[welcomeOrUpdateDialog] = START_EXTRA_WELCOME_ACTIVITY");
                    startMagicVoiceWelcomePageActivity(context, launchMode,settingIntent);
                    break;
            }
            return false;
        } else {
            MvLog.debug(TAG, "privacy is agree");
            String callerName;
            // Settings launches pass EXTRA_START_SETTINGS as the caller name so the permission
            // screen can tell its origin. The result is checkPermissions with the dialog enabled,
            // so any denied permission opens PermissionsActivity and returns false.
            if (launchMode == START_FROM_SETTING) {
                callerName = EXTRA_START_SETTINGS;
            } else {
                callerName = EXTRA_START_MAGICVOICE_ACTIVITY;
            }
            return checkPermissions(context, callerName, true, launchMode);
        }
    }

    /**
     * 跳转到隐私协议更新界面
     */
    public static void startPrivacyUpdateActivity(Context context, int buildMode) {
        if (context == null) {
            MvLog.info(TAG, "startWelcomeActivity context != null");
            return;
        }
        // buildMode is forwarded as PRIVACY_UPDATE_MODE; the entry check passes 2, 3 or 4.
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
        Intent welcomeIntent = new Intent();
        final String privacyActivity = "com.hihonor.magicvoice.voiceui.guide.privacy.PrivacyUpdateActivity";
        welcomeIntent.setClassName(context, privacyActivity);
        welcomeIntent.putExtra(PRIVACY_UPDATE_MODE, buildMode);
        welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A missing activity is only logged, and the caller receives no signal of it.
        try {
            context.startActivity(welcomeIntent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "ActivityNotFoundException :" + e.getClass());
            return;
        }
    }

    /**
     * 跳转到新手引导界面
     */
    public static void startMagicVoiceWelcomePageActivity(
            Context context, int launchMode,Intent settingIntent) {
        if (context == null) {
            MvLog.info(TAG, "startWelcomeActivity context != null");
            return;
        }
        Intent welcomeIntent = new Intent();
        final String guidePageActivity =
                "com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceWelcomePageActivity";
        welcomeIntent.setClassName(context, guidePageActivity);
        // From settings: NEW_TASK with CLEAR_TOP, start mode 0, IS_BACK_TO_SETTINGS true and
        // report value "2". Otherwise: CLEAR_TASK with NEW_TASK empties the task first, launchMode
        // is passed through, and the report value is "1". The report is cached before
        // startActivity, so it is recorded even if the start fails.
        if (launchMode == START_FROM_SETTING) {
            welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            welcomeIntent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", START_EXTRA_WELCOME_ACTIVITY);
            welcomeIntent.putExtra(IS_BACK_TO_SETTINGS, true);
            // 打开隐私声明页面增加上报 埋点上报，为了和打开的时候区分，设置为from为2
            OperationReportAbility.getInstance().cacheReportData(65985, "page", ENTER_GUIDE_FROM_SETTING);
        } else {
            welcomeIntent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
            welcomeIntent.putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", launchMode);
            OperationReportAbility.getInstance().cacheReportData(65985, "page", ENTER_GUIDE_FROM_NEW);
        }
        // The four values are copied with defaults of false, false, "" and "", so the welcome
        // intent always carries these keys whenever a setting intent is given.
        if (settingIntent != null) {
            welcomeIntent.putExtra("skip_guide_page",SecureIntentUtil.getSecureIntentBoolean(
                    settingIntent, "skip_guide_page",false));
            welcomeIntent.putExtra(BUNDLE_START_DRIVE_MODE,
                    SecureIntentUtil.getSecureIntentBoolean(settingIntent,
                            ZiriUtil.BUNDLE_START_DRIVE_MODE,false));
            welcomeIntent.putExtra(BUNDLE_NAME_TYPE, SecureIntentUtil.getSecureIntentString(settingIntent,
                    ZiriUtil.BUNDLE_NAME_TYPE,""));
            welcomeIntent.putExtra(BUNDLE_NAME_DEVICE_ADDRESS,
                    SecureIntentUtil.getSecureIntentString(settingIntent,ZiriUtil.BUNDLE_NAME_DEVICE_ADDRESS,""));
        }
        try {
            context.startActivity(welcomeIntent);
        } catch (ActivityNotFoundException e) {
            MvLog.info(TAG, "ActivityNotFoundException :" + e.getClass());
            return;
        }
        // The transition override runs only after a successful start, because the exception branch
        // returns before reaching it.
        HwAnimationReflection rfm = new HwAnimationReflection(context);
        rfm.overrideTransition(1);
    }

    /**
     * startWelcomePageOrUpdateDialog
     *
     * @param context context
     * @return integer
     */
    private static int startWelcomePageOrUpdateDialog(Context context) {
        String version = PrivacyUtil.getStatementBigVersion();
        String currentVersion = PrivacyUtil.getPrivacyAgreedVersion();
        // A null or empty agreed statement version leads straight to the welcome page, before any
        // version comparison.
        if (TextUtils.isEmpty(currentVersion)) {
            return START_WELCOME_PAGE_ACTIVITY;
        }

        String userVersion = PrivacyUtil.getTermsBigVersion();
        String currentUserVersion = PrivacyUtil.getUserAgreedVersion();
        // currentVersion is known to be non-empty here. currentUserVersion is dereferenced and
        // must be non-null. Example: agreed "2"/"1" against current "3"/"1" makes only the
        // statement differ, so START_PRIVACY_UPDATE_DIALOG is returned.
        boolean isVersionEqual = currentVersion.equals(version);
        boolean isUserVersionEqual = currentUserVersion.equals(userVersion);

        if (!isVersionEqual && !isUserVersionEqual) {
            return START_BOTH_UPDATE_DIALOG;
        } else if (!isVersionEqual) {
            return START_PRIVACY_UPDATE_DIALOG;
        } else if(!isUserVersionEqual){
            return START_USER_UPDATE_DIALOG;
        } else {
            return START_EXTRA_WELCOME_ACTIVITY;
        }
    }

    /**
     * getString
     *
     * @param id           ID
     * @param defaultString String
     * @return String
     */
    public static String getString(int id, String defaultString) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // The default is used only when the app context is null. An unknown id makes
        // context.getString throw Resources.NotFoundException instead of returning the default.
        if (context == null) {
            return defaultString;
        }
        return context.getString(id);
    }

    /**
     * 递归删除 [dir] 目录下的所有文件及子目录（[exceptionFiles] 除外）
     */
    public static void tryClearDir(File dir, File[] exceptionFiles) {
        if (dir == null) {
            return;
        }
        // A null or non-directory argument, or a listing that returns null, does nothing. The
        // directory itself is never removed, only its entries.
        if (!dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        int len = files.length;
        for (int i = 0; i < len; i++) {
            // 尝试删除 [file]，[file] 是目录的话递归删除
            File file = files[i];
            // Entries are handled independently, so a failure is logged and the loop moves on to
            // the next entry.
            tryDeleteSubFile(file, exceptionFiles);
        }
    }

    private static void tryDeleteSubFile(File file, File[] exceptionFiles) {
        // Subdirectories go through deleteFile, which also removes the subdirectory itself. A
        // subdirectory that still holds an excepted file stays non-empty, so its final delete
        // fails and is logged. Plain files are deleted unless FileUtil.isSameFile matches them
        // against exceptionFiles.
        if (file.isDirectory()) {
            boolean result = deleteFile(file, exceptionFiles);
            if (!result) {
                MvLog.error(TAG, "try dlete sub dir failed.");
            }
        } else {
            boolean fileNeedDelete = !FileUtil.isSameFile(file, exceptionFiles);
            if (!fileNeedDelete || !file.delete()) {
                MvLog.error(TAG, "try delete sub file failed.");
            }
        }
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePath) {
        // An empty path or a nonexistent file returns false. Otherwise the path is deleted
        // recursively with no exceptions spared.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        return deleteFile(file, null);
    }

    private static boolean deleteFile(File file, File[] exceptionFiles) {
        // listFiles returns null for a plain file or an unreadable directory, which is then
        // deleted directly. exceptionFiles is consulted only for children.
        File[] files = file.listFiles();
        if (files == null) {
            return file.delete();
        }

        int len = files.length;
        // Depth-first: children are removed before their parent, and the first failed delete
        // returns false at once, leaving later entries untouched. A kept excepted file leaves the
        // parent non-empty, so the final delete returns false.
        for (int i = 0; i < len; i++) {
            File fileNode = files[i];
            if (fileNode.isDirectory()) {
                boolean result = deleteFile(fileNode, exceptionFiles);
                if (!result) {
                    return result;
                }
            } else {
                if (!FileUtil.isSameFile(fileNode, exceptionFiles)) {
                    boolean delResult = fileNode.delete();
                    if (!delResult) {
                        return delResult;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * 获取用户id，当前固定返回null
     */
    public static String getUserId(Context context) {
        String uID = null;
        MvLog.debug(TAG, "user id: " + uID);
        return uID;
    }

    /**
     * 获取应用的 versionCode
     *
     * @param context 上下文
     * @return app version code
     */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode is narrowed with toIntExact. A value outside int range throws
            // ArithmeticException and yields 0, the same result as a missing package.
            versionCode = Math.toIntExact(packageInfo.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            MvLog.error(TAG, "getVersionCode");
        } catch (ArithmeticException e) {
            MvLog.error(TAG, "ArithmeticException");
        }
        return versionCode;
    }

    public static int getVersionType() {

        // Support mode 3 is reported as 1; every other mode is returned unchanged.
        if (sVersionType == LITE_VERSION_OFFLINE_ONLY_AND_NO_ICON) {
            return LITE_VERSION_OFFLINE_ONLY;
        }
        return sVersionType;
    }

    /**
     * getCurrentLang
     *
     * @return current Language
     */
    public static int getCurrentLang() {
        // Inside China the default is 0 and nothing is written, so the stored value, or 0 if none,
        // is returned.
        int defaultLangIndex = 0;
        if (!VaUtils.isChinaArea()) {
            defaultLangIndex = getOneShotDefaultLanguage();
        }
        // Outside China the locale default is written only when nothing is stored. Example: en-GB
        // with no stored value writes and returns 2. After that first write the value counts as
        // set, so later locale changes do not replace it.
        if (!VaUtils.isChinaArea() && !isLanguageSetByUser()) {
            PlatformAppMgr.Storage.APP_SHARE.set("oneshot_language", defaultLangIndex);
        }
        return PlatformAppMgr.Storage.APP_SHARE.getInt("oneshot_language", defaultLangIndex);
    }

    private static boolean isLanguageSetByUser() {
        // True for any stored value, including one written automatically by getCurrentLang.
        return (PlatformAppMgr.Storage.APP_SHARE.getInt("oneshot_language", KEY_LANGUAGE_DEFAULT_VALUE) != -1);
    }

    private static int getOneShotDefaultLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();

        // 根据系统语言设置默认 oneshot 语言版本
        int defaultLanguage = 1;
        switch (language) {
            case "en":
                if ("GB".equals(locale.getCountry())) {
                    defaultLanguage = 2;
                } else if ("AU".equals(locale.getCountry())) {
                    defaultLanguage = 3;
                }
                break;
            case "fr":
                defaultLanguage = 4;
                break;
            case "de":
                defaultLanguage = 5;
                break;
            case "it":
                defaultLanguage = 6;
                break;
            case "es":
                defaultLanguage = 7;
                if ("ES".equals(locale.getCountry())) {
                    defaultLanguage = 7;
                } else if ("MX".equals(locale.getCountry())) {
                    defaultLanguage = 8;
                }
                break;
            case "pt":
                defaultLanguage = 9;
                if ("PT".equals(locale.getCountry())) {
                    defaultLanguage = 9;
                } else if ("BR".equals(locale.getCountry())) {
                    defaultLanguage = 10;
                }
                break;
            case "ru":
                defaultLanguage = 11;
                break;
            default:
                break;
        }
        MvLog.debug(TAG, "getOneShotDefaultLanguage: " + defaultLanguage);
        return defaultLanguage;
    }

}
