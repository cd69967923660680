/*
 * Holds the Bundle key names that the fetch request and the reply path share: ContentSensorFetcher
 * writes the four escape-trunk keys and the receiver binder, and BaseActivityBusiness reads the
 * binder and the start time.
 */
package com.hihonor.magicvoice.phonebase.contentsensor;

/**
 * 感知引擎应用场景反馈协议类
 */
public class AwarenessContentConstant {
    private AwarenessContentConstant() {
    }

    /**
     * Bundle 扩展字段
     */
    public static class BundleKey {
        public static final String ESCAPE_TRUNK_APPNAME = "Escape_trunk_appname";
        public static final String ESCAPE_TRUNK_CLASSNAME = "Escape_trunk_classname";
        public static final String ESCAPE_TRUNK_METHOD = "Escape_trunk_method";
        public static final String ESCAPE_TRUNK_START_TIME = "Escape_trunk_start_time";

        public static final String IGRABNODE_CALLBACK_RECEIVER = "IGrabNodeReceiver";
    }
}
