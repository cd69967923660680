/*
 * Queries and dismisses the keyguard (lock screen) for the voice UI. Dismissal goes either through
 * KeyguardManager.requestDismissKeyguard on a given activity, or through launching
 * DisMissKeyGuardActivity after storing the listener on it. In both cases the caller's
 * KeyguardDismissListener receives error, success or cancel. Face-unlock support is read from
 * secure settings and a system property. The face unlock state, the trust status and the face
 * recognition trigger go through content-provider calls to one keyguard URI, and provider errors
 * are logged and mapped to fallback values instead of being thrown.
 */
package com.hihonor.magicvoice.voiceui.common.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.aipluginengine.voiceservice.common.utils.BaseUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.SystemPropertiesFwk;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.voiceui.mainui.activity.DisMissKeyGuardActivity;

/**
 * DismissKeyguardUtil.
 */
public class DismissKeyguardUtil {
    private static final String TAG = "DismissKeyguardUtil";

    private static final int STATE_FALSE = 0;

    private static final int STATE_TRUE = 1;

    /**
     * All three provider calls (face recognize, keyguard state, trust status) target this
     * authority, and each names a different method.
     */
    private static final String KEYGUARD_URI = "content://com.hihonor.keyguard.LockState";

    private static final String FACE_KEYGUARD_WITH_LOCK = "face_bind_with_lock";

    private static final String FACE_RECOGNIZE_SLIDE_UNLOCK = "face_recognize_slide_unlock";

    private static final String FACE_RECOGNIZE_UNLOCK = "face_recognize_unlock";

    private static final String FACE_UNLOCK_REASON = "IntelligentAssistant";

    /**
     * getFaceUnlockState returns this when the provider gives no bundle or no keyguardState key.
     * It matches neither accepted state, so isFaceUnlocked then reports false.
     */
    private static final int FACE_UNLOCK_SATE_INVALID = 255;

    private static final int FACE_UNLOCK_STATE_AUTO = 0;

    private static final int FACE_UNLOCK_STATE_SLIDE = 2;

    private DismissKeyguardUtil() {
    }

    /**
     * Does nothing when activity is null or the keyguard service cannot be obtained as a
     * KeyguardManager. The system invokes the callback later, and each event is forwarded only if
     * listener is non-null.
     */
    static void disMissKeyguard(Activity activity, KeyguardDismissListener listener) {
        MvLog.info(TAG, "dismissKeyGuard with activity");
        if (activity == null) {
            MvLog.info(TAG, "activity is null");
            return;
        }
        KeyguardManager mKeyguardManager = IaUtils.getTargetInstance(
                activity.getSystemService(Context.KEYGUARD_SERVICE), KeyguardManager.class).orElse(null);
        if (mKeyguardManager == null) {
            return;
        }

        mKeyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {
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
     * Get face detect status.
     *
     * @return boolean Whether face detect enabled
     */
    public static boolean isFaceDetectEnabled() {
        // Checks run in order and the first failing one returns false: the user must be the main
        // user, super power saving must be off, and then the face-bind-with-lock setting must be
        // non-zero.
        if (!BaseUtils.isMainUser()) {
            MvLog.info(TAG, "The current user is not main user");
            return false;
        }
        boolean isSuperPowerSaveMode = SystemPropertiesFwk.getBoolean("sys.super_power_save", false);
        if (isSuperPowerSaveMode) {
            MvLog.info(TAG, "Current mode is super power saving mode");
            return false;
        }
        final ContentResolver contentResolver = IAssistantConfig.getInstance().getAppContext().getContentResolver();
        // Settings are read for user 0 with default STATE_FALSE, so a missing key counts as
        // disabled.
        int faceBindWithLockState = SettingsEx.Secure.getIntForUser(contentResolver, FACE_KEYGUARD_WITH_LOCK, STATE_FALSE, 0);
        if (faceBindWithLockState == STATE_FALSE) {
            MvLog.info(TAG, "No face keyguard with lock setting");
            return false;
        }
        // Either direct face unlock or slide face unlock being exactly 1 is enough. For example,
        // bind=1, unlock=0, slide=1 returns true from the slide check.
        int faceUnlockState = SettingsEx.Secure.getIntForUser(contentResolver, FACE_RECOGNIZE_UNLOCK, STATE_FALSE, 0);
        if (faceUnlockState == STATE_TRUE) {
            MvLog.info(TAG, "Face recognize unlock setting");
            return true;
        }
        int faceSlideUnlockState = SettingsEx.Secure.getIntForUser(contentResolver,  FACE_RECOGNIZE_SLIDE_UNLOCK, STATE_FALSE, 0);
        if (faceSlideUnlockState == STATE_TRUE) {
            MvLog.info(TAG, "Face recognize slide unlock setting");
            return true;
        }
        MvLog.info(TAG, "isFaceDetectEnabled false");
        return false;
    }

    /**
     * Trigger face unlock when face detect is enabled.
     */
    static void triggerFaceUnlock() {
        // Face recognition is only requested when isFaceDetectEnabled passes, so nothing is sent
        // to the keyguard provider for non-main users or in super power saving mode.
        if (isFaceDetectEnabled()) {
            doKeyguardFaceRecognize();
        }
    }

    private static void doKeyguardFaceRecognize() {
        MvLog.info(TAG, "doKeyguardFaceRecognize");
        final Context context = IAssistantConfig.getInstance().getAppContext();
        String packageName = "com.hihonor.magicvoice";
        // The provider receives the caller package and the reason in the extras; argument or
        // permission exceptions from the call are logged and swallowed.
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        bundle.putString("reason", FACE_UNLOCK_REASON);
        try {
            context.getContentResolver().call(Uri.parse(KEYGUARD_URI), "doKeyguardFaceRecognize",
                    null, bundle);
        } catch (IllegalArgumentException illegalArgumentException) {
            MvLog.error(TAG, "doKeyguardFaceRecognize illeagal argument exception");
        } catch (SecurityException securityException) {
            MvLog.error(TAG, "doKeyguardFaceRecognize securitiy exception");
        }
    }

    /**
     * Is face unlocked.
     *
     * @return Is or not
     */
    public static boolean isFaceUnlocked() {
        int status = getFaceUnlockState();
        // States 0 (auto) and 2 (slide) count as face-unlocked. Any other value, including the 255
        // fallback, counts as not unlocked.
        return status == FACE_UNLOCK_STATE_AUTO || status == FACE_UNLOCK_STATE_SLIDE;
    }

    private static int getFaceUnlockState() {
        final Context context = IAssistantConfig.getInstance().getAppContext();
        // Starts as the invalid marker, so an IllegalArgumentException or SecurityException from
        // the call leaves 255 as the result.
        int state = FACE_UNLOCK_SATE_INVALID;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Bundle bundle = contentResolver.call(Uri.parse(KEYGUARD_URI),
                    "findKeyguardState", null, null);
            if (bundle == null) {
                MvLog.info(TAG, "bundle is null when get face unlock state");
                return FACE_UNLOCK_SATE_INVALID;
            }
            state = bundle.getInt("keyguardState", FACE_UNLOCK_SATE_INVALID);
        } catch (IllegalArgumentException illegalArgumentException) {
            MvLog.error(TAG, "getFaceUnlockState illeagal argument exception");
        } catch (SecurityException securityException) {
            MvLog.error(TAG, "getFaceUnlockState securitiy exception");
        }
        MvLog.info(TAG, "get face unlock state is " + state);
        return state;
    }

    /**
     * Check keyguard status.
     *
     * @return Keyguard locked or unlocked
     */
    public static boolean isKeyguardLocked() {
        Context applicationContext = IAssistantConfig.getInstance().getAppContext();
        // If the service is not a KeyguardManager the Optional is empty, and the device is
        // reported as not locked.
        boolean isLocked = IaUtils.getTargetInstance(applicationContext.getSystemService(Context.KEYGUARD_SERVICE),
                KeyguardManager.class)
                .map(KeyguardManager::isKeyguardLocked)
                .orElse(false);
        MvLog.info(TAG, "isLocked = " + isLocked);
        return isLocked;
    }

    /**
     * Check trust unlock status.
     *
     * @return Unlocked By Trustem or not
     */
    public static boolean isTrustUnlocked() {
        boolean isTrustUnlocked = getTrustUnlockState();
        MvLog.info(TAG, "isTrustUnlocked = " + isTrustUnlocked);
        return isTrustUnlocked;
    }

    private static boolean getTrustUnlockState() {
        final Context context = IAssistantConfig.getInstance().getAppContext();
        // The result is false for a null bundle, a missing trustStatus key, or an argument or
        // security exception from the provider.
        boolean trustStatus = false;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Bundle bundle = contentResolver.call(Uri.parse(KEYGUARD_URI),
                    "getTrustStatus", null, new Bundle());
            if (bundle == null) {
                MvLog.info(TAG, "bundle is null when get trust unlock state");
                return false;
            }
            trustStatus = bundle.getBoolean("trustStatus", false);
        } catch (IllegalArgumentException illegalArgumentException) {
            MvLog.error(TAG, "getTrustUnlockState illeagal argument exception");
        } catch (SecurityException securityException) {
            MvLog.error(TAG, "getTrustUnlockState securitiy exception");
        }
        return trustStatus;
    }

    /**
     * trick way to dismiss keyguard.
     *
     * @param context context.
     * @param listener KeyguardDismissListener.
     */
    static void dismissKeyguardWithEmptyActivity(Context context, KeyguardDismissListener listener) {
        MvLog.debug(TAG, "disMissKeyguard with listener");
        // The listener is stored on the activity class before the start, so it is in place when
        // the activity runs. It is set even when context is null and no activity is started.
        DisMissKeyGuardActivity.setDismissListener(listener);
        if (context != null) {
            Intent intent = new Intent(context, DisMissKeyGuardActivity.class);
            // NEW_TASK lets startActivity work when context is not an activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MvLog.debug(TAG, "activity not found");
            }
        }
    }

    /**
     * KeyguardDismissListener.
     */
    public static abstract class KeyguardDismissListener {
        public void onDismissError() {}

        public void onDismissSucceeded() {}

        public void onDismissCancelled() {}
    }
}
