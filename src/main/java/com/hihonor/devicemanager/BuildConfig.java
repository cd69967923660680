package com.hihonor.devicemanager;

/**
 * AAR Build Config Define.
 *
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.devicemanager";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "inDevice";
  public static final String SVC_ACTION = "com.hihonor.devicemanager.CLOUD_DEVICE_MANAGER_SERVICE";
  public static final int SDK_SUPPORT_MAJOR = 100;
  public static final int SDK_SUPPORT_MIN_MINOR = 1000;
  public static final int DEV_CLOUD_ENV = 1;
}
