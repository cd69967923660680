/*
 * Decides whether smart video creation and related buttons are available by combining a cloud
 * configuration flag, meta-data declared by other installed packages, and the availability of
 * vision-kit image feature extraction. isCloudSupportDialogPieces caches its combined answer as an
 * int with three states. The other checks query the package manager or the vision kit on every
 * call and return false when a package or its meta-data is missing.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.mcs.intelligence.visionkit.api.ImageFeatureExtractor;
import com.hihonor.mcs.intelligence.visionkit.core.FeatureAbility;

/**
 * 智慧媒体能力判断工具类
 */
public class SmartMediaUtil {
    private static final String TAG = "SmartMediaUtil";

    private static final String AIPLUGINENGINE_PACKAGE_NAME = "com.hihonor.aipluginengine";

    /**
     * -1 means not yet computed, 1 means supported and 0 means not; once set, the stored value is
     * returned even if the configuration changes later.
     */
    private static int isCloudSupportDialogPieces = -1;

    private SmartMediaUtil() {
    }

    /**
     * 云端配置及本地能力是否支持智慧视频创作，结果缓存
     */
    public static boolean isCloudSupportDialogPieces() {
        if (isCloudSupportDialogPieces  == -1) {
            boolean value = HwCfgFilePolicy.getCloudCfgBoolValue("/smartvideocreation/",
                    "smart_video_creation", false);
            // The cloud flag is always fetched first; of the other two checks, isSupportCVAbility
            // is evaluated only when the slot-ability check and the flag are both true, and the
            // result is 1 only when all three are true.
            isCloudSupportDialogPieces = isSupportSmartVideoSlotAbility() && value && isSupportCVAbility() ? 1 : 0;
        }
        return isCloudSupportDialogPieces == 1;
    }

    /**
     * 是否支持智慧视频槽位能力
     */
    public static boolean isSupportSmartVideoSlotAbility() {
        String value = "";
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = IAssistantConfig.getInstance().getAppContext().getPackageManager();
        try {
            applicationInfo = packageManager.getApplicationInfo(AIPLUGINENGINE_PACKAGE_NAME,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            MvLog.error(TAG, "packageName not found");
        }
        // Without the package or its meta-data, value stays "" and the method returns false; a
        // missing key makes getString return null, which the null check at the return also
        // handles.
        if (applicationInfo != null && applicationInfo.metaData != null) {
            value = applicationInfo.metaData.getString("nlu_centrol_support_scence");
            MvLog.info(TAG, "value is: " + value);
        }
        // A substring test, so a list such as "chat,smartvideo" also matches.
        return value != null && value.contains("smartvideo");
    }

    /**
     * 是否支持CV能力
     */
    public static boolean isSupportCVAbility() {
        FeatureAbility featureAbility = ImageFeatureExtractor.getAvailability(IAssistantConfig.getInstance()
                .getAppContext());
        MvLog.info(TAG, "featureAbility is: " + featureAbility);
        // Any result other than SUPPORT, including null, gives false.
        return FeatureAbility.SUPPORT.equals(featureAbility);
    }

    /**
     * 是否支持助手内按钮显示
     *
     */
    public static boolean isSupportButtonShow(String metaDataName) {
        try {
            /** 获取mediaprocessor */
            ApplicationInfo applicationInfo = IAssistantConfig.getInstance().getAppContext().getPackageManager()
                    .getApplicationInfo("com.hihonor.mediaprocessor", PackageManager.GET_META_DATA);
            // metaData is null when the package declares no meta-data, which counts as no button.
            if (applicationInfo.metaData == null) {
                return false;
            }
            boolean buttonShowFlag = applicationInfo.metaData.getBoolean(metaDataName, false);
            MvLog.debug(TAG, "isSupportButtonShow : " + buttonShowFlag);
            return buttonShowFlag;

        } catch (PackageManager.NameNotFoundException onError) {
            // An uninstalled mediaprocessor package gives false rather than an exception.
            MvLog.error(TAG, "isSupportButtonShow onError");
            return false;
        }
    }
}
