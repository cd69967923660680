/*
 * Builds common report fields: a user type code derived from system properties, a city code
 * fetched from the data platform query service, and today's date as yyyyMMdd. getUserType reads
 * the numeric ro property first and falls back to the vendor string property only when the first
 * one is unset. It then maps the raw value through USER_TYPE_MAP, so callers only ever get "1",
 * "0", "2" or "unknown".
 */
package com.hihonor.intelligent.util;

import android.content.Context;

import com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.DataPlatformOperationalQueryService;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.CallerInfo;
import com.hihonor.intellianalytics.dataanalysis.dataplatform.inquiry.data.citycode.CityCodeResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Optional;

/**
 * Report util
 */
public class ReportUtil {
    /**
     * Default passed to getInt; getting it back means the ro property is unset (or literally -1),
     * which triggers the vendor property fallback.
     */
    private static final int DEFAULT_ONE = -1;

    private static final String PROP_USERTYPE_FROM_RO = "ro.logsystem.usertype";

    private static final String PROP_USERTYPE_FROM_MSC = "msc.sys.vendor";

    private static final String VENDOR_USER_TYPE_DEMO = "demo";

    private static final String SYSTEM_USER_TYPE_RELEASE = "1";

    private static final String SYSTEM_USER_TYPE_BETA = "3";

    private static final String USER_TYPE_BETA = "0";

    private static final String USER_TYPE_DEMO = "2";

    private static final String UNKNOWN = "unknown";
    private static final String USER_TYPE_RELEASE = "1";
    /**
     * Raw property value to reported code: "1" becomes "1", "3" becomes "0", "demo" becomes "2";
     * any other value is reported as "unknown".
     */
    private static final HashMap<String, String> USER_TYPE_MAP = new HashMap<>();

    static {
        USER_TYPE_MAP.put(SYSTEM_USER_TYPE_RELEASE, USER_TYPE_RELEASE);
        USER_TYPE_MAP.put(SYSTEM_USER_TYPE_BETA, USER_TYPE_BETA);
        USER_TYPE_MAP.put(VENDOR_USER_TYPE_DEMO, USER_TYPE_DEMO);
    }

    private ReportUtil() {
    }

    /**
     * get city code
     *
     * @param context context
     * @param caller  caller
     * @return city code
     */
    public static String getCityCode(Context context, String caller) {
        CallerInfo callerInfo = new CallerInfo(caller, "");
        Optional<CityCodeResponse> ret =
                DataPlatformOperationalQueryService.getInstance().queryCityCode(context, callerInfo);
        // An absent response gives an empty string rather than null.
        return ret.isPresent() ? ret.get().getCityCode() : "";
    }

    /**
     * get user type
     *
     * @return user type
     */
    public static String getUserType() {
        String userType;
        final int systemUserType = SystemPropertiesFwk.getInt(PROP_USERTYPE_FROM_RO,
                DEFAULT_ONE);
        // Example: ro value 3 gives "3", then "0"; ro unset and vendor "demo" gives "2"; both
        // unset gives "unknown", which is not a map key, so "unknown".
        if (systemUserType == DEFAULT_ONE) {
            userType = SystemPropertiesFwk.get(PROP_USERTYPE_FROM_MSC, UNKNOWN);
        } else {
            userType = String.valueOf(systemUserType);
        }

        if (USER_TYPE_MAP.containsKey(userType)) {
            return USER_TYPE_MAP.get(userType);
        }
        return UNKNOWN;
    }

    /**
     * get date
     *
     * @return date
     */
    public static String getDate() {
        Date date = new Date();
        // Uses the default time zone and locale, with a new formatter on each call, so concurrent
        // callers share no formatter state.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }
}
