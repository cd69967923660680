package com.hihonor.magicvoice.phoneaction.navigation;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PoiInfoBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PreResponseBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.RedirectData;
import com.hihonor.magicvoice.phoneaction.payload.navigation.RedirectQueryBean;
import com.hihonor.magicvoice.phonebase.bean.common.LocationInfoBean;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.NavigationUtil;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.SecureIntentUtil;
import com.hihonor.magicvoice.phonebase.util.ToastUtil;
import com.hihonor.magicvoice.phonebase.util.TransformPoiUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 百度地图处理类
 *
 */
public class BaiduMapHandle implements MapHandleInterface {
    private static final String TAG = "BaiduMapHandle";

    /**
     * Only broadcasts carrying this action are handled by the receiver, which then reads the
     * method, code and dist extras from them.
     */
    private static final String BAIDU_MAP_CALLBACK_ACTION = "com.baidu.BaiduMap.OPENAPI_CALLBACK";

    /**
     * Together with code 0, this method value marks a successful remaining-distance reply, which
     * is then turned into a spoken distance by setDistanceTts.
     */
    private static final String BAIDU_MAP_DIST_RESETAREA_METHOD = "navi_remain_distance_resetarea";

    /**
     * A callback whose method equals this value leaves the receiver registered; every other
     * handled callback unregisters it at the end of onReceive.
     */
    private static final String BAIDU_MAP_NAVILINEOVERVIEW_CLOSE = "navilineoverview_close";

    /**
     * Data URI of the VIEW intent that executeVoiceQuery starts before the query text is handed to
     * BaiduMapManager; action and category come from the two constants below.
     */
    private static final String BD_MAP_START_ACTIVITY_DATA = "voice_agent:";

    private static final String BD_MAP_START_ACTIVITY_CATEGORY = "android.intent.category.DEFAULT";

    private static final String BD_MAP_START_ACTIVITY_ACTION = "android.intent.action.VIEW";

    /**
     * Placed before the destination or search keyword in the navi and nearby deep links built by
     * startNormalNavi, startPathPointNavi and searchLocationByCenter.
     */
    private static final String BDMAP_QUERY = "&query=";

    /**
     * Suffix for links that open a page in the app (direction, line, place search, navi); the navi
     * instruction links use the shorter BDMAP_CALLBACK_SRC below.
     */
    private static final String BDMAP_CALLBACK_ACTSRC = "&version=1.1&src=com.hihonor.voiceassist.act";

    private static final String BDMAP_CALLBACK_SRC = "&version=1.1&src=com.hihonor.voiceassist";

    /**
     * Substring looked for in the onFailure error text; only with error code 1000 and the
     * parameter-error resource text does it select the NEED_HUMAN_OPERATE result.
     */
    private static final String BAIDU_PARAM_ERROR_KEY = "callee";

    /**
     * The dialog result codes below are written through CommonOperationReport.setDialogResult to
     * record why a command ended; this one is set by handleNotNaviTts when a redirect condition is
     * not met.
     */
    private static final String VOICE_QUERY_FAILED = "13";

    /**
     * Recorded by locationQuery when both center and keyword are empty.
     */
    private static final String LOCATION_QUERY_STR_EMPTY = "14";

    /**
     * Recorded by sendIntent2BaiduMap whenever no activity can take a deep link.
     */
    private static final String BAIDU_DEEP_LINK_FAILED = "15";

    /**
     * Recorded when the voice agent rejects a query with the parameter error checked in
     * executeVoiceQuery.
     */
    private static final String NEED_HUMAN_OPERATE = "16";

    // 语音助手不支持当前指令
    private static final String VOICE_QUERY_NOT_SUPPORT = "17";

    // 语音助手未开启
    private static final String VOICE_QUERY_NOT_OPEN = "18";

    // 百度版本过低
    private static final String BAIDU_MAP_LOW_VERSION = "10";

    // 出租车出发地未找到
    private static final String TAXI_DEP_NOT_FOUND = "11";

    // 出租车目的地未找到
    private static final String TAXI_DES_NOT_FOUND = "12";

    /**
     * Route preference values sent as the preference parameter of rg_change_navipreference;
     * preferenceUpdate maps its input 0 to 5 onto them and anything else onto this default, and
     * startNavi compares strategy against the values 3 and 4.
     */
    private static final String BAIDU_ROUTE_DEFAULT_SMART = "0";

    private static final String BAIDU_ROUTE_AVOID_CHARGE = "1";

    private static final String BAIDU_ROUTE_AVOID_CONGESTION = "2";

    private static final String BAIDU_ROUTE_NO_HIGH_SPEED = "3";

    private static final String BAIDU_ROUTE_HIGH_SPEED_FIRST = "4";

    private static final String BAIDU_ROUTE_TIME_MINIMUM = "5";

    private static final String BAIDU_ROUTE_DISTANCE_SHORTEST = "6";

    /**
     * Version code from which the receiver is registered with LocalBroadcastManager instead of the
     * application context; the constructor caches this comparison in isSecurityVersion.
     */
    private static final long MAP_BROADCAST_MODIFIED_VERSION = 1020L;

    // 调起出租车的URI
    private static final String TAXI_URI =
            "baidumap://map/component?popRoot=no&resetRoot=no&needLocation=no&needCloud=yes&comName=rentcar&"
                    + "coord_type=bd09mc&target=rentcar_entrance&mode=NORMAL_MODE&pageType=new&pagePrefer=auto";

    /**
     * Taxi page link used when no departure or destination could be resolved; it carries a fixed
     * param object and no coordinates.
     */
    private static final String TAXI_URI_WITHOUT_COORDINATE =
            "baidumap://map/component?popRoot=no&resetRoot=no&needLocation=no&needCloud=yes&comName=rentcar&"
                    + "coord_type=bd09mc&target=rentcar_entrance&mode=NORMAL_MODE&pageType=new&pagePrefer=auto&param="
                    + "{\"src_from\":\"other\",\"src_OutFrom\":\"other\"}&"
                    + "src=com.hihonor.magicvoice";

    /**
     * takeTaxi concatenates TAXI_URI, TAXI_PARAM, the JSON object text and TAXI_SRC, so the end
     * points travel as the JSON value of the param query parameter.
     */
    private static final String TAXI_PARAM = "&param=";

    private static final String TAXI_SRC =
            "&pageType=new&pagePrefer=auto&forceBack=0&" + "src=com.hihonor.magicvoice";

    /**
     * Fixed at construction from the Baidu version seen then; registerBroadCast and
     * unRegisterBroadCast both read it, so they always use the same broadcast mechanism for this
     * instance.
     */
    private final boolean isSecurityVersion;

    /**
     * 500ms
     */
    private static final long SLEEP_MILLIS = 500L;

    /**
     * 等待百度主界面启动的最大次数
     */
    private static final int WAIT_BAIDU_MAIN = 20;

    /**
     * Written by the receiver and by waitBroadcast; it becomes true after a successful
     * remaining-distance reply or when the latch is released before the wait times out.
     */
    private boolean isCommandSuccess = false;

    /**
     * Last code delivered by the receiver; isInNavigationByBroadCast resets it to
     * INVALID_RETURN_CODE before each wait, so a reply that never comes reads as not navigating.
     */
    private int returnCode = -1;

    /**
     * Created anew with a count of 1 by isInNavigationByBroadCast and counted down by the receiver
     * on every handled callback; it stays non-null afterwards, and counting down an already
     * released latch has no effect.
     */
    private CountDownLatch isInNavigationLatch = null;

    /**
     * Codes compared in isInNavigationByBroadCast and onReceive: 104 and 0 count as navigating,
     * 103 and 107 as not navigating, and 101 and 102 are only logged in the failure branch.
     */
    private static final int BAIDU_IS_INNAVI = 104;

    private static final int BAIDU_NOT_INNAVI = 103;

    private static final int BAIDU_ERRCODE_PARAM_ERR = 102;

    private static final int BAIDU_ERRCODE_NOT_SUPPORT = 101;

    private static final int BAIDU_IS_INNAVI_FOR_10_9_1 = 0;

    private static final int BAIDU_NOT_INNAVI_FOR_10_9_1 = 107;

    /**
     * Static, so one flag is shared by every instance even though each instance has its own
     * receiver; it prevents a second registration and lets unregister return at once when nothing
     * is registered.
     */
    private static boolean isRegistered = false;

    /**
     * Initial capacity of the StringBuilder in formatBaiduAddress.
     */
    private static final int EXPECTED_BUFFER_DATA = 1024;

    private static final String COMMA = ",";

    /**
     * Divisor that turns the dist extra into the kilometre figure announced by setDistanceTts.
     */
    private static final float ONE_THOUSAND_METRE = 1000;

    /**
     * Longest name kept by formatBaiduAddress; a longer name is cut to its first 512 characters.
     */
    private static final int ADDRESS_NAME_MAXSIZE = 512;

    /**
     * Marker stored in returnCode before waiting; it matches neither navigating code, so a timeout
     * yields false.
     */
    private static final int INVALID_RETURN_CODE = -1;

    /**
     * Keyword values for rg_alongway_search; alongWayQuery passes query types 0 to 8 through
     * unchanged under these names.
     */
    private static final int BAIDU_TYPE_ATM = 0;

    private static final int BAIDU_TYPE_CHARGING = 1;

    private static final int BAIDU_TYPE_GAS_STATION = 2;

    private static final int BAIDU_TYPE_HOTEL = 3;

    private static final int BAIDU_TYPE_PARKING = 4;

    private static final int BAIDU_TYPE_CATERING = 5;

    private static final int BAIDU_TYPE_REST = 6;

    private static final int BAIDU_TYPE_SCENIC = 7;

    private static final int BAIDU_TYPE_TOILET = 8;

    // 打车请求数据
    private RedirectQueryBean taxiQueryBean;

    /**
     * Departure text from the last redirectQuery, empty when absent; read by getTaxiDeparture and
     * taxiBusiness.
     */
    private String taxiDepLocation;

    /**
     * Destination text from the last redirectQuery, empty when absent; read by getTaxiDestination
     * and taxiBusiness.
     */
    private String taxiDesLocation;

    /**
     * Receives every status and text this class reports; when it is null, handleTts drops the
     * report.
     */
    private final MapCommManager.ExecuteTtsCallBack executeTtsCallBack;

    /**
     * 接收百度地图的回调广播
     */
    private final BroadcastReceiver receiver =
            new BroadcastReceiver() {
                // Acts only on a BAIDU_MAP_CALLBACK_ACTION broadcast with a non-empty action and
                // an extras bundle that passes SecureIntentUtil.isBundleValid; anything else
                // returns before any shared field is touched.
                @Override
                public void onReceive(Context context, Intent intent) {
                    MvLog.debug(TAG, "onReceive: ");
                    if (intent == null) {
                        MvLog.info(TAG, "intent is null!");
                        return;
                    }
                    String action = intent.getAction();
                    Bundle data = intent.getExtras();
                    if (TextUtils.isEmpty(action) || data == null) {
                        MvLog.info(TAG, "action or bundle is null!");
                        return;
                    }

                    if (!SecureIntentUtil.isBundleValid(data)) {
                        MvLog.error(TAG, "Bundle is inValid, stop!");
                        return;
                    }

                    if (BAIDU_MAP_CALLBACK_ACTION.equals(action)) {
                        // 获取百度地图广播的调起方法
                        String method = SecureIntentUtil.getSecureBundleString(data, "method");
                        // 获取百度地图广播的code
                        int resultCode = SecureIntentUtil.getSecureBundleInt(data, "code");
                        // Stored before the success check so that isInNavigationByBroadCast can
                        // read the raw code once the latch is released.
                        returnCode = resultCode;
                        // 获取百度地图广播的距离
                        int distance = SecureIntentUtil.getSecureBundleInt(data, "dist");
                        MvLog.info(TAG, "onReceive action: " + method + "  code:" + resultCode + " dist:" + distance);
                        // 剩余距离查询成功
                        if (resultCode == 0 && BAIDU_MAP_DIST_RESETAREA_METHOD.equals(method)) {
                            isCommandSuccess = true;
                            // 处理tts
                            setDistanceTts(method, distance);
                        } else {
                            MvLog.info(TAG, "onReceive: " + resultCode);
                            isCommandSuccess = false;
                            if (resultCode == BAIDU_ERRCODE_NOT_SUPPORT) {
                                MvLog.debug(TAG, "onReceive: Baidu do not support broadcast");
                            } else if (resultCode == BAIDU_ERRCODE_PARAM_ERR) {
                                MvLog.debug(TAG, "onReceive: Paramenter is error");
                            } else if (resultCode == BAIDU_NOT_INNAVI) {
                                MvLog.debug(TAG, "onReceive: baidu is not in Navigation");
                            } else {
                                MvLog.debug(TAG, "onReceive:error ");
                            }
                            handleTts(1, "");
                        }
                        // Released after the status is reported, so a thread blocked in
                        // waitBroadcast resumes with returnCode already set.
                        if (isInNavigationLatch != null) {
                            isInNavigationLatch.countDown();
                        }

                        // 收到关闭全览的回调时不解注册
                        if (!BAIDU_MAP_NAVILINEOVERVIEW_CLOSE.equals(method)) {
                            // Unregistering here ends a one-shot request; if the static flag is
                            // already clear the call returns at once.
                            unRegisterBroadCast();
                        }
                    }
                }
            };

    /**
     * 构造函数
     *
     * @param executeTtsCallBack 播报信息
     */
    public BaiduMapHandle(MapCommManager.ExecuteTtsCallBack executeTtsCallBack) {
        this.executeTtsCallBack = executeTtsCallBack;

        // 是否支持安全广播
        MvLog.info(TAG, "BaiduMap VersionCode=" + getVersionCode());
        // getVersionCode is read anew on every call, but this field keeps the value seen here, so
        // a Baidu update later does not change which broadcast mechanism this handler uses.
        isSecurityVersion = getVersionCode() >= MAP_BROADCAST_MODIFIED_VERSION;
    }

    private Context getContext() {
        // Starting an activity from this application context requires FLAG_ACTIVITY_NEW_TASK,
        // which both intent builders in this class set.
        return IAssistantConfig.getInstance().getAppContext();
    }

    /**
     * Resolves the taxi pick-up point in a fixed order: the saved home place (index 0) when the
     * request asks for it, then the saved company place (index 1), then the current location when
     * no departure text exists, and otherwise the first POI found for the departure text. An empty
     * result makes takeTaxi open the taxi page without coordinates.
     */
    private Optional<PoiInfoBean> getTaxiDeparture() {
        if (taxiQueryBean != null && taxiQueryBean.getData().isFromHome()) {
            PoiInfoBean homeBeanLocation = MapCommManager.getInstance().getHomeOrCompanyAddress(0);
            // A saved place with an empty name is treated as not set, so the lookup ends with no
            // departure instead of trying the later sources.
            if (TextUtils.isEmpty(homeBeanLocation.getName())) {
                return Optional.empty();
            }
            return Optional.of(homeBeanLocation);
        } else if (taxiQueryBean != null && taxiQueryBean.getData().isFromCompany()) {
            PoiInfoBean companyBeanLocation = MapCommManager.getInstance().getHomeOrCompanyAddress(1);
            if (TextUtils.isEmpty(companyBeanLocation.getName())) {
                return Optional.empty();
            }
            return Optional.of(companyBeanLocation);
        }

        if (TextUtils.isEmpty(taxiDepLocation)) {
            // Without departure text, the current position from the map location source is used,
            // with its address as the display name.
            Optional<LocationInfoBean> locationInfoOptional = PlatformAppMgr.State.LOCATION.getLocationAsyncFromMap();
            if (!locationInfoOptional.isPresent()) {
                return Optional.empty();
            }
            LocationInfoBean locationInfo = locationInfoOptional.get();
            PoiInfoBean poiInfo = new PoiInfoBean();
            poiInfo.setLatitude(locationInfo.getLatitude());
            poiInfo.setLongitude(locationInfo.getLongitude());
            poiInfo.setName(locationInfo.getAddress());
            return Optional.of(poiInfo);
        }

        // Only the first search hit is taken; a null or empty list ends with no departure.
        List<PoiInfoBean> poiListDep =
                MapCommManager.getInstance().getPoiList(taxiDepLocation, "", false).getPoiInfoBeanList();
        if (poiListDep == null || poiListDep.isEmpty()) {
            return Optional.empty();
        }

        MvLog.debug(TAG, "taxi with departure: " + poiListDep.get(0).getName());
        return Optional.of(poiListDep.get(0));
    }

    /**
     * Mirrors getTaxiDeparture for the drop-off point, except that missing destination text yields
     * no destination, since there is no current-location fallback.
     */
    private Optional<PoiInfoBean> getTaxiDestination() {
        if (taxiQueryBean != null && taxiQueryBean.getData().isToHome()) {
            PoiInfoBean homeBeanLocation = MapCommManager.getInstance().getHomeOrCompanyAddress(0);
            if (TextUtils.isEmpty(homeBeanLocation.getName())) {
                return Optional.empty();
            }
            return Optional.of(homeBeanLocation);
        } else if (taxiQueryBean != null && taxiQueryBean.getData().isToCompany()) {
            PoiInfoBean companyBeanLocation = MapCommManager.getInstance().getHomeOrCompanyAddress(1);
            if (TextUtils.isEmpty(companyBeanLocation.getName())) {
                return Optional.empty();
            }
            return Optional.of(companyBeanLocation);
        }

        if (TextUtils.isEmpty(taxiDesLocation)) {
            return Optional.empty();
        }

        List<PoiInfoBean> poiListDes =
                MapCommManager.getInstance().getPoiList(taxiDesLocation, "", false).getPoiInfoBeanList();
        if (poiListDes == null || poiListDes.isEmpty()) {
            return Optional.empty();
        }
        MvLog.debug(TAG, "taxi with destination: " + poiListDes.get(0).getName());
        return Optional.of(poiListDes.get(0));
    }

    /**
     * Opens Baidu's taxi page with both ends filled in. Each point goes through
     * TransformPoiUtil.gcjToBd and then BaiduCoordinateUtil.convertLl2Mc; index 1 of the final
     * pair is written as latitude and index 0 as longitude. This matches coord_type=bd09mc in
     * TAXI_URI.
     */
    private void takeTaxi() {
        Optional<PoiInfoBean> departureOptional = getTaxiDeparture();
        // A missing departure still opens the plain taxi page and speaks a hint about the pick-up
        // point with status 5; the destination lookup is skipped in that case.
        if (!departureOptional.isPresent()) {
            // 设置返回码
            CommonOperationReport.setDialogResult(TAXI_DEP_NOT_FOUND);
            takeTaxiWithoutAddress();
            handleTts(5, getContext().getString(R.string.taxi_get_deplocation_failed));
            return;
        }

        Optional<PoiInfoBean> destinationOptional = getTaxiDestination();
        if (!destinationOptional.isPresent()) {
            // 设置返回码
            CommonOperationReport.setDialogResult(TAXI_DES_NOT_FOUND);
            takeTaxiWithoutAddress();
            handleTts(5, getContext().getString(R.string.taxi_get_deslocation_failed));
            return;
        }

        PoiInfoBean departureBean = departureOptional.get();
        JsonObject jsonObject = new JsonObject();
        double[] depLatLngBd =
                TransformPoiUtil.gcjToBd(departureBean.getLongitude(), departureBean.getLatitude());
        double[] depLatLngMc = BaiduCoordinateUtil.convertLl2Mc(depLatLngBd[0], depLatLngBd[1]);
        jsonObject.addProperty("src_from", "map_hotel");
        jsonObject.addProperty("start_latitude", String.valueOf(depLatLngMc[1]));
        jsonObject.addProperty("start_longitude", String.valueOf(depLatLngMc[0]));
        jsonObject.addProperty("start_keyword", departureBean.getName());
        jsonObject.addProperty("start_uid", "");

        PoiInfoBean destinationBean = destinationOptional.get();
        double[] disLatLngBd =
                TransformPoiUtil.gcjToBd(destinationBean.getLongitude(), destinationBean.getLatitude());
        double[] disLatLngMc = BaiduCoordinateUtil.convertLl2Mc(disLatLngBd[0], disLatLngBd[1]);
        jsonObject.addProperty("end_latitude", String.valueOf(disLatLngMc[1]));
        jsonObject.addProperty("end_longitude", String.valueOf(disLatLngMc[0]));
        jsonObject.addProperty("end_keyword", destinationBean.getName());
        jsonObject.addProperty("end_uid", "");

        // JsonObject.toString produces the compact JSON text, which is placed directly into the
        // URI string before TAXI_SRC.
        sendIntent2BaiduMap(Uri.parse(TAXI_URI + TAXI_PARAM + jsonObject + TAXI_SRC));
        // 处理tts
        handleTts(5, getContext().getString(R.string.take_taxi_success));
    }

    private void takeTaxiWithoutAddress() {
        // Opens the taxi page with only the fixed parameters of TAXI_URI_WITHOUT_COORDINATE; both
        // failure branches of takeTaxi use it.
        sendIntent2BaiduMap(Uri.parse(TAXI_URI_WITHOUT_COORDINATE));
    }

    /**
     * Picks one of three paths. Strategy 3 or 4 goes through routeQuery with query type 0, which
     * always takes oldRouteQuery and opens a direction page instead of guidance. A non-empty
     * midway list goes to startPathPointNavi, and everything else goes to startNormalNavi. A
     * failed isAppVersionSupport check returns without speaking, unlike the isAppVersionInvalid
     * gate.
     */
    @Override
    public void startNavi(
            PoiInfoBean startAddress,
            PoiInfoBean destAddress,
            List<PoiInfoBean> midways,
            String strategy) {
        if (!isAppVersionSupport()) {
            return;
        }

        // 埋点, 记录百度地图当前的导航状态
        NavigationReportUtils.reportNavigationStateEvent("com.baidu.BaiduMap", isInNavigation() ? "1" : "2");

        if (TextUtils.equals(strategy, BAIDU_ROUTE_NO_HIGH_SPEED)
                || TextUtils.equals(strategy, BAIDU_ROUTE_HIGH_SPEED_FIRST)) {
            routeQuery(startAddress, destAddress, strategy, 0);
            return;
        }

        if (midways != null && !midways.isEmpty()) {
            startPathPointNavi(destAddress, midways);
            return;
        }

        startNormalNavi(startAddress, destAddress, strategy);
    }

    /**
     * Query types 2 and 3, on a version that supports the voice agent, become a spoken-style query
     * built by MapCommManager.howFarRoLongQueryVoice and are sent with executeVoiceQuery; an empty
     * query reports status 1. Any other type, such as the 0 passed by startNavi, falls back to a
     * direction deep link.
     */
    @Override
    public void routeQuery(
            PoiInfoBean sourceBean, PoiInfoBean destBean, String strategy, int intType) {
        if (this.isAppVersionInvalid()) {
            return;
        }

        // 埋点, 记录百度地图当前的导航状态
        NavigationReportUtils.reportNavigationStateEvent("com.baidu.BaiduMap", isInNavigation() ? "1" : "2");

        String queryAddress;
        MvLog.info(TAG, "setRoutePlan queryType: " + intType);
        if ((intType == 2 || intType == 3) && canExecuteVoiceQuery()) {
            queryAddress = MapCommManager.getInstance().howFarRoLongQueryVoice(intType, strategy, destBean);
            if (TextUtils.isEmpty(queryAddress)) {
                MvLog.warn(TAG, "queryAddress is empty");
                handleTts(1, "");
                return;
            }
            executeVoiceQuery(queryAddress);
        } else {
            oldRouteQuery(sourceBean, destBean, strategy);
        }
    }

    private void oldRouteQuery(PoiInfoBean sourceBean, PoiInfoBean destBean, String strategy) {
        // The empty-string replacement is written into the caller's bean before formatBaiduAddress
        // reads the name.
        if (sourceBean.getName() == null) {
            sourceBean.setName("");
        }
        String mode;

        if ("1".equals(strategy)) {
            mode = "walking";
        } else if ("2".equals(strategy)) {
            mode = "riding";
        } else if ("3".equals(strategy) || "4".equals(strategy)) {
            mode = "transit";
        } else {
            mode = "driving";
        }

        String destLatLngMc = formatBaiduAddress(destBean);
        String startLatLngMc = formatBaiduAddress(sourceBean);

        PoiInfoBean midways = new PoiInfoBean();
        if (midways.getName() == null) {
            midways.setName("");
        }
        String query =
                "baidumap://map/direction?mode="
                        + mode
                        + "&destination="
                        + destLatLngMc
                        + "&origin="
                        + startLatLngMc
                        + "&viaPoints={viaPoints:["
                        + "{name:"
                        + midways.getName()
                        + "}]}"
                        + BDMAP_CALLBACK_ACTSRC;

        sendIntent2BaiduMap(Uri.parse(query));
        // Status 0 follows the launch at once, without waiting for any reply from Baidu.
        handleTts(0, "");
    }

    /**
     * lineSearch
     *
     * @param region 省份名称
     * @param name 公共交通名称
     * @param intlineType 线路类型
     */
    @Override
    public void transpotationQuery(String region, String name, int intlineType) {
        if (this.isAppVersionInvalid()) {
            return;
        }

        MvLog.info(TAG, "searchType :" + intlineType);
        if (isInNavigation()) {
            exitNavi(false);
            PlatformAppMgr.Tools.COMMON_HANDLER.postDelayed(
                    () -> lineSearchSartt(region, name, intlineType), 2000L);
            return;
        }
        lineSearchSartt(region, name, intlineType);
    }

    /**
     * Type 1 prefixes the name with "公交 " and type 0 with "地铁 ", so type 0 with name X gives "地铁
     * X". Other types report status 5 with empty text and send nothing.
     */
    private void lineSearchSartt(String region, String name, int intlineType) {
        String lineType;
        if (intlineType == 1) {
            lineType = "公交 ";
        } else if (intlineType == 0) {
            lineType = "地铁 ";
        } else {
            MvLog.warn(TAG, "searchType is error :" + intlineType);
            handleTts(5, "");
            return;
        }

        name = lineType + name;
        MvLog.debug(TAG, "lineSearch: region = " + region + "  name = " + name);

        sendIntent2BaiduMap(
                Uri.parse(
                        "baidumap://map/line?region="
                                + region
                                + "&name="
                                + name
                                + BDMAP_CALLBACK_ACTSRC));
        handleTts(0, "");
    }

    /**
     * naviSoundCtrol
     *
     * @param intControlType 控制类型
     */
    @Override
    public void volumeMute(int intControlType) {
        MvLog.info(TAG, "naviSoundCtrol, ctrolType :" + intControlType);
        if (this.isAppVersionInvalid()) {
            return;
        }

        if (intControlType == 1) {
            turnOnNaviVoice();
        }
        if (intControlType == 0) {
            turnOffNaviVoice();
        }

        handleTts(5, "");
    }

    /**
     * naviZoomCtrol
     *
     * @param intContrlType 控制类型
     */
    @Override
    public void operateMapZoom(int intContrlType) {
        MvLog.info(TAG, "naviZoomCtrol: " + intContrlType);
        if (this.isAppVersionInvalid()) {
            return;
        }

        String comment = null;
        if (intContrlType == 1) {
            comment = "rg_zoom_out";
        } else if (intContrlType == 0) {
            comment = "rg_zoom_in";
        }
        sendIntent2BaiduMap(
                Uri.parse(
                        "baidumap://map/navi/instruction?qt="
                                + comment
                                + BDMAP_CALLBACK_SRC));
        handleTts(0, "");
    }

    /**
     * setNaviPreference
     *
     * @param preference 偏好类型
     */
    @Override
    public void preferenceUpdate(int preference) {
        if (this.isAppVersionInvalid()) {
            return;
        }

        String value;

        switch (preference) {
            case 0:
                value = BAIDU_ROUTE_TIME_MINIMUM;
                break;

            case 1:
                value = BAIDU_ROUTE_DISTANCE_SHORTEST;
                break;

            case 2:
                value = BAIDU_ROUTE_NO_HIGH_SPEED;
                break;

            case 3:
                value = BAIDU_ROUTE_HIGH_SPEED_FIRST;
                break;

            case 4:
                value = BAIDU_ROUTE_AVOID_CONGESTION;
                break;

            case 5:
                value = BAIDU_ROUTE_AVOID_CHARGE;
                break;
            default:
                // 默认情况
                value = BAIDU_ROUTE_DEFAULT_SMART;
                break;
        }

        MvLog.info(TAG, "setNaviPreference: type=" + value);

        String naviPreferenceWGS84 =
                "qt=rg_change_navipreference&preference="
                        + value
                        + "&coord_type=wgs84"
                        + BDMAP_CALLBACK_SRC;
        sendIntent2BaiduMap(Uri.parse("baidumap://map/navi/instruction?" + naviPreferenceWGS84));
        // 处理tts
        handleTts(0, "");
    }

    /**
     * 判断百度app在当前版本是否可用
     *
     * @return 是否不可用
     */
    private boolean isAppVersionInvalid() {
        BaiduMapManager.getInstance().mapCurrentStatus();
        // On failure the gate brings Baidu forward and speaks the update hint with status 5, so
        // callers only need to return when it answers true.
        if (!canExecuteVoiceQuery()) {
            MvLog.info(TAG, "low version, jump app market");
            CommonOperationReport.setDialogResult(BAIDU_MAP_LOW_VERSION);
            DmVaUtils.pushAppToFront(getContext(), "com.baidu.BaiduMap");
            handleTts(
                    5,
                    IAssistantConfig.getInstance()
                            .getAppContext()
                            .getString(R.string.baidu_map_update_hint));
            return true;
        }
        return false;
    }

    /**
     * preResponse
     *
     * @param preResponseBean 参数
     * @return 是否可行
     */
    @Override
    public boolean preResponse(PreResponseBean preResponseBean) {
        if (this.isAppVersionInvalid()) {
            return false;
        }

        if (!checkCondition(preResponseBean)) {
            MvLog.warn(TAG, "condition check fail!");
            handleTts(0, "noNeedSpeak");
            return false;
        }

        if (NavigationUtil.isBaiduRedirectQueryUsed()) {
            DmVaUtils.pushAppToFront(getContext(), "com.baidu.BaiduMap");
            handleTts(0, "");
            return true;
        }

        NavigationUtil.saveBaiduRedirectQueryUsed();
        DmVaUtils.pushAppToFront(getContext(), "com.baidu.BaiduMap");
        handleTts(
                100,
                getContext().getString(R.string.navi_character_baidu));
        return true;
    }

    /**
     * Condition 1 requires active navigation; any other value only requires that the named package
     * is a running navigation app.
     */
    private boolean checkCondition(PreResponseBean preResponseBean) {
        int condition = preResponseBean.getCondition();
        MvLog.debug(TAG, "checkCondition condition = " + condition);
        if (condition == 1) {
            return isInNavigation();
        }

        // 没有明确指明导航状态限制，已当前打开应用为准
        return NavigationUtil.isRunningNaviApp(preResponseBean.getPackageName());
    }

    @Override
    public void redirectQuery(RedirectQueryBean taxiQueryBean) {
        MvLog.debug(TAG, "redirectQueryBean: " + taxiQueryBean);
        if (!canExecuteVoiceQuery()) {
            return;
        }
        this.taxiQueryBean = taxiQueryBean;
        String query =
                Optional.ofNullable(taxiQueryBean)
                        .map(RedirectQueryBean::getData)
                        .map(RedirectData::getQuery)
                        .orElse("");
        taxiDepLocation =
                Optional.ofNullable(taxiQueryBean)
                        .map(RedirectQueryBean::getData)
                        .map(RedirectData::getDepLocation)
                        .orElse("");
        taxiDesLocation =
                Optional.ofNullable(taxiQueryBean)
                        .map(RedirectQueryBean::getData)
                        .map(RedirectData::getDesLocation)
                        .orElse("");

        // An empty query reports status 1; the stored taxi fields stay as set above.
        if (TextUtils.isEmpty(query)) {
            MvLog.error(TAG, "query string is null!");
            handleTts(1, "");
            return;
        }

        // Condition 1 requires active navigation and condition 2 requires the named package to be
        // a running navigation app; either failure records VOICE_QUERY_FAILED and reports status 3
        // through handleNotNaviTts.
        if (taxiQueryBean != null
                && taxiQueryBean.getCondition() == 1
                && !isInNavigation()) {
            // 当前导航状态不满足
            handleNotNaviTts();
            return;
        }

        if (taxiQueryBean != null
                && (taxiQueryBean.getCondition() == 2
                && !NavigationUtil.isRunningNaviApp(taxiQueryBean.getPackageName()))) {
            // 当前运行的应用不满足
            handleNotNaviTts();
            return;
        }

        // 版本满足时使用语音助手执行指令
        if (canExecuteVoiceQuery()) {
            executeVoiceQuery(query);
        }
    }

    /**
     * 位置查询
     *
     * @param keyword 相关字符串
     * @param center 中心点
     */
    @Override
    public void locationQuery(String keyword, String center) {

        if (this.isAppVersionInvalid()) {
            return;
        }
        // 埋点, 记录百度地图当前的导航状态
        NavigationReportUtils.reportNavigationStateEvent("com.baidu.BaiduMap", isInNavigation() ? "1" : "2");
        MvLog.debug(TAG, "locationQuery center: " + center + " keyName: " + keyword);

        String centerText = TextUtils.isEmpty(center) ? "" : center;
        String query = centerText + ((TextUtils.isEmpty(keyword)) ? "" : keyword);

        if (TextUtils.isEmpty(query)) {
            CommonOperationReport.setDialogResult(LOCATION_QUERY_STR_EMPTY);
            handleTts(1, "");
            return;
        }

        if (canExecuteVoiceQuery()) {
            executeVoiceQuery(query);
            return;
        }

        searchLocationByDeepLink(keyword, center);
    }

    /**
     * Leaves guidance first when navigating and starts the search 2000 ms later, the same pattern
     * as transpotationQuery.
     */
    private void searchLocationByDeepLink(String keyName, String center) {
        if (isInNavigation()) {
            exitNavi(false);
            PlatformAppMgr.Tools.COMMON_HANDLER.postDelayed(
                    () -> {
                        searchLoactionStart(keyName, center);
                    },
                    2000L);
            return;
        }
        searchLoactionStart(keyName, center);
    }

    /**
     * Without a center the keyword search waits for Baidu's main activity; with a center it runs a
     * nearby search around the first POI found for that center.
     */
    private void searchLoactionStart(String keyName, String center) {
        MvLog.debug(TAG, "searchLoactionStart,keyname :" + keyName + "  center :" + center);
        if (TextUtils.isEmpty(center)) {
            searchLocation(keyName);
        } else {
            searchLocationByCenter(keyName, center);
        }
    }

    @Override
    public void alongWayQuery(int queryType) {
        MvLog.info(TAG, "searchAlong: location=" + queryType);
        if (this.isAppVersionInvalid()) {
            return;
        }
        int type;
        switch (queryType) {
            case 0:
                type = BAIDU_TYPE_ATM;
                break;
            case 1:
                type = BAIDU_TYPE_CHARGING;
                break;
            case 2:
                type = BAIDU_TYPE_GAS_STATION;
                break;
            case 3:
                type = BAIDU_TYPE_HOTEL;
                break;
            case 4:
                type = BAIDU_TYPE_PARKING;
                break;
            case 5:
                type = BAIDU_TYPE_CATERING;
                break;
            case 6:
                type = BAIDU_TYPE_REST;
                break;
            case 7:
                type = BAIDU_TYPE_SCENIC;
                break;
            case 8:
                type = BAIDU_TYPE_TOILET;
                break;
            default:
                handleTts(2, "");
                return;
        }

        sendIntent2BaiduMap(
                Uri.parse(
                        "baidumap://map/navi/instruction?qt=rg_alongway_search"
                                + BDMAP_CALLBACK_SRC
                                + "&params={keywords:"
                                + type
                                + "}"));
        // 处理tts
        handleTts(0, "");
    }

    @Override
    public void howFarQuery(int queryType) {
        MvLog.info(TAG, "locationType = " + queryType);
        if (this.isAppVersionInvalid()) {
            return;
        }

        // 当前地址到下条高速的距离
        if (queryType == 6) {
            MvLog.info(TAG, "distanceToExpressway: ");
            registerBroadCast();
            if (!sendIntent2BaiduMap(
                    Uri.parse(
                            "baidumap://map/navi/instruction?qt=rg_remain_distance_resetarea"
                                    + BDMAP_CALLBACK_SRC))) {
                MvLog.error(TAG, "naviHowfarQuery: sendIntent fail");
                unRegisterBroadCast();
                handleTts(1, "");
            }
        } else {
            handleTts(2, "");
        }
    }

    /**
     * naviTimeQuery
     *
     * @param queryType 地址
     */
    @Override
    public void howLongQuery(int queryType) {
        if (this.isAppVersionInvalid()) {
            return;
        }

        if (queryType == -1) {
            sendIntent2BaiduMap(
                    Uri.parse(
                            "baidumap://map/navi/instruction?qt=rg_query_remaining_time"
                                    + BDMAP_CALLBACK_SRC));
            handleTts(5, "");
        } else {
            MvLog.warn(TAG, "locationType:error type");
            handleTts(2, "");
        }
    }

    @Override
    public void operateTrafficStatus(int type) {
        MvLog.info(TAG, "operateTrafficStatus, type:" + type);
        if (this.isAppVersionInvalid()) {
            return;
        }

        if (type == 1) {
            openNaviTraffic();
        } else {
            closeNaviTraffic();
        }
        handleTts(0, "");
    }

    @Override
    public void operateFullRoute(int type) {
        MvLog.info(TAG, "operatePreviewMap, type : " + type);
        if (this.isAppVersionInvalid()) {
            return;
        }

        if (type == 1) {
            previewMapOpen();
        } else {
            previewMapClose();
        }
        handleTts(0, "");
    }

    @Override
    public void operateBroadCastMode(int type) {
        MvLog.info(TAG, "operateBroadCastMode, type : " + type);
        handleTts(2, "");
    }

    @Override
    public void operateRadarDetector(int detectorType) {
        MvLog.info(TAG, "operateBroadCastMode, type : " + detectorType);
        handleTts(2, "");
    }

    @Override
    public void operateVolumeAdjust(int type) {
        MvLog.info(TAG, "operateVolumeAdjust, type : " + type);
        if (this.isAppVersionInvalid()) {
            return;
        }

        DmVaUtils.pushAppToFront(getContext(), "com.baidu.BaiduMap");
        Object audioManager = getContext().getSystemService(Context.AUDIO_SERVICE);
        if (!(audioManager instanceof AudioManager)) {
            return;
        }

        AudioManager audioMgr = (AudioManager)audioManager;
        switch (type) {
            case 0:
                audioMgr.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case 1:
                audioMgr.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case 2:
                audioMgr.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        0,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case 3:
                audioMgr.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                        AudioManager.FLAG_SHOW_UI);
                break;
            default:
                handleTts(1, "");
                return;
        }
        handleTts(0, "");
    }

    /**
     * 退出导航
     *
     */
    @Override
    public void exitNavigation() {
        // Sends quit with status 0. After 2000 ms it closes Baidu and, in drive mode, stores
        // needEnterToHome and returns to the drive main screen.
        exitNavi(true);
        // 退出稍微延时一会
        PlatformAppMgr.Tools.COMMON_HANDLER.postDelayed(
                () -> {
                    DmVaUtils.closeAppByPackageName(getContext(), "com.baidu.BaiduMap");
                    if (IaUtils.isInDriveMode()) {
                        MemoryCache.put("needEnterToHome", true);
                        NavigationUtil.backDriveMainActivity();
                    }
                },
                2000L);
    }

    /**
     * 路况信息查询
     *
     */
    @Override
    public void navigationRoadInfoQuery() {
        if (this.isAppVersionInvalid()) {
            return;
        }

        MvLog.info(TAG, "navigationRoadInfoQuery");
        // The road-info question comes from the string resources and is sent as a voice query like
        // any spoken command.
        if (canExecuteVoiceQuery()) {
            executeVoiceQuery(getContext().getString(R.string.navi_query_road_info));
        } else {
            updateBaiduAppInMarket();
        }
    }

    /**
     * Strategy 1 starts walking, 2 cycling and anything else driving guidance. Driving uses only
     * the destination and its name, as navi?location=<lat>,<lng>&query=<name>. Walking and cycling
     * send origin and destination coordinates. No status is reported after a successful launch.
     */
    private void startNormalNavi(PoiInfoBean src, PoiInfoBean dest, String strategy) {
        MvLog.info(TAG, "startNormalNavi ");
        if (src == null || dest == null) {
            MvLog.error(TAG, "startNavi null address");
            handleTts(1, "");
            return;
        }

        String naviType;
        if ("1".equals(strategy)) {
            naviType = "walknavi";
        } else if ("2".equals(strategy)) {
            naviType = "bikenavi";
        } else {
            naviType = "navi";
        }

        // gcjToBd takes longitude first and returns longitude at index 0 and latitude at index 1,
        // as startPathPointNavi's lng and lat fields show, so these strings read
        // latitude,longitude.
        double[] originLatLngBd = TransformPoiUtil.gcjToBd(src.getLongitude(), src.getLatitude());
        String origin = originLatLngBd[1] + COMMA + originLatLngBd[0];
        double[] disLatLngBd = TransformPoiUtil.gcjToBd(dest.getLongitude(), dest.getLatitude());
        String destintion = disLatLngBd[1] + COMMA + disLatLngBd[0];

        MvLog.info(TAG, "naviType: " + naviType);

        if ("navi".equals(naviType)) {
            String params = destintion + BDMAP_QUERY + dest.getName() + BDMAP_CALLBACK_ACTSRC;
            sendIntent2BaiduMap(Uri.parse("baidumap://map/navi?location=" + params));
        } else {
            String params =
                    origin + "&destination=" + destintion + "" + BDMAP_CALLBACK_ACTSRC;
            sendIntent2BaiduMap(Uri.parse("baidumap://map/" + naviType + "?" + "origin=" + params));
        }
    }

    /**
     * Only the first midway is sent, as one via point with its converted longitude and latitude;
     * the other entries are not used, and nothing is spoken after the launch.
     */
    private void startPathPointNavi(PoiInfoBean dest, List<PoiInfoBean> midways) {
        if (midways == null || midways.isEmpty()) {
            return;
        }

        MvLog.info(TAG, "midways is not null");
        PoiInfoBean next = midways.get(0);
        double[] latLngDestBd = TransformPoiUtil.gcjToBd(dest.getLongitude(), dest.getLatitude());
        double[] viaLatLngBd = TransformPoiUtil.gcjToBd(next.getLongitude(), next.getLatitude());
        // 多点导航：终点加一个途经点
        sendIntent2BaiduMap(
                Uri.parse(
                        "baidumap://map/navi?location="
                                + latLngDestBd[1]
                                + COMMA
                                + latLngDestBd[0]
                                + BDMAP_QUERY
                                + dest.getName()
                                + "&viaPoints={viaPoints:[{name:"
                                + next.getName()
                                + ",lng:"
                                + viaLatLngBd[0]
                                + ",lat:"
                                + viaLatLngBd[1]
                                + "}]}"
                                + BDMAP_CALLBACK_ACTSRC));
    }

    /**
     * Produces latlng:<lat>,<lng>|name:<name>; converted values 39.91 and 116.4 with name Gate
     * give latlng:39.91,116.4|name:Gate. A null or empty name leaves the text ending in name:, and
     * a name of 600 characters is cut to its first 512.
     */
    private static String formatBaiduAddress(PoiInfoBean poiInfoBean) {
        double[] latLngBd =
                TransformPoiUtil.gcjToBd(poiInfoBean.getLongitude(), poiInfoBean.getLatitude());
        StringBuilder naviMsg = new StringBuilder(EXPECTED_BUFFER_DATA);
        naviMsg.append("latlng").append(":").append(latLngBd[1]).append(COMMA).append(latLngBd[0]);
        naviMsg.append("|").append("name").append(":");
        String address = poiInfoBean.getName();
        if (!TextUtils.isEmpty(address)) {
            if (address.length() <= ADDRESS_NAME_MAXSIZE) {
                naviMsg.append(address);
            } else {
                naviMsg.append(address.substring(0, ADDRESS_NAME_MAXSIZE));
            }
        }
        return naviMsg.toString();
    }

    /**
     * needSpeak is false when quitting is only a step before another command, so that the later
     * command is the one that reports the result.
     */
    private void exitNavi(boolean needSpeak) {
        MvLog.info(TAG, "exitNavi");
        sendIntent2BaiduMap(
                Uri.parse(
                        "baidumap://map/navi/instruction?qt=quit_navi" + BDMAP_CALLBACK_SRC));
        if (needSpeak) {
            handleTts(0, "");
        }
    }

    /**
     * Brings Baidu forward and checks the top activity up to WAIT_BAIDU_MAIN times, sleeping 500
     * ms after each check that finds another activity, so the calling thread can block around ten
     * seconds. Once MapsActivity is on top, the place search link is scheduled 2000 ms later on
     * the scheduled pool.
     */
    private void searchLocation(String name) {
        MvLog.info(TAG, "searchLocation");
        DmVaUtils.pushAppToFront(getContext(), "com.baidu.BaiduMap");
        int timeCheck = 0;
        do {
            Optional<ComponentName> topActivityOpt = DmVaUtils.getTopActivityComponentName();
            if (topActivityOpt.isPresent()) {
                String className = topActivityOpt.get().getClassName();
                MvLog.info(TAG, "topActivity: " + className);
                if ("com.baidu.baidumaps.MapsActivity".equals(className)) {
                    PlatformAppMgr.Tools.SCHEDULED_THREAD_POOL.delayedExecute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Uri uri =
                                            Uri.parse(
                                                    "baidumap://map/place/search?query="
                                                            + name
                                                            + BDMAP_CALLBACK_ACTSRC);
                                    sendIntent2BaiduMap(uri);
                                    handleTts(0, "");
                                }
                            },
                            "searchLocation",
                            2000L);
                    // Breaking here skips ++timeCheck, so the counter stays below 20 and the
                    // failure report below is not reached; a match on the third check leaves it at
                    // 2.
                    break;
                } else {
                    MvLog.info(TAG, "wait baidu start: " + timeCheck);
                    try {
                        Thread.sleep(SLEEP_MILLIS);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged and the polling continues.
                        MvLog.warn(TAG, "searchLocation exception: " + e.getClass());
                    }
                }
            }
            ++timeCheck;
        } while (timeCheck < WAIT_BAIDU_MAIN);

        // Only reached with timeCheck at 20, after every check missed MapsActivity.
        if (timeCheck >= WAIT_BAIDU_MAIN) {
            // 等待百度主界面启动失败
            handleTts(1, "");
        }
    }

    // 根据中心点搜索
    private void searchLocationByCenter(String destName, String centerName) {
        MvLog.debug(TAG, "searchLocationByCenter");
        // The center name is resolved by a POI search and only the first hit's converted
        // coordinates are used; no hit reports status 1.
        List<PoiInfoBean> pois =
                MapCommManager.getInstance().getPoiList(centerName).getPoiInfoBeanList();
        if (pois == null || pois.isEmpty()) {
            handleTts(1, "");
            return;
        }

        MvLog.info(TAG, "searchLocationByCenter");
        PoiInfoBean next = pois.get(0);
        double[] bdCoordinatesBd = TransformPoiUtil.gcjToBd(next.getLongitude(), next.getLatitude());
        String bdCoordinates = bdCoordinatesBd[1] + COMMA + bdCoordinatesBd[0];
        sendIntent2BaiduMap(
                Uri.parse(
                        "baidumap://map/place/nearby?center="
                                + bdCoordinates
                                + BDMAP_QUERY
                                + destName
                                + BDMAP_CALLBACK_ACTSRC));
        handleTts(0, "");
    }

    private void openNaviTraffic() {
        MvLog.debug(TAG, "openNaviTraffic: ");
        // Like the other instruction helpers, it ignores whether the launch worked and leaves the
        // spoken result to its caller.
        sendIntent2BaiduMap(
                Uri.parse(
                        "baidumap://map/navi/instruction?qt=rg_open_navitrafficstatus&coord_type=wgs84"
                                + BDMAP_CALLBACK_SRC));
    }

    // eg:baidumap://map/navi/instruction?qt=rg_close_navitrafficstatus&coord_type=wgs84
    private void closeNaviTraffic() {
        MvLog.debug(TAG, "closeNaviTraffic: ");
        sendIntent2BaiduMap(
                Uri.parse(
                        "baidumap://map/navi/instruction?qt=rg_close_navitrafficstatus&coord_type=wgs84"
                                + BDMAP_CALLBACK_SRC));
    }

    // eg:baidumap://map/navi/instruction?qt=rg_open_navivoice&coord_type=wgs84
    private void turnOnNaviVoice() {
        MvLog.debug(TAG, "turnOnNaviVoice: ");
        sendIntent2BaiduMap(
                Uri.parse(
                        "baidumap://map/navi/instruction?qt=rg_open_navivoice&coord_type=wgs84"
                                + BDMAP_CALLBACK_SRC));
    }

    // eg:baidumap://map/navi/instruction?qt=rg_close_navivoice&coord_type=wgs84
    private void turnOffNaviVoice() {
        MvLog.debug(TAG, "turnOffNaviVoice: ");
        sendIntent2BaiduMap(
                Uri.parse(
                        "baidumap://map/navi/instruction?qt=rg_close_navivoice&coord_type=wgs84"
                                + BDMAP_CALLBACK_SRC));
    }

    /**
     * From version 1285 the state is read at once from the content provider; older versions use
     * the broadcast round trip, which can block up to 2000 ms.
     */
    private boolean isInNavigation() {
        MvLog.debug(TAG, "isInNavigation getVersionCode: " + getVersionCode());
        if (getVersionCode() >= 1285L) {
            return isInNavigationByProvider();
        }

        return isInNavigationByBroadCast();
    }

    /**
     * 通过Provider查询导航状态
     *
     * @return true-为导航状态
     */
    public boolean isInNavigationByProvider() {
        MvLog.info(TAG, "isInNavigationByProvider");
        int code = getNaviStatus();
        MvLog.info(TAG, "isInNavigationByProvider code=" + code);
        // Provider states 1 and 2 count as navigating; the 0, -1 and -2 that getNaviStatus returns
        // for other cases do not.
        if (code == 2 || code == 1) {
            MvLog.info(TAG, "isInNavigation: true");
            return true;
        }
        return false;
    }

    /**
     * 通过广播查询导航状态
     *
     * @return true-为导航状态
     */
    private boolean isInNavigationByBroadCast() {
        // Registers, resets returnCode and arms a new latch before sending the close-overview
        // instruction, so a reply cannot arrive before there is something to release. Codes 104
        // and 0 mean navigating. Codes 103 and 107, a timeout that leaves -1, and any other code
        // mean not navigating.
        MvLog.info(TAG, "isInNavigationByBroadCast");
        registerBroadCast();
        returnCode = INVALID_RETURN_CODE;
        isInNavigationLatch = new CountDownLatch(1);
        previewMapClose();
        waitBroadcast();

        MvLog.info(TAG, "returnCode : " + returnCode);
        return returnCode != BAIDU_NOT_INNAVI
                && returnCode != BAIDU_NOT_INNAVI_FOR_10_9_1
                && (returnCode == BAIDU_IS_INNAVI || returnCode == BAIDU_IS_INNAVI_FOR_10_9_1);
    }

    /**
     * Waits at most 2000 ms and returns true only when the receiver released the latch in time.
     * The finally block unregisters on every path; after an interrupt, isCommandSuccess keeps its
     * previous value.
     */
    private boolean waitBroadcast() {
        try {
            if (isInNavigationLatch != null) {
                isCommandSuccess = isInNavigationLatch.await(2000, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            MvLog.error(TAG, "InterruptedException: " + e);
        } finally {
            unRegisterBroadCast();
        }
        return isCommandSuccess;
    }

    private void previewMapClose() {
        MvLog.debug(TAG, "closeOverView");
        sendIntent2BaiduMap(
                Uri.parse(
                        "baidumap://map/navi/instruction?qt=rg_close_lineoverview" + BDMAP_CALLBACK_SRC));
    }

    private void previewMapOpen() {
        MvLog.debug(TAG, "previewMapOpen");
        sendIntent2BaiduMap(
                Uri.parse(
                        "baidumap://map/navi/instruction?qt=rg_open_lineoverview" + BDMAP_CALLBACK_SRC));
    }

    /**
     * From MAP_BROADCAST_MODIFIED_VERSION the receiver goes to LocalBroadcastManager, otherwise to
     * the application context. The flag is set only after registration succeeded, so an
     * IllegalArgumentException leaves it false.
     */
    private void registerBroadCast() {
        MvLog.info(TAG, "register BroadCast: " + isRegistered + ",isSecurityVersion:" + isSecurityVersion);
        if (isRegistered) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(BAIDU_MAP_CALLBACK_ACTION);
        try {
            if (isSecurityVersion) {
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
            } else {
                getContext().registerReceiver(receiver, filter);
            }
            // 注册广播成功
            isRegistered = true;
        } catch (IllegalArgumentException e) {
            MvLog.error(TAG, "registerBroadCast exception: " + e.getClass());
        }
    }

    /**
     * Uses the mechanism chosen at construction. The flag is cleared even when unregistering
     * throws, so the next registerBroadCast tries again instead of skipping.
     */
    private void unRegisterBroadCast() {
        MvLog.info(TAG, "unRegister BroadCast:" + isRegistered + ", isSecurityVersion:" + isSecurityVersion);
        if (!isRegistered) {
            return;
        }

        try {
            if (isSecurityVersion) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            } else {
                getContext().unregisterReceiver(receiver);
            }
            // 解绑广播成功
            isRegistered = false;
        } catch (IllegalArgumentException e) {
            isRegistered = false;
            MvLog.error(TAG, "unRegisterBroadcast exception: " + e.getClass());
        }
    }

    /**
     * Divides the distance by 1000 and formats it with one decimal, so 12345 gives 12.3. The
     * prefix resource, that number and the kilometre resource are joined and spoken with status 5.
     * A zero or negative distance reports status 1.
     */
    private void setDistanceTts(String method, int distance) {
        MvLog.info(TAG, "method :" + method + "  dist : " + distance);
        if (distance > 0) {
            DecimalFormat format = new DecimalFormat("0.0");
            // 保留一位小数点
            String tts = format.format(distance / ONE_THOUSAND_METRE);

            String tmp = IAssistantConfig.getInstance()
                    .getAppContext()
                    .getString(R.string.distance_to_nextrestarea);
            tmp += tts;
            tmp +=
                    IAssistantConfig.getInstance()
                            .getAppContext()
                            .getString(R.string.kilometres);
            handleTts(5, tmp);
        } else {
            handleTts(1, "");
        }
    }

    /**
     * 通过ContentProvider获取百度地图的导航状态
     *
     * @return 导航状态码
     */
    private int getNaviStatus() {
        // Reads the value column of the first row of Baidu's provider: "2" returns 2 and "1"
        // returns 1. A null cursor returns -1 and a SecurityException -2. No row, no value column
        // or any other value returns 0. try-with-resources closes the cursor on every path.
        Uri uriOemdata =
                Uri.parse("content://com.baidumaps.oemdata.HonorContentProvider/oemdata");
        try (Cursor oemCursor =
                     getContext().getContentResolver().query(uriOemdata, null, null, null, null)) {
            if (oemCursor == null) {
                MvLog.info(TAG, "getNaviStatus: oemCursor is null");
                return -1;
            }
            if (oemCursor.moveToFirst()) {
                int columnIndex = oemCursor.getColumnIndex("value");
                if (columnIndex < 0) {
                    return 0;
                }
                String value = oemCursor.getString(columnIndex);
                if (String.valueOf(2).equals(value)) {
                    return 2;
                }
                if (String.valueOf(1).equals(value)) {
                    return 1;
                }
            }
        } catch (SecurityException e) {
            MvLog.warn(TAG, "getNaviStatus: SecurityException");
            return -2;
        }
        return 0;
    }

    /**
     * Starts an explicit intent for the Baidu package with the deep link as data. NEW_TASK is
     * required from the application context, and CLEAR_TOP clears activities above a matching one
     * already in the task. When no activity matches, it records BAIDU_DEEP_LINK_FAILED and returns
     * false; only howFarQuery acts on that result.
     */
    private boolean sendIntent2BaiduMap(Uri uri) {
        MvLog.debug(TAG, "SendIntent2BaiduMap uri: " + uri);
        Intent intent = new Intent();
        intent.setPackage("com.baidu.BaiduMap");
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            CommonOperationReport.setDialogResult(BAIDU_DEEP_LINK_FAILED);
            MvLog.error(TAG, "Failed to start BaiduMap: " + e.getClass());
            return false;
        }
    }

    /**
     * getVersionCode
     *
     * @return long
     */
    public final long getVersionCode() {
        // Read anew on each call; the version gates, isInNavigation and the constructor each call
        // it again.
        return PackageUtil.getAppLongVersionCode(getContext(), "com.baidu.BaiduMap");
    }

    private void handleTts(int status, String text) {
        MvLog.info(TAG, "handleTts");
        // Every result in this class leaves through here; status and text pass unchanged to the
        // callback.
        if (executeTtsCallBack != null) {
            executeTtsCallBack.executeStatus(status, text);
        }
    }

    private void handleNotNaviTts() {
        MvLog.info(TAG, "handleNotNaviTts");
        // Shared by both redirect condition failures in redirectQuery.
        CommonOperationReport.setDialogResult(VOICE_QUERY_FAILED);
        handleTts(3, "");
    }

    /**
     * The single version test behind every gate: codes from 1285 pass. Each failing call also
     * records BAIDU_MAP_LOW_VERSION, so merely checking changes the dialog result.
     */
    private boolean canExecuteVoiceQuery() {
        boolean canExecute = getVersionCode() >= 1285L;
        if (!canExecute) {
            CommonOperationReport.setDialogResult(BAIDU_MAP_LOW_VERSION);
        }
        return canExecute;
    }

    @Override
    public boolean isAppVersionSupport() {
        // Same test as the gate, but it neither brings Baidu forward nor speaks.
        return canExecuteVoiceQuery();
    }

    /**
     * Opens Baidu through the voice_agent: VIEW intent, then passes the query text to
     * BaiduMapManager.mapAidlInterface; if the activity cannot start, the method returns without
     * reporting. The callback decides the result: success shows a toast, unbinds the route service
     * and reports status 5; failure speaks one of two hints and reports a fault event; an
     * unsupported query is retried as a taxi request.
     */
    private void executeVoiceQuery(String query) {
        MvLog.debug(TAG, "executeVoiceQuery for baidu: " + query);

        Intent intent = new Intent();
        intent.setPackage("com.baidu.BaiduMap");
        intent.setAction(BD_MAP_START_ACTIVITY_ACTION);
        intent.addCategory(BD_MAP_START_ACTIVITY_CATEGORY);
        intent.setData(Uri.parse(BD_MAP_START_ACTIVITY_DATA));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MvLog.error(TAG, "start BaiduMap: " + e.getClass());
            return;
        }

        BaiduMapManager.getInstance()
                .mapAidlInterface(
                        query,
                        new MapCommManager.BaiDuAuthCallback() {
                            @Override
                            public void onFailure(String errorText, int errorCode) {
                                MvLog.info(TAG, "onFailure code: " + errorCode);
                                // Error 1000 whose text contains both callee and the
                                // parameter-error resource records NEED_HUMAN_OPERATE with the
                                // map-not-ready hint; any other failure records
                                // VOICE_QUERY_NOT_SUPPORT with the unsupported hint.
                                if (errorCode == 1000
                                        && errorText.contains(BAIDU_PARAM_ERROR_KEY)
                                        && errorText.contains(getContext().getString(R.string.baidu_error_str_param))) {
                                    CommonOperationReport.setDialogResult(NEED_HUMAN_OPERATE);
                                    handleTts(5, getContext().getString(R.string.map_not_ready_tts));
                                } else {
                                    CommonOperationReport.setDialogResult(VOICE_QUERY_NOT_SUPPORT);
                                    String extraTips =
                                            getContext().getString(R.string.baidu_voice_query_not_support);
                                    handleTts(5, extraTips);
                                }

                                FaultEventReportAbility.getInstance()
                                        .reportCommandExecuteError(300023, "BaiduMapOnFailure");
                                MvLog.debug(TAG, "onFailure: " + errorText);
                            }

                            @Override
                            public void onSuccess(String text) {
                                MvLog.debug(TAG, "onSuccess: ");
                                // The toast is posted to the main handler so it runs on the UI
                                // thread whatever thread delivers onSuccess.
                                PlatformAppMgr.Tools.MAIN_HANDLER.post(
                                        () -> {
                                            String tip =
                                                    getContext().getString(R.string.toast_navi_character_baidu);
                                            ToastUtil.showToast(tip, 0);
                                        });
                                BaiduMapManager.getInstance().unbindRouteServiceAndReset();
                                handleTts(5, "");
                            }

                            @Override
                            public void onVoiceQueryNotSupport() {
                                // 语音查询不支持时尝试打车处理
                                taxiBusiness(query);
                            }
                        });
    }

    /**
     * Opens the taxi flow when the query contains the take-taxi resource text, the stored request
     * has a taxi type, or any departure or destination text is stored. Otherwise it records
     * VOICE_QUERY_NOT_OPEN and speaks the unsupported hint. The stored fields are whatever the
     * last redirectQuery left.
     */
    private void taxiBusiness(String query) {
        MvLog.info(TAG, "taxiBusiness=" + getVersionCode());
        if (this.isAppVersionInvalid()) {
            return;
        }
        boolean isTaxiQuery = !TextUtils.isEmpty(query)
                && query.contains(getContext().getString(R.string.baidu_error_take_taxi));

        boolean isTaxiType = taxiQueryBean != null && !TextUtils.isEmpty(taxiQueryBean.getData().getTaxiType());
        if (isTaxiQuery || isTaxiType || !TextUtils.isEmpty(taxiDesLocation) || !TextUtils.isEmpty(taxiDepLocation)) {
            // 调起百度地图出租车页面
            takeTaxi();
        } else {
            CommonOperationReport.setDialogResult(VOICE_QUERY_NOT_OPEN);
            handleTts(5, getContext().getString(R.string.baidu_voice_query_not_support));
        }
    }

    /**
     * Reports status 4, then opens a web search for Baidu's application name as read from the
     * package manager helper.
     */
    private void updateBaiduAppInMarket() {
        MvLog.info(TAG, "low version, jump app market");
        // 播报提示更新
        handleTts(4, "");
        PackageUtil.searchAppFromWeb(
                getContext(), PackageUtil.getApplicationName(getContext(), "com.baidu.BaiduMap"));
    }

    /**
     * reset
     *
     */
    @Override
    public void reset() {
        // Only logs; taxi data, returnCode and the latch keep their values across reset.
        MvLog.debug(TAG, "reset");
    }

    /**
     * destroy
     *
     */
    @Override
    public void destroy() {
        // default implementation do nothing.
    }
}
