package com.hihonor.appclip;

public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.appclip";

    public BuildConfig() {
    }
}
