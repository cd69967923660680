/*
 * Declares the product-specific queries the setting abilities can ask for: screen aspect ratios,
 * string keys, URIs and broadcast names, device feature flags, and a skill share link built from
 * three strings. Four methods take a caller value of their own result type for the implementation
 * to work from.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.commonsetting.ability;

public interface ProductService {
    float getAspectRatioLandscape();

    float getAspectRatioPortrait();

    String getBtDeviceType(String bleMac);

    String getClockMuteKey();

    String getContactOneStepUri();

    int getForceDarkPolicy(int policy);

    String getGestureRange(String gesture);

    String getHandFreeBroadcastAction();

    String getHandFreeBroadcastPermission();

    String getHandFreeBroadcastState();

    String getKeyGuardUri();

    String getNewClockIdExtraKey();

    String getNotepadItemUri();

    String getOldClockIdExtraKey();

    int getOptbValue(int defaultValue);

    String getSkillShareLink(String skillId, String title, String extra);

    int getSupportMode(int mode);

    boolean isLite();

    boolean isNovaProduct();

    boolean isSupportCoordinator();

    boolean isSupportHall();

    boolean isVoiceSupportPowerKey(boolean defaultValue);
}
