/*
 * Queries whether the device is locked or securely locked, requests that the lock screen be
 * dismissed, and reads or triggers face unlock through system settings and a keyguard content
 * provider. Most calls use the application context from IAssistantConfig. disMissKeyguard,
 * isKeyguardLocked and isKeyguardSecureLock first require the permission checked by
 * checkMagazineUnlockPermission, and without it they do nothing or return false. triggerFaceUnlock
 * calls doKeyguardFaceRecognize only after isFaceDetectEnabled passes its user, power-save and
 * settings checks. Failures are logged and turned into false, an invalid-state sentinel or no
 * action.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.UserManager;
import android.view.WindowManager;

import com.hihonor.aipluginengine.voiceservice.common.utils.BaseUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.SettingsUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.SystemPropertiesUtils;
import com.hihonor.magicvoice.common.log.MvLog;

/**
 * 屏幕锁屏相关工具类
 */
public class KeyguardUtil {
    /**
     * getFaceUnlockState returns this sentinel when there is no context, no result bundle, no
     * state key or a caught provider error. It matches neither AUTO nor SLIDE, so isFaceUnlocked
     * reads it as false.
     */
    public static final int FACE_UNLOCK_SATE_INVALID = 0xff;
    public static final int FACE_UNLOCK_STATE_AUTO = 0;
    public static final int FACE_UNLOCK_STATE_SLIDE = 2;
    private static final String TAG = "KeyguardUtil";
    /**
     * Values of the face-unlock settings read by isFaceDetectEnabled.
     */
    private static final int STATE_TRUE = 1;
    private static final int STATE_FALSE = 0;
    private static final String FACE_KEYGUARD_WITH_LOCK = "face_bind_with_lock";
    private static final String FACE_RECOGNIZE_UNLOCK = "face_recognize_unlock";
    private static final String FACE_RECOGNIZE_SLIDE_UNLOCK = "face_recognize_slide_unlock";
    private static final String FACE_UNLOCK_REASON = "IntelligentAssistant";
    private static final String TRANSLATION_DOMAIN = "education.translation";
    private static final String KEYGUARD_URI = "content://com.hihonor.keyguard.LockState";
    private static final String PERMISSION_CHECK_FAIL_STR = "no magazine unlock permission.";

    /**
     * private constructor
     */
    private KeyguardUtil() {

    }

    private static boolean checkMagazineUnlockPermission() {
        // The check uses the application context, not the caller's activity, so every caller in
        // the process gets the same result.
        Context context = IAssistantConfig.getInstance().getAppContext();
        int result = context.checkSelfPermission(
                "com.android.hihonor.magazineunlock.permission.READ");
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * dis miss keyguard
     *
     * @param activity activity
     * @param listener listener
     */
    public static void disMissKeyguard(Activity activity, KeyguardDismissListener listener) {
        MvLog.debug(TAG, "dismissKeyGuard");
        if (!checkMagazineUnlockPermission()) {
            MvLog.warn(TAG, PERMISSION_CHECK_FAIL_STR);
            return;
        }
        if (activity == null) {
            MvLog.debug(TAG, "activity is null");
            return;
        }
        KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
        if (keyguardManager == null) {
            return;
        }
        // The outcome arrives asynchronously through a callback. Each callback calls super and
        // then forwards to listener only when listener is non-null, so a null listener simply
        // discards the result.
        keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
            @Override
            public void onDismissError() {
                super.onDismissError();
                if (listener != null) {
                    listener.onDismissError();
                }
            }

            @Override
            public void onDismissSucceeded() {
                super.onDismissSucceeded();
                if (listener != null) {
                    listener.onDismissSucceeded();
                }
            }

            @Override
            public void onDismissCancelled() {
                super.onDismissCancelled();
                if (listener != null) {
                    listener.onDismissCancelled();
                }
            }
        });
    }

    /**
     * 判断当前用户锁屏状态
     *
     * @return 当前用户锁屏状态
     */
    public static boolean isKeyguardLocked() {
        if (!checkMagazineUnlockPermission()) {
            MvLog.warn(TAG, PERMISSION_CHECK_FAIL_STR);
            return false;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        KeyguardManager keyguardManager = IAssistantConfig.getInstance().getAppContext()
                .getSystemService(KeyguardManager.class);
        // The platform's isKeyguardLocked reports whether the lock screen is showing, which
        // includes non-secure locks; isKeyguardSecureLock applies the stricter test.
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /**
     * 判断是否安全锁屏
     *
     * @return boolean
     */
    public static boolean isKeyguardSecureLock() {
        MvLog.debug(TAG, "isKeyguardSecureLock");
        if (!checkMagazineUnlockPermission()) {
            MvLog.warn(TAG, PERMISSION_CHECK_FAIL_STR);
            return false;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        KeyguardManager keyguardManager = IAssistantConfig.getInstance().getAppContext()
                .getSystemService(KeyguardManager.class);
        // True only when the lock screen is showing and the platform reports it as secure, so a
        // showing lock that is not secure gives false.
        return keyguardManager != null && keyguardManager.isKeyguardLocked() && keyguardManager.isKeyguardSecure();
    }

    /**
     * 判断人脸解锁是否开启
     *
     * @return 人脸解锁是否开启
     */
    public static boolean isFaceDetectEnabled() {
        if (!BaseUtils.isMainUser()) {
            MvLog.debug(TAG, "The current user is not main user");
            return false;
        }
        //是否是超级省电模式
        boolean isSuperPowerSave = SystemPropertiesUtils.getBoolean("sys.super_power_save", false);
        if (isSuperPowerSave) {
            MvLog.debug(TAG, "Current mode is super power saving mode");
            return false;
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        ContentResolver contentResolver = IAssistantConfig.getInstance().getAppContext().getContentResolver();
        // Settings are read for user 0 with a default of 0, so an absent setting counts as
        // disabled. Face binding to the lock must be on before either unlock mode is checked.
        int faceWithLock = SettingsUtils.getIntForUser(contentResolver, FACE_KEYGUARD_WITH_LOCK, 0,
                0);
        if (faceWithLock == STATE_FALSE) {
            MvLog.debug(TAG, "No face keyguard with lock setting");
            return false;
        }
        int faceRecognizeUnlock = SettingsUtils.getIntForUser(contentResolver,
                FACE_RECOGNIZE_UNLOCK, 0, 0);
        // Either unlock mode is enough. For example, face_bind_with_lock=1,
        // face_recognize_unlock=0 and face_recognize_slide_unlock=1 reaches the second check and
        // returns true.
        if (faceRecognizeUnlock == STATE_TRUE) {
            MvLog.debug(TAG, "Face recognize unlock setting");
            return true;
        }
        int faceRecognizeSlideUnlock = SettingsUtils.getIntForUser(contentResolver,
                FACE_RECOGNIZE_SLIDE_UNLOCK, 0, 0);
        if (faceRecognizeSlideUnlock == STATE_TRUE) {
            MvLog.debug(TAG, "Face recognize slide unlock setting");
            return true;
        }
        return false;
    }

    /**
     * 触发人像解锁方法
     */
    public static void triggerFaceUnlock() {
        // Nothing happens unless face detection is enabled, and the caller gets no result back
        // either way.
        if (!isFaceDetectEnabled()) {
            return;
        }
        doKeyguardFaceRecognize();
    }

    /**
     * 触发人像解锁的方法
     */
    private static void doKeyguardFaceRecognize() {
        MvLog.debug(TAG, "doKeyguardFaceRecognize");
        Context context = IAssistantConfig.getInstance().getAppContext();
        Bundle data = new Bundle();
        // The bundle passes the caller's package name and FACE_UNLOCK_REASON to the provider
        // method doKeyguardFaceRecognize.
        data.putString("packageName", "com.hihonor.magicvoice");
        data.putString("reason", FACE_UNLOCK_REASON);
        if (context == null) {
            return;
        }
        try {
            // Only IllegalArgumentException and SecurityException from the provider call are
            // caught, and both are just logged.
            context.getContentResolver().call(Uri.parse(KEYGUARD_URI),
                    "doKeyguardFaceRecognize", null, data);
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "doKeyguardFaceRecognize illeagal argument exception");
        } catch (SecurityException e) {
            MvLog.error(TAG, "doKeyguardFaceRecognize securitiy exception");
        }
    }

    /**
     * 查询当前人脸状态是否为点亮解锁
     *
     * @return boolean
     */
    public static boolean isFaceUnlocked() {
        int faceUnlockState = getFaceUnlockState();
        // Both AUTO (0) and SLIDE (2) count as unlocked; any other value, including the invalid
        // sentinel, gives false.
        return faceUnlockState == FACE_UNLOCK_STATE_AUTO || faceUnlockState == FACE_UNLOCK_STATE_SLIDE;
    }

    /**
     * 向锁屏代理询问当前终端的锁屏状态
     *
     * @return int
     */
    public static int getFaceUnlockState() {
        int keyguardState = FACE_UNLOCK_SATE_INVALID;
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return keyguardState;
        }
        try {
            Bundle result = context.getContentResolver().call(
                    Uri.parse(KEYGUARD_URI), "findKeyguardState", null, null);
            if (result == null) {
                MvLog.debug(TAG, "bundle is null when get face unlock state");
                return keyguardState;
            }
            // A bundle without the keyguardState key also yields the invalid sentinel.
            keyguardState = result.getInt("keyguardState", FACE_UNLOCK_SATE_INVALID);
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "getFaceUnlockState illeagal argument exception");
        } catch (SecurityException e) {
            MvLog.error(TAG, "getFaceUnlockState securitiy exception");
        }
        MvLog.debug(TAG, "get face unlock state is " + keyguardState);
        return keyguardState;
    }

    /**
     * query the screen unlock status
     *
     * @param ctx context
     * @return user is unlocked
     */
    public static boolean isUserUnlocked(Context ctx) {
        // Unlike the rest of this class, this uses the passed context, so ctx must be non-null.
        UserManager userManager = ctx.getSystemService(UserManager.class);
        if (userManager == null) {
            MvLog.debug(TAG, "isUserUnlocked service is null");
            return false;
        }
        return userManager.isUserUnlocked();
    }

    public static void addActivityShowInKeyGuard(Activity activity) {
        boolean isParamsInValid = activity == null || activity.getWindow() == null;
        MvLog.info(TAG, "addActivityShowInKeyGuard isParamsInValid = %s", isParamsInValid);
        if (isParamsInValid) {
            return;
        }
        // The flags are added only after the activity and its window are confirmed non-null. They
        // let the window appear over the lock screen and ask for the keyguard to be dismissed.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * KeyguardDismissListener
     */
    public abstract static class KeyguardDismissListener {
        /**
         * Every callback defaults to a no-op, so a subclass overrides only the outcomes it needs.
         */
        public void onDismissError() {}

        public void onDismissSucceeded() {}

        public void onDismissCancelled() {}
    }

}
