/*
 * Launches apps from dialogue-manager deeplinks, resolves package names, and checks which
 * assistant activity is on top. processStartActivity builds an intent locked to the deeplink's
 * package, using either the deeplink's own action or VIEW. It relies on isActionValid, which asks
 * PackageManager whether that action resolves for the URL. When no activity is found, it falls
 * back to a web search for the app name. getPackageName prefers a supplied current package if it
 * is installed, and otherwise maps the app name through DmVaUtils. The two top-activity checks
 * compare the class name reported by DmVaUtils with the assistant's own activity classes.
 */
package com.hihonor.magicvoice.phoneaction.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.startup.MagicFloatActivity;
import com.hihonor.magicvoice.voiceui.mainui.activity.DisMissKeyGuardActivity;
import com.dorbebex.hiassistant.platform.commonaction.payload.command.Deeplink;
import com.dorbebex.hiassistant.platform.commonaction.payload.command.util.AppUtils;

import java.security.SecureRandom;
import java.util.List;
import java.util.Optional;

public class CommonUtils {
    private static final String TAG = "CommonUtils";
    private static final String PKG_NAME = "com.hihonor.magicvoice";

    private CommonUtils() {
    }

    /**
     * process StartActivity action
     *
     * @param deeplink Deeplink extracted from aies data
     */
    public static void processStartActivity(Deeplink deeplink) {
        // A deeplink without a URL is ignored: nothing is launched and no dialog result is set.
        if (TextUtils.isEmpty(deeplink.getUrl())) {
            return;
        }
        MvLog.debug(TAG, "processStartActivity deeplink=" + deeplink);
        Intent intent = new Intent();
        Context context = IAssistantConfig.getInstance().getAppContext();
        // 判断dm中的url和action是否存在，如果存在则使用，如果不存在则使用默认的链接
        if (isActionValid(context, deeplink)) {
            MvLog.debug(TAG, "use dm action");
            intent.setAction(deeplink.getAction());
        } else {
            intent.setAction(Intent.ACTION_VIEW);
        }
        intent.setData(Uri.parse(deeplink.getUrl()));
        intent.setPackage(deeplink.getPackageName());
        // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK clears
        // any existing task of the target before it starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            // The dialog result is set before the launch, so it stays set even when startActivity
            // then throws.
            CommonOperationReport.setDialogResult("1");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "activity is not found");
            AppUtils.searchAppFromWeb(deeplink.getAppName());
        } catch (SecurityException e) {
            MvLog.error(TAG, "not have the permission for the app");
            MvLog.error(TAG, "SecurityException " + e.getMessage());
        }
    }

    /**
     * check data from dm
     *
     * @param url Specify an Uri
     * @param packageName Specify an package name
     * @return whether data is valid
     */
    public static boolean isValidDeeplinkData(String url, String packageName) {
        // Both values must be non-empty, and each failure is logged separately before returning
        // false.
        if (TextUtils.isEmpty(url)) {
            MvLog.error(TAG, "url is error");
            return false;
        }
        if (TextUtils.isEmpty(packageName)) {
            MvLog.error(TAG, "appName is error");
            return false;
        }
        return true;
    }

    private static boolean isActionValid(Context context, Deeplink deeplink) {
        String action = deeplink.getAction();
        MvLog.debug(TAG, "isActionValid action = " + action);
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        // The query mirrors the launch intent (action, data URL and package) with flags 0. A
        // non-empty result therefore means startActivity has a target for this action.
        List<ResolveInfo> resolveInfoList = context.getPackageManager()
            .queryIntentActivities(
                new Intent(action).setData(Uri.parse(deeplink.getUrl())).setPackage(deeplink.getPackageName()), 0);
        boolean isValid;
        // Null and empty results both count as invalid; only the null case is logged.
        if (resolveInfoList != null) {
            isValid = !resolveInfoList.isEmpty();
            return isValid;
        } else {
            MvLog.info(TAG,
                "action " + action + "url " + deeplink.getUrl() + "is not exist in:" + deeplink.getPackageName());
            return false;
        }
    }

    /**
     * get package name
     *
     * @param appName app envelope originate from dm
     * @param currentPackageName current app envelope
     * @return packageName get package name
     */
    public static String getPackageName(String appName, String currentPackageName) {
        MvLog.info(TAG, "appName is " + appName);
        // Without a current package, the name is resolved locally. One fixed name literal maps
        // straight to the system UI package before the general lookup.
        if (TextUtils.isEmpty(currentPackageName)) {
            MvLog.info(TAG, "Search packageName from local");
            if (TextUtils.equals(appName, "\u624b\u7535\u7b52")) {
                return "com.android.systemui";
            }
            return DmVaUtils.getPackageName(IAssistantConfig.getInstance().getAppContext(), appName);
        } else {
            // The current package is first passed through PackageUtil and used only if that result
            // is installed. Otherwise the same name lookup as above is used.
            String currentPackagePath = PackageUtil.getCurrentPackageName(currentPackageName);
            boolean currentPackageInstalled = IaUtils.checkApplicationExist(currentPackagePath, false);
            if (currentPackageInstalled) {
                return currentPackagePath;
            } else {
                // 当前应用不存在时
                return DmVaUtils.getPackageName(IAssistantConfig.getInstance().getAppContext(), appName);
            }
        }
    }

    /**
     * 获取随机话术
     *
     * @param context  ACTIVITY
     * @param textsId  TEXTS
     * @return String
     */
    public static String getRandomString(Context context, int textsId) {
        // Returns an empty string when context is null, textsId is 0 or the array is empty.
        // Otherwise it returns one entry chosen uniformly; a 3-item array yields index 0, 1 or 2.
        String randomText = "";
        if (context != null && textsId != 0) {
            String[] texts = context.getResources().getStringArray(textsId);
            if (texts != null && texts.length > 0) {
                SecureRandom random = new SecureRandom();
                randomText = texts[random.nextInt(texts.length)];

            }
        }
        return randomText;
    }

    /**
     * is magicvoice floatActivity running top
     *
     * @return boolean
     */
    public static boolean isMagicFloatActivityRunTop() {
        boolean isTop = false;
        // 检测磨砂浮层是否在最顶层
        Optional<ComponentName> topActivityComponentName = DmVaUtils.getTopActivityComponentName();
        if (topActivityComponentName.isPresent()) {
            String topName = topActivityComponentName.get().getClassName();
            if (TextUtils.equals(MagicFloatActivity.class.getName(), topName)) {
                isTop = true;
            }
        }

        return isTop;
    }

    /**
     * check magicVoice is tts
     *
     * @return boolean
     */
    public static boolean isMagicVoiceTtsUi() {
        boolean isMagicVoiceTts = false;
        Optional<ComponentName> topActivityComponentName = DmVaUtils.getTopActivityComponentName();
        if (topActivityComponentName.isPresent()) {
            String topActivity = topActivityComponentName.get().getClassName();
            MvLog.info(TAG, "isMagicVoiceTts topActivity:" + topActivity);
            // Returns true when either the float activity or the keyguard-dismiss activity is on
            // top. It accepts one more class than isMagicFloatActivityRunTop.
            if (TextUtils.equals(MagicFloatActivity.class.getName(), topActivity) || TextUtils.equals(
                DisMissKeyGuardActivity.class.getName(), topActivity)) {
                isMagicVoiceTts = true;
            }
        }
        return isMagicVoiceTts;
    }
}
