package com.hihonor.magicvoice.phonebase.util;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

/**
 * privacy base's util
 *
 */
public class PrivacyBaseUtil {
    /**
     * Whether to agree to the privacy policy saved in the parameters
     * true/false
     */
    public static final String VOICE_APP_FIRST_PRIVACY_AGREE_KEY = "app_privacy_agree";

    /**
     * Get whether the user has used the voice assistant feature before
     *
     */
    public static final String VOICE_APP_EVER_USED = "voice_app_ever_used";

    private static final String TAG = PrivacyBaseUtil.class.getSimpleName();

    private PrivacyBaseUtil() {}

    /**
     * Check whether the user has agreed to the privacy policy
     *
     * @return whether the privacy policy has been agreed
     */
    public static boolean hasPrivacyAgreed() {
        // An absent key reads as false, so privacy counts as not agreed until the flag is stored
        // in APP_PRIVATE.
        boolean isPrivacyAgreed =
            PlatformAppMgr.Storage.APP_PRIVATE.getBoolean(VOICE_APP_FIRST_PRIVACY_AGREE_KEY, false);
        MvLog.info(TAG, "isPrivacyAgreed : " + isPrivacyAgreed);
        return isPrivacyAgreed;
    }

    /**
     * Check whether the user open the User Experience Improvement Plan
     * @return logCollect is open
     */
    public static boolean isUserExperienceEnabled() {
        // Reads from APP_SHARE rather than APP_PRIVATE. An absent key means the plan is off.
        return PlatformAppMgr.Storage.APP_SHARE.getBoolean("user_experience_plan_switch", false);
    }
}
