/*
 * Reports the outcome of a music intention as an analytics event. reportMusicIntentionEvent turns
 * a MusicResultCode into a numeric result string through a static table. It records that string as
 * the dialog result and sends it, along with the package name and elapsed time, under one fixed
 * event id.
 */
package com.hihonor.magicvoice.phoneaction.serviceexecutor.music;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * music intention report utils.
 *
 */
public class MusicIntentionReportUtils {
    /**
     * Initial capacity of the lookup table, which is larger than the 22 codes put into it.
     */
    private static final int MAP_SIZE = 32;

    private static final String KEY_RESULT = "result";

    private static final String KEY_TIME_COST = "consumTime";

    private static final String KEY_PKG = "pkg";

    /**
     * Maps each reported code to the string sent as the result. The strings follow their own
     * numbering, not the enum order (RESULT_CODE_OTHER_ERROR is first in the enum but sends "16"),
     * so an ordinal cannot stand in for this table.
     */
    private static final Map<MusicResultCode, String> MAP_KEY_TO_REPORT_RESULT =
            new ArrayMap<>(MAP_SIZE);

    static {
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.OK, "1");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_VERSION_MISMATCH, "2");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_USER_AGREEMENT_REQUIRED, "3");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_USER_LOGIN_REQUIRED, "4");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_NETWORK_REQUIRED, "5");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_NO_CONTENT_FOUND, "6");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_VIP_PERMISSION_REQUIRED, "7");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_NEED_TO_PAY, "8");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_RIGHT_NO_PERMISSION, "9");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_REMIND_MOBILE_NET, "10");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_TIME_OUT, "11");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_UNSUPPORT, "12");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_APP_NOT_INSTALL, "13");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_NO_ACTIVE_MEDIA_SESSION, "14");

        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_GREEN_PERMISSION_REQUIRED, "15");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_OTHER_ERROR, "16");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_HONOR_AI_CLOSED, "17");

        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_DEVICE_CONNECTION_ERROR, "18");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_DEVICE_NOT_FOUND, "19");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_API_NO_PERMISSION, "20");

        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_PLAY_NO_PERMISSION, "21");
        MAP_KEY_TO_REPORT_RESULT.put(MusicResultCode.RESULT_CODE_FAILED_TO_QUERY_DB, "22");
    }

    private MusicIntentionReportUtils() {}

    /**
     * used for report music intension result
     *
     */
    public static void reportMusicIntentionEvent(
            String pkg, MusicResultCode code, long costTime) {
        Map<String, Object> extra = new HashMap<>();
        // The package is left out when it is empty or equal to "common", so the event then carries
        // only the result and the time.
        if (!(TextUtils.isEmpty(pkg) || "common".equals(pkg))) {
            extra.put(KEY_PKG, pkg);
        }
        // Codes with no entry, such as RESULT_CODE_FIND_MEDIAINFO or the fast app responses, give
        // null, which is still passed to setDialogResult and stored under the result key.
        String result = MAP_KEY_TO_REPORT_RESULT.get(code);
        CommonOperationReport.setDialogResult(result);
        extra.put(KEY_RESULT, result);
        // The cost is sent as a decimal string, so 350 becomes "350".
        extra.put(KEY_TIME_COST, String.valueOf(costTime));

        MvReportHelper.getInstance().reportEvent(991697036, extra);
    }
}
