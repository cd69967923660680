/*
 * Chooses which screen type of celebration content fits the device. Plain phones get phone
 * portrait, tablets get tablet landscape or portrait by their current orientation, and foldable
 * phones choose by display mode and by whether the device is a flip model.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.Context;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.fwk.android.os.FoldScreenManagerFwk;

/**
 * 庆祝特效资源包帮助类
 */
public class CelebrateUtil {
    private static final String TAG = "CelebrateResourceHelper";

    private CelebrateUtil() {
    }

    /**
     * 获取当前设备的屏幕样式
     *
     * @return String 屏幕样式
     */
    public static String getScreenType() {
        // 受折叠屏和平板的影响
        boolean isFoldFoldable = ScreenUtil.isFoldable();
        boolean isTabletDevice = IaUtils.isTablet();

        // 普通手机设备，使用手机竖屏内容
        if (!isFoldFoldable && !isTabletDevice) {
            return CelebrateResourceConstant.ScreenType.SCREEN_TYPE_PHONE_PORTRAIT;
        }

        // 平板设备，按横竖屏区分
        if (isTabletDevice) {
            Context context = IAssistantConfig.getInstance().getAppContext();
            if (ScreenUtil.isLandscape(context)) {
                return CelebrateResourceConstant.ScreenType.SCREEN_TYPE_TABLET_LANDSCAPE;
            } else {
                return CelebrateResourceConstant.ScreenType.SCREEN_TYPE_TABLET_PORTRAIT;
            }
        }

        // 其他仅剩手机折叠屏
        MvLog.debug(TAG, "is foldable device");
        int foldScreenMode = ScreenUtil.getDisplayMode();
        // Only display modes 1 and 3 can give the foldable type; every other mode falls back to
        // phone portrait.
        if (foldScreenMode == 1 || foldScreenMode == 3) {
            // Flip devices in those modes still get phone portrait content.
            if (FoldScreenManagerFwk.isHonorFlipDevice()) {
                // 小折叠设备，使用手机竖屏内容
                return CelebrateResourceConstant.ScreenType.SCREEN_TYPE_PHONE_PORTRAIT;
            }
            return CelebrateResourceConstant.ScreenType.SCREEN_TYPE_PHONE_FOLDABLE;
        }
        return CelebrateResourceConstant.ScreenType.SCREEN_TYPE_PHONE_PORTRAIT;
    }
}
