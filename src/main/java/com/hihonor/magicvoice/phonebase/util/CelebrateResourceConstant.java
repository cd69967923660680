/*
 * String values that name resource types and screen types in celebration rule packages, grouped in
 * two nested constant classes.
 */
package com.hihonor.magicvoice.phonebase.util;

/**
 * 庆祝规则资源包里的常量值
 */
public class CelebrateResourceConstant {
    private CelebrateResourceConstant() {
    }

    /**
     * 规则中包含的资源类型
     *
     */
    public static class ResourceType {
        /**
         * Resource type values for web content, audio and video.
         */
        public static final String HTML = "html5";

        public static final String MUSIC = "audio";

        public static final String VIDEO = "video";
    }

    /**
     * 规则中包含的屏幕类型
     *
     */
    public static class ScreenType {
        /**
         * Screen type values; CelebrateUtil.getScreenType returns one of these.
         */
        public static final String SCREEN_TYPE_PHONE_FOLDABLE = "PhoneFoldable";

        public static final String SCREEN_TYPE_PHONE_PORTRAIT = "PhonePortrait";

        public static final String SCREEN_TYPE_TABLET_LANDSCAPE = "TabletLandscape";

        public static final String SCREEN_TYPE_TABLET_PORTRAIT = "TabletPortrait";
    }
}
