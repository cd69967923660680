/*
 * Launches activities with the lock screen taken into account. When the device is unlocked, the
 * intent starts at once. When it is locked, a whitelisted package starts over the keyguard with
 * task-clearing flags; any other target first stops speech and recognition, requests keyguard
 * dismissal, and starts the intent only from the success callback. Dismissal goes through the main
 * activity when it is on top, otherwise through an empty activity, and face unlock is also
 * triggered when enabled.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.InputMethodUtil;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.PackageNameConst;
import com.hihonor.magicvoice.voiceui.common.base.AbstractLockBaseActivity;
import com.hihonor.magicvoice.voiceui.mainui.activity.manager.IaActivityManager;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class KeyguardJumpLinkUtil {
    /**
     * TAG
     */
    private static final String TAG = "KeyguardJumpLinkUtil";

    /**
     * 锁屏时可以直接启动的白名单
     */
    private static List<String> packageOnLockWhiteLists =
            Arrays.asList(
                    PackageNameConst.PACKAGE_NAME_CALCULATOR,
                    PackageNameConst.PACKAGE_NAME_SOUNDRECORDER);

    private KeyguardJumpLinkUtil() {
        // 禁止实例化
    }

    /**
     * 提供跳转启动方法
     */
    public static void startActivity(Context context, Intent intent, String packageName) {
        if (context == null || intent == null) {
            MvLog.debug(TAG, "invalid args!");
            return;
        }
        MvLog.debug(TAG, "startActivity: " + intent);
        // 判断是否已锁屏
        if (KeyguardUtil.isKeyguardLocked()) {
            // Whitelisted packages skip dismissal. The flags clear any existing task and keep the
            // launch out of recents, and the intent is pinned to the package when one is given.
            if (isCanStartDirectlyOnLock(packageName)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }
                startActivity(context, intent);
                return;
            }
            // Any other package while locked is deferred until the keyguard is dismissed.
            waitDisMissSucceededToStartActivity(context, intent);
            return;
        }
        // 直接启动Activity
        startActivity(context, intent);
    }

    /**
     * 直接启动Activity
     */
    private static void startActivity(Context context, Intent intent) {
        try {
            // 非本应用的包使用新任务栈启动
            if (!TextUtils.equals(
                    intent.getPackage(), IAssistantConfig.getInstance().getAppContext().getPackageName())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "ActivityNotFoundException");
        }
    }

    /**
     * 等待解锁后启动Activity
     */
    public static void waitDisMissSucceededToStartActivity(Context context, final Intent intent) {
        // Only onDismissSucceeded starts the intent. On cancel or error, it is logged and dropped.
        disMissKeyguardAndStopBusiness(new DismissKeyguardUtil.KeyguardDismissListener() {
            @Override
            public void onDismissSucceeded() {
                MvLog.info(TAG, "onDismissSucceeded");
                // 启动Activity
                KeyguardJumpLinkUtil.startActivity(context, intent);
            }

            @Override
            public void onDismissCancelled() {
                MvLog.error(TAG, "onDismissCancelled");
            }

            @Override
            public void onDismissError() {
                MvLog.error(TAG, "onDismissError");
            }
        });
    }

    /**
     * 提供点击事件跳转启动方法
     */
    public static void startActivityByClick(Context context, Intent intent) {
        if (context == null || intent == null) {
            MvLog.error(TAG, "invalid args!");
            return;
        }
        MvLog.debug(TAG, "startActivity: " + intent);
        // Unlike the packageName overload, no whitelist applies here: any click while locked waits
        // for dismissal.
        if (KeyguardUtil.isKeyguardLocked()) {
            waitDisMissSucceededToStartActivity(context, intent);
            return;
        }
        KeyguardJumpLinkUtil.startActivity(context, intent);
    }

    /**
     * 判断应用是否能在锁屏时直接启动
     */
    private static boolean isCanStartDirectlyOnLock(String packageName) {
        // Null or unlisted package names return false.
        if (packageOnLockWhiteLists.contains(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * 停止技能和解键盘锁
     */
    public static void disMissKeyguardAndStopBusiness(
            DismissKeyguardUtil.KeyguardDismissListener listener) {
        // Speech output and recognition are cancelled before dismissal begins, so an ongoing
        // dialogue stops on whichever dismissal path is taken.
        PlatformAppMgr.SDK.cancelSpeak();
        PlatformAppMgr.SDK.cancelRecognizeAndBusiness();
        disMissKeyguardUseFsActivity(listener);
    }

    /**
     * 解键盘锁
     */
    public static void disMissKeyguardUseFsActivity(
            DismissKeyguardUtil.KeyguardDismissListener listener) {
        MvLog.debug(TAG, "disMissKeyguardUseFsActivity with listener");
        // 是否包含mainActivity
        Optional<AbstractLockBaseActivity> mainActivity =
                IaActivityManager.getInstance().getMainActivity();
        // The main activity is used only if it is present and reported as running on top.
        // Otherwise the empty-activity path handles dismissal from the application context.
        if (mainActivity.isPresent()
                && VaUtils.isActivityRunTop(
                mainActivity.get().getClass().getName(), true)) {
            // 隐藏软键盘后通过mainActivity解锁
            InputMethodUtil.hideSoftInputFromWindow(mainActivity.orElse(null), 0);
            DismissKeyguardUtil.disMissKeyguard(mainActivity.get(), listener);
        } else {
            // 否则通过空Activity解锁
            DismissKeyguardUtil.dismissKeyguardWithEmptyActivity(
                    IAssistantConfig.getInstance().getAppContext(), listener);
        }
        // 人脸识别已开启且未解锁时触发人脸解锁
        if (DismissKeyguardUtil.isFaceDetectEnabled() && !DismissKeyguardUtil.isFaceUnlocked()) {
            // Triggered after the dismissal request on either path, and only when face detection
            // is enabled and the device is not already face-unlocked.
            DismissKeyguardUtil.triggerFaceUnlock();
        }
    }
}
