package com.hihonor.nearbysdk.auto;

/**
 * App callback for the nearby service's requests to connect to, or stop connecting to, a car.
 */
public interface ReportHonorAutoCallback {
    void onConnectAuto(AutoInfo info);

    void onCancelConnectAuto(AutoInfo info);
}
