/*
 * Builds analytics data for navigation. Events 66005 and 66031 go through OperationReportAbility
 * and event 991697037 through MvReportHelper. Each cache* method stores one field under an event
 * id with cacheReportData, and each report* method sends an event with that id. Search fields use
 * initPoiSearch to reset the hit flag to "0" before a search, with later cache calls overwriting
 * it.
 */
package com.hihonor.magicvoice.phoneaction.navigation;

import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.NumberUtils;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PoiInfoBean;
import com.hihonor.magicvoice.phonebase.report.MvReportHelper;
import com.hihonor.magicvoice.phonebase.report.OperationReportAbility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 导航埋点工具类
 */
public class NavigationReportUtils {
    private static final String TAG = "NavigationReportUtils";

    /**
     * 导航状态。"3"代表未知，"1"代表在导航、"2"代表不在导航
     */
    public static final String STATE_UNKNOWN = "3";
    /**
     * 导航状态。"1"代表在导航
     */
    public static final String STATE_NAVIGATING = "1";
    /**
     * 导航状态。"2"代表不在导航
     */
    public static final String STATE_NOT_NAVIGATING = "2";

    private static final String KEY_PKG_NAME = "pkgName";
    private static final String KEY_STATE = "state";
    public static final String KEY_TYPE = "type";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CLICK_TITLE = "clickTitle";

    /**
     * Boolean report fields are sent as "1" or "0" strings, not as true/false.
     */
    private static final String TITLE_VALUE_TRUE = "1";
    private static final String TITLE_VALUE_FALSE = "0";

    /**
     * 上报标准搜索poi字段
     */
    private static final String KEY_DELAY_TIME = "delayTime";
    private static final String KEY_HIT_POI = "hitPoi";
    private static final String KEY_SORT_TYPE = "sortType";
    private static final String KEY_OPTION_PREFIX = "option";
    private static final String KEY_RECORD_NUM = "recordNum";
    private static final String KEY_INPUT_POI = "inputPoi";

    /**
     * POI 上报结果
     */
    public static final String REPORT_VALUE_FOUND = "1";
    public static final String REPORT_VALUE_NOT_FOUND = "0";

    /**
     * poi检索超时
     */
    public static final long POI_SEARCH_DURATION_TIME_OUT = -1L;

    /**
     * 热度排序
     */
    public static final String POI_SEARCH_SORT_TYPE_HEAT = "1";

    /**
     * 距离排序
     */
    public static final String POI_SEARCH_SORT_TYPE_DISTANCE = "2";

    /**
     * 智能排序
     */
    public static final String POI_SEARCH_SORT_TYPE_MIX = "3";

    /**
     * 当转换失败时返回此值
     */
    private static final int PARSE_INT_ERROR_DEFAULT = -1;

    private NavigationReportUtils() {}

    /**
     * reportNavigationStateEvent（award point）
     *
     * @param pkgName pkgName
     * @param state state
     */
    public static void reportNavigationStateEvent(String pkgName, String state) {
        // A fresh map per call, so nothing from an earlier state report carries over.
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put(KEY_PKG_NAME, pkgName);
        reportMap.put(KEY_STATE, state);
        OperationReportAbility.getInstance().reportEvent(66005, reportMap);
    }

    /**
     * cacheShowTitle
     *
     * @param show show
     */
    public static void cacheShowLastSelectTag(boolean show) {
        MvLog.debug(TAG, "cacheShowLastSelectTag: " + show);
        OperationReportAbility.getInstance().cacheReportData(66005, KEY_TITLE,
                show ? TITLE_VALUE_TRUE : TITLE_VALUE_FALSE);
    }

    /**
     * cacheClickTitle
     *
     * @param click click
     */
    public static void cacheClickLastSelectTag(boolean click) {
        MvLog.debug(TAG, "cacheClickLastSelectTag: " + click);
        OperationReportAbility.getInstance().cacheReportData(66005, KEY_CLICK_TITLE,
                click ? TITLE_VALUE_TRUE : TITLE_VALUE_FALSE);
    }

    /**
     * 缓存选择的poi信息
     *
     * @param chosenNum 上报选择的序号
     * @param poiList poi列表
     */
    public static void cacheChosenPoiInfo(String chosenNum, List<PoiInfoBean> poiList) {
        MvLog.debug(TAG, "cacheChosenNum: " + chosenNum);
        // Non-numeric input parses to -1 and fails the range check, so nothing is cached. The
        // number is a zero-based index: "2" with three POIs caches the third entry, and "3" caches
        // nothing.
        int num = NumberUtils.parseInt(chosenNum, PARSE_INT_ERROR_DEFAULT);
        if (num < 0 || poiList == null || num >= poiList.size()) {
            return;
        }
        PoiInfoBean poiInfoBean = poiList.get(num);
        if (poiInfoBean == null) {
            return;
        }
        // All three fields are cached only after every check passes; a bad index or null entry
        // leaves the earlier cached values untouched.
        OperationReportAbility.getInstance().cacheReportData(66005, "choiseNum",
                chosenNum);
        OperationReportAbility.getInstance().cacheReportData(66005, "choisePoi",
                poiInfoBean.getTypeCode());
        OperationReportAbility.getInstance().cacheReportData(66005, "choiseName",
                poiInfoBean.getName());
    }

    /**
     * reportPoiSearchEvent
     *
     * @param poiName poiName
     * @param pois poi列表
     */
    public static void reportPoiSearchEvent(String poiName, List<PoiInfoBean> pois) {
        Map<String, Object> reportMap = new HashMap<>();
        int poiCount = 0;
        if (pois != null && !pois.isEmpty()) {
            poiCount = pois.size();
            // Option keys are one-based: pois[0] is reported as "option1". A null entry leaves a
            // gap but still counts, so [P, null, Q] gives option1, option3 and recordNum "3".
            for (int i = 1; i <= poiCount; i++) {
                PoiInfoBean poi = pois.get(i - 1);
                if (poi == null) {
                    continue;
                }
                reportMap.put(KEY_OPTION_PREFIX + i, poi.getTypeCode());
            }
        }
        // A null or empty list reports recordNum "0" with no option keys.
        reportMap.put(KEY_RECORD_NUM, String.valueOf(poiCount));
        reportMap.put(KEY_INPUT_POI, poiName);
        MvReportHelper.getInstance().reportEvent(991697037, reportMap);
    }

    /**
     * cachePoiSearchDurationTime
     *
     * @param duration duration
     */
    public static void cachePoiSearchDuration(long duration) {
        MvLog.debug(TAG, "cachePoiSearchDuration: " + duration);
        // Sent as a decimal string; POI_SEARCH_DURATION_TIME_OUT (-1) marks a search that timed
        // out.
        MvReportHelper.getInstance()
            .cacheReportData(991697037, KEY_DELAY_TIME, String.valueOf(duration));
    }

    /**
     * cachePoiSearchIsHitCache
     *
     * @param isHit isHit
     */
    public static void cachePoiSearchIsHitCache(boolean isHit) {
        MvLog.debug(TAG, "cachePoiSearchIsHitCache: " + isHit);
        MvReportHelper.getInstance()
            .cacheReportData(991697037, KEY_HIT_POI,
                isHit ? REPORT_VALUE_FOUND : REPORT_VALUE_NOT_FOUND);
    }

    /**
     * cachePoiSearchSortType poi多点排序
     *
     * @param sortType sortType
     */
    public static void cachePoiSearchSortType(String sortType) {
        MvLog.debug(TAG, "cachePoiSearchSortType: " + sortType);
        MvReportHelper.getInstance().cacheReportData(991697037, KEY_SORT_TYPE,
            sortType);
    }

    /**
     * init poi search report data
     */
    public static void initPoiSearch() {
        MvLog.debug(TAG, "initPoiSearch");
        // Clears the hit flag so a search that never hits the cache reports "0" rather than a
        // value left over from before.
        cachePoiSearchIsHitCache(false);
    }

    /**
     * reportTaxiDestEvent
     *
     * @param type type
     */
    public static void reportTaxiDestEvent(String type) {
        // The type goes in through the cache because this reportEvent overload takes only the
        // event id.
        OperationReportAbility.getInstance().cacheReportData(66031, KEY_TYPE,
            type);
        OperationReportAbility.getInstance().reportEvent(66031);
    }
}
