/*
 * Tells whether the first cloud-upload consent has been given by reading a boolean under
 * app_privacy_agree from PlatformAppMgr.Storage.APP_PRIVATE. An absent value counts as not agreed,
 * and the result is logged before being returned.
 */
package com.hihonor.magicvoice.phonebase.storage;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

public class PrivacyOperate {
    /**
     * voice 首次上云确认键值，对应 voice settings 里面的 app_privacy_agree 键值
     */
    public static final String VOICE_APP_FIRST_PRIVACY_AGREE_KEY = "app_privacy_agree";
    private static final String TAG = "PrivacyUtil";

    public static boolean hasPrivacyAgreed() {
        boolean isPrivacyAgreed = PlatformAppMgr.Storage.APP_PRIVATE
                .getBoolean(VOICE_APP_FIRST_PRIVACY_AGREE_KEY, false);
        MvLog.info(TAG, "isPrivacyAgreed : " + isPrivacyAgreed);
        return isPrivacyAgreed;
    }
}
