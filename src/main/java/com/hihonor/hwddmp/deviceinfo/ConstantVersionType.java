package com.hihonor.hwddmp.deviceinfo;

/**
 * public version type define
 */
public final class ConstantVersionType {
    /**
     * Holds constants only. The private constructor prevents instances.
     */
    private ConstantVersionType() {
    }

    /**
     * minimalist version
     */
    public static final String VERSION_TYPE_LITE = "LITE";

}
