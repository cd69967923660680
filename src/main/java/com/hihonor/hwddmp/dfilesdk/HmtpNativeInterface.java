/*
 * Loads the two native libraries the SDK needs and reports whether that worked; HmtpClient calls
 * it from its constructor.
 */
package com.hihonor.hwddmp.dfilesdk;

/**
 * Load jni file
 */
public class HmtpNativeInterface {
    private static final String TAG = "HmtpNativeInterface";
    private static boolean sIsNativeSupport;
    private HmtpNativeInterface() {
    }

    /**
     *load jni libraries
     * **/
    public static boolean loadJni() {
        // Only success is cached: after a failure the flag stays false, so each later call tries
        // to load again.
        if (!sIsNativeSupport) {
            try {
                HmtpSdkLog.d(TAG, "sIsNativeSupport is " + sIsNativeSupport);
                System.loadLibrary("dfile_jni");
                System.loadLibrary("nstackx_dfile");
                sIsNativeSupport = true;
            } catch (UnsatisfiedLinkError e) {
                // loadLibrary throws this error when a library cannot be found or linked.
                HmtpSdkLog.e(TAG, TAG + "-Could not load lib:" + e.getMessage());
                sIsNativeSupport = false;
            } catch (SecurityException e) {
                sIsNativeSupport = false;
                HmtpSdkLog.e(TAG, TAG + "-Could not load lib1:" + e.getMessage());
            }
        }
        HmtpSdkLog.d(TAG, "loadJni:" + sIsNativeSupport);
        return sIsNativeSupport;
    }


}
