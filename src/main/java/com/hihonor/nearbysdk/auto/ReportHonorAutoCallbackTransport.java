/*
 * Receives connect and cancel-connect reports over Binder and passes each AutoInfo, possibly null,
 * to a ReportHonorAutoCallback on the calling thread. The int returned to the caller is 0 after
 * the call is passed on, or -1 when no callback was supplied.
 */
package com.hihonor.nearbysdk.auto;

import com.hihonor.nearbysdk.HwLog;

public class ReportHonorAutoCallbackTransport extends IReportHonorAutoCallback.Stub {
    private static final String TAG = "ReportHonorAutoCallbackTransport: ";

    private final ReportHonorAutoCallback mCallback;

    @Override
    public int onConnectAuto(AutoInfo info) {
        HwLog.d(TAG, "onConnectAuto in");
        // A return of -1 tells the remote caller that nothing was passed on.
        if (mCallback == null) {
            HwLog.e(TAG, "mCallback is null");
            return -1;
        }
        mCallback.onConnectAuto(info);
        HwLog.d(TAG, "onConnectAuto out");
        return 0;
    }

    @Override
    public int onCancelConnectAuto(AutoInfo info) {
        HwLog.d(TAG, "onCancelConnectAuto in");
        if (mCallback == null) {
            HwLog.e(TAG, "mCallback is null");
            return -1;
        }
        mCallback.onCancelConnectAuto(info);
        HwLog.d(TAG, "onCancelConnectAuto out");
        return 0;
    }

    public ReportHonorAutoCallbackTransport(ReportHonorAutoCallback reportHonorAutoCallback) {
        mCallback = reportHonorAutoCallback;
    }
}
