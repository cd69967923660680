// Stand-in for the Honor system SDK class com.hihonor.android.hardware.fingerprint.FingerprintManagerEx
// (pausing in-display fingerprint sensing while a window covers the sensor). Android has no such call: the
// request is logged.
package com.hihonor.android.hardware.fingerprint;

import android.util.Log;

public class FingerprintManagerEx {
    private FingerprintManagerEx() {
    }

    public static void suspendAuthentication(int status) {
        Log.i("FingerprintManagerEx", "suspendAuthentication " + status);
    }
}
