/*
 * Turns a video command outcome into the dialog-result code for the shared operation report:
 * success becomes "1", failure "-1" and unsupported "2", while any other outcome reports nothing.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.video.utils;

import android.text.TextUtils;

import com.hihonor.magicvoice.phoneaction.serviceexecutor.video.VideoResultCode;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;

/**
 * VideoReportUtil
 */
public class VideoReportUtil {
    private static final String TAG = "VideoReportUtil";
    /**
     * 不支持
     */
    public static final String RESULT_UNSUPPORT = "2";

    /**
     * 上报 通用埋点宏
     *
     * @param resultCode resultCode
     */
    public static void reportVideoEvent(VideoResultCode resultCode) {
        // The empty string marks an outcome with no mapping, including null, so the guard below
        // skips the report for it.
        String strResult = "";
        if (resultCode == VideoResultCode.RESULT_CODE_SUCCESS) {
            strResult = "1";
        } else if (resultCode == VideoResultCode.RESULT_CODE_FAIL) {
            strResult = "-1";
        } else if (resultCode == VideoResultCode.RESULT_CODE_UNSUPPORT) {
            strResult = RESULT_UNSUPPORT;
        }

        if (!TextUtils.isEmpty(strResult)) {
            CommonOperationReport.setDialogResult(strResult);
        }
    }
}
