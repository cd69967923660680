/*
 * Carries out voice-assistant navigation commands by driving the map app in package
 * com.autonavi.minimap through DataProtocolManager's service API. The constructor starts a
 * HandlerThread and connects to the service. Each public command checks the app version, brings
 * the app forward, then hands its real work to getAmapStatusFromAmap, which stores that work as a
 * callback and runs it only once the app answers with code 10000. While the answer is not 10000,
 * the check is retried on the handler thread every 500 ms until maxRetryCount runs out. Replies
 * come back through three IProtocolCallBack fields that turn return codes into handleTts actions
 * and dialog results, and most of them end the session with destroy. The isHaveNextExecute flag
 * stops the first half of a two-step command from tearing down the connection before the second
 * half runs.
 */
package com.hihonor.magicvoice.phoneaction.navigation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.autonavi.data.service.api.IProtocolCallBack;
import com.autonavi.data.service.api.IProtocolMessageCallback;
import com.autonavi.data.service.connector.IServiceListener;
import com.autonavi.data.service.manager.DataProtocolManager;
import com.autonavi.data.service.model.PoiModel;
import com.autonavi.data.service.model.RequestRouteModel;
import com.autonavi.data.service.model.RoutePlanModel;
import com.autonavi.data.service.model.RouteRideNaviModel;
import com.autonavi.data.service.model.VoiceQueryModel;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PoiInfoBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PreResponseBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.RedirectQueryBean;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.NavigationUtil;
import com.hihonor.magicvoice.phonebase.util.PackageUtil;
import com.hihonor.magicvoice.phonebase.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns one service connection and one HandlerThread. Both are ended by destroy.
 */
public class GaodeMapHandle implements MapHandleInterface {
    /**
     * requestMode values for RequestRouteModel. startRoute also uses NAVI_START to select
     * gaodeCallBackForDebug as the reply handler.
     */
    private static final int ROUTE_PALN = 0;

    private static final int NAVI_START = 1;

    /**
     * Base of the deep link built by locationQueryDeepLink. KEYWORDS, then optional coordinates,
     * then DEV and PKG are appended to it in that order.
     */
    private static final String URI_POI = "androidamap://poi?sourceApplication=softname";

    private static final String KEY_CODE = "code";

    private static final String KEYWORDS = "&keywords=";

    private static final String DEV = "&dev=0";

    private static final String PKG = "pkg=com.autonavi.minimap";

    /**
     * Values written into RoutePlanModel.t by requestRoutePlan, which derives them from the
     * incoming traffic type string.
     */
    private static final int GAODE_TYPE_BUS = 1;

    private static final int GAODE_TYPE_WALK = 2;

    private static final int GAODE_TYPE_RIDE = 3;

    /**
     * Message 'what' that gaodeCommandHandler handles by rerunning the status query. It is used
     * both for retries and for the check scheduled after an amap_available message.
     */
    public static final int GET_AMAP_STATUS = 2;

    /**
     * Dialog result reported by locationQuery when both center and keyName are empty.
     */
    private static final String LOCATION_STR_EMPTY = "7";

    private static final String TAG = "GaodeMapHandle";

    /**
     * Minimum app version for voice queries is major 13, minor 1, as compared in
     * canExecuteVoiceQuery.
     */
    private static final int TARGET_VERSION_INDEX_FIRST = 13;

    private static final int TARGET_VERSION_INDEX_SECOND = 1;

    /**
     * Dialog result reported when the status retries are used up without a 10000 reply.
     */
    private static final String AMAP_GET_CODE_TIME_OUT = "2";

    /**
     * Dialog result for a version that is too old for voice queries. It is also passed to
     * reportNavigationStateEvent.
     */
    private static final String AMAP_NOT_SUPPORT_VOICE_QUERY = "3";

    private static final int MIN_VERSION_LENGTH = 2;

    /**
     * Default for a missing status field. howFarQuery and howLongQuery also take it as the
     * selection that means the destination.
     */
    private static final int INVALID_RESULT = -1;

    /**
     * Category values for searchAlong, chosen in alongWayQuery from the incoming location number.
     */
    private static final int GAODE_TYPE_ATM = 2;

    private static final int GAODE_TYPE_GAS_STATION = 1;

    private static final int GAODE_TYPE_REPAIR = 3;

    private static final int GAODE_TYPE_TOILET = 4;

    /**
     * Set to null by destroy, so a second destroy does not quit the thread again.
     */
    private HandlerThread handlerThread;

    /**
     * Runs status retries and every delayed command step on handlerThread's Looper.
     */
    private Handler gaodeCommandHandler;

    /**
     * Receives every handleTts call. When it is null, handleTts drops the action silently.
     */
    private MapCommManager.ExecuteTtsCallBack executeTtsCallBack;

    /**
     * Set by executeVoiceQueryV2 and cleared again in gaodeCallBackWithTtsV2.
     */
    private boolean isVoiceQuery;

    /**
     * The command waiting for a good status check. Each getAmapStatusFromAmap call overwrites it,
     * so only the latest pending command runs, and it is cleared before it runs.
     */
    private AmapStatusCallBack mapStatusCallBack;

    /**
     * Set by exitNavigation so that a later onServiceConnected does not bring the app back to the
     * front.
     */
    private boolean isExitNav;

    /**
     * Set true after a 10000 status reply and false by destroy. While it is false, an
     * amap_available message with status 1 schedules a new status check.
     */
    private volatile boolean isAmapAvailable = false;

    /**
     * Retry budget for status checks. Starting from 20, each failed reply decrements it, and a
     * retry is scheduled while the result stays above zero. So 19 retries are made 500 ms apart,
     * and the 20th failure gives up. destroy sets it to 0 and reset restores it to 20.
     */
    private AtomicInteger maxRetryCount = new AtomicInteger(20);

    // 是否有下一个执行的命令
    private boolean isHaveNextExecute = false;

    @SuppressWarnings("checkstyle:LineLength")
    private final IProtocolMessageCallback mIprotocolMessageCallback = new IProtocolMessageCallback() {
        @Override
        public void onProtocolMessageCallback(String program) {
            try {
                // Malformed JSON throws here. The catch below only logs it, so the message is
                // dropped.
                JSONObject jsonData = new JSONObject(program);
                MvLog.debug(TAG, "jsonData = " + jsonData);
                if ("amap_available".equalsIgnoreCase(jsonData.optString("function"))) {
                    JSONObject data = jsonData.optJSONObject("data");
                    // A message without a data object is ignored.
                    if (data == null) {
                        return;
                    }
                    // A missing status becomes -1 and falls through to the error log branch below.
                    int status = data.optInt("status", INVALID_RESULT);
                    MvLog.info(TAG, "status : " + status);
                    // status 1：可用; 0：崩溃;
                    if (status == 1) {
                        // 可用，从command中获取AMAP当前状态
                        if (!isAmapAvailable) {
                            MvLog.debug(TAG, "Gaode status is ok, start to query map status");
                            // The check runs one second later on the handler thread and uses
                            // whatever command is stored in mapStatusCallBack at that time. If
                            // none is stored, a good reply only marks the app available.
                            gaodeCommandHandler.sendMessageDelayed(gaodeCommandHandler.obtainMessage(GET_AMAP_STATUS), 1000L);
                        }
                    } else if (status == 0) { // 崩溃
                        // Unregisters this very listener, so later availability messages are no
                        // longer delivered.
                        DataProtocolManager.getInstance().setProtocolMessageCallback(null);
                        MvLog.debug(TAG, "gaode service out");
                    } else { // 其他：异常
                        MvLog.error(TAG, "gaode service failed");
                    }
                }
            } catch (JSONException e) {
                MvLog.debug(TAG, "onProtocolMessageCallback exception: " + e.getClass());
            }
        }
    };

    /**
     * Registered only when connectGaode starts a fresh connection. It is not registered when the
     * service is already connected.
     */
    private final IServiceListener mIserviceListener = new IServiceListener() {
        @Override
        public void onServiceConnected() {
            if (!isExitNav) {
                // Brings the map app to the front once connected, unless exitNavigation has
                // already run.
                DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
            }
            MvLog.info(TAG, "onServiceConnected: gaode");
        }

        @Override
        public void onServiceDisconnected() {
            // Losing the service ends the whole session, including the handler thread.
            destroy();
            MvLog.info(TAG, "onServiceDisconnected: ");
        }
    };

    /**
     * Reply handler for commands whose outcome is spoken. For example, code "10004" calls
     * handleTts(5, get_deplocation_failed) and reports "10004" as the dialog result. An unlisted
     * code such as "9001" falls to action 1.
     */
    private final IProtocolCallBack gaodeCallBackWithTts = (resultType, jsonStr) -> {
        String code = getReturnCode(jsonStr);
        MvLog.info(TAG, "CallBackWithTts returnCode: " + code);
        switch (code) {
            case "10000":
                handleTts(0, "");
                break;
            case "10003":
                handleTts(5, getContext().getString(R.string.get_location_failed));
                break;
            case "10004":
                handleTts(5, getContext().getString(R.string.get_deplocation_failed));
                break;
            case "10005":
                handleTts(5, getContext().getString(R.string.get_deslocation_failed));
                break;
            case "9004":
            case "9005":
                handleTts(4, "");
                break;
            default:
                handleTts(1, "");
                break;
        }

        // The codes 10000 and 9008 are never reported as a dialog result.
        if (!code.equals("10000") && !code.equals("9008")) {
            CommonOperationReport.setDialogResult(code);
        }
        // During a two-step command the connection stays open for the second step.
        if (!isHaveNextExecute) {
            destroy();
        }
    };

    /**
     * Reply handler that speaks nothing. It is used for voice queries, for starting navigation,
     * and for the second step of a via-point route.
     */
    private final IProtocolCallBack gaodeCallBackForDebug = (resultType, jsonStr) -> {
        String code = getReturnCode(jsonStr);
        MvLog.info(TAG, "CallBackForDebug returnCode: " + code);
        if (!isHaveNextExecute) {
            destroy();
        }
    };

    /**
     * Used only by redirectQuery. Unlike the other handlers, it calls destroy without checking
     * isHaveNextExecute.
     */
    private final IProtocolCallBack gaodeCallBackWithTtsV2 = new IProtocolCallBack() {
        @Override
        public void onJSONResult(int resultType, String jsonStr) {
            String code = getReturnCode(jsonStr);
            MvLog.info(TAG, "CallBackWithTtsV2 returnCode: " + code);
            // Speaks through handleMapCode, which has no case for 10000. A successful reply
            // therefore produces no handleTts call here.
            handleMapCode(code);
            if (isVoiceQuery) {
                isVoiceQuery = false;
            }
            destroy();
        }
    };

    /**
     * The handler must exist before connectGaode runs, because the message callback registered
     * there posts to gaodeCommandHandler.
     */
    public GaodeMapHandle(MapCommManager.ExecuteTtsCallBack callBack) {
        executeTtsCallBack = callBack;

        handlerThread = new HandlerThread("gaode_recevice_status");
        handlerThread.start();
        gaodeCommandHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                MvLog.info(TAG, "msg.what = " + msg.what);
                switch (msg.what) {
                    case GET_AMAP_STATUS:
                        // Passes the field as it is when the message runs, not the callback that
                        // was stored when the message was scheduled.
                        getAmapStatusFromAmap(mapStatusCallBack);
                        break;
                    default:
                        MvLog.debug(TAG, "default");
                        break;
                }
            }
        };
        MvLog.info(TAG, "mimimap currentVersion : " + PackageUtil.getAppVersion(getContext(), "com.autonavi.minimap"));
        connectGaode();
    }

    /**
     * Turns a failure code into a spoken action and records it as the dialog result. An empty code
     * returns without doing either. For example, "9001" calls handleTts(5, map_not_ready_tts) and
     * reports "9001". Codes not listed in the switch speak nothing but are still reported, except
     * 10000 and 9008.
     */
    private void handleMapCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        switch (code) {
            case "9005":
            case "9004":
                handleTts(4, "");
                break;
            case "9001":
                handleTts(5,
                        getContext().getString(R.string.map_not_ready_tts));
                break;
            case "9000":
            case "9002":
            case "9003":
            case "9006":
            case "9007":
                handleTts(1, "");
                break;
            default:
                break;
        }

        if (!code.equals("10000") &&
                !code.equals("9008")) {
            CommonOperationReport.setDialogResult(code);
        }
    }

    /**
     * Application context from IAssistantConfig. Every string lookup, intent and package query in
     * this class goes through it.
     */
    private Context getContext() {
        return IAssistantConfig.getInstance().getAppContext();
    }

    @Override
    public void startNavi(PoiInfoBean startPoi, PoiInfoBean endPoi, List<PoiInfoBean> midPoiInfoBeans, String type) {
        if (!isAppVersionSupport()) {
            return;
        }
        NavigationReportUtils.reportNavigationStateEvent(
                "com.autonavi.minimap", AMAP_NOT_SUPPORT_VOICE_QUERY);
        DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
        getAmapStatusFromAmap(() -> {
            // Via points take priority: when any are given, the traffic type is ignored.
            boolean isWayLocationsEmpty = midPoiInfoBeans == null || midPoiInfoBeans.isEmpty();
            // 导航到途经地模式
            if (!isWayLocationsEmpty) {
                MvLog.info(TAG, "wayLocation mode startNavi");
                // With the screen locked, the route is started in a single NAVI_START step that
                // includes the via points.
                if (KeyguardUtil.isKeyguardLocked()) {
                    MvLog.info(TAG, "isKeyguardLocked");
                    startRoute(NAVI_START, startPoi, endPoi, midPoiInfoBeans);
                } else {
                    // Unlocked: the route is planned first. Its reply goes to
                    // gaodeCallBackForDebug and, with the flag set, does not call destroy.
                    // startRoute sends the plan about 1 s after this point, and startNavi follows
                    // 3 s after this point.
                    isHaveNextExecute = true;
                    startRoute(ROUTE_PALN, startPoi, endPoi, midPoiInfoBeans);
                    gaodeCommandHandler.postDelayed(() -> {
                        DataProtocolManager.getInstance().getServiceAPI().startNavi(gaodeCallBackForDebug);
                        // Clearing the flag after the call lets a startNavi reply that arrives
                        // later end the session.
                        isHaveNextExecute = false;
                    }, 3000L);
                }
                return;
            }
            MvLog.info(TAG, "startNavi trafficType : " + type);
            // Type "3" or "4" goes to route planning, "2" to riding, "1" to walking, and anything
            // else, including null, to a NAVI_START route.
            if (TextUtils.equals(type, "3") ||
                    TextUtils.equals(type, "4")) {
                // Passing false selects gaodeCallBackForDebug, so the plan reply is not spoken.
                requestRoutePlan(type, startPoi, endPoi, false);
            } else if (TextUtils.equals(type, "2")) {
                startRideNavi(endPoi);
            } else if (TextUtils.equals(type, "1")) {
                startWalkNavi(endPoi);
            } else {
                startRoute(NAVI_START, startPoi, endPoi, midPoiInfoBeans);
            }
        });
    }

    @SuppressWarnings("checkstyle:LineLength")
    @Override
    public void routeQuery(PoiInfoBean startPoi, PoiInfoBean endPoi, String type, int location) {
        if (isAppVersionInvalid()) {
            return;
        }
        NavigationReportUtils.reportNavigationStateEvent("com.autonavi.minimap", AMAP_NOT_SUPPORT_VOICE_QUERY);
        // The returned flag decides whether startGaodeApp must launch the app, and whether the
        // voice query below waits an extra second.
        boolean isHotStart = DmVaUtils.pushRunningAppToFront(getContext(), "com.autonavi.minimap");
        if (location == 2 || location == 3) {
            if (!isHotStart) {
                startGaodeApp();
            }
        } else {
            DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
        }
        getAmapStatusFromAmap(() -> {
            MvLog.info(TAG, "routeQuery statusOk() trafficType: " + type + "  queryType: " + location);
            if (location == 2 || location == 3) {
                MvLog.info(TAG, "routeQuery, queryVoice");
                String voice = MapCommManager.getInstance().howFarRoLongQueryVoice(location, type, endPoi);
                // When no voice text is produced, nothing is sent and nothing is spoken.
                if (!TextUtils.isEmpty(voice)) {
                    if (isHotStart) {
                        executeVoiceQuery(voice);
                    } else {
                        // After a launch, the query waits one more second beyond the successful
                        // status check.
                        gaodeCommandHandler.postDelayed(() -> executeVoiceQuery(voice), 1000L);
                    }
                }
            } else {
                // Type "0" uses startRoute with ROUTE_PALN. Because isHaveNextExecute is false
                // here, its reply goes to gaodeCallBackWithTts.
                if (TextUtils.equals("0", type)) {
                    MvLog.info(TAG, "routeQuery, startRoute");
                    startRoute(ROUTE_PALN, startPoi, endPoi, null);
                } else {
                    requestRoutePlan(type, startPoi, endPoi, true);
                }
            }
        });
    }

    @Override
    public void transpotationQuery(String cityName, String lineName, int queryMode) {
        if (isAppVersionInvalid()) {
            return;
        }
        MvLog.info(TAG, "searchType :" + queryMode);
        DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
        getAmapStatusFromAmap(() -> {
            if (queryMode == 1) {
                // 查公交
                MvLog.debug(TAG, "busSearch: " + lineName + " cityName:" + cityName);
                DataProtocolManager.getInstance().getServiceAPI().searchBusLine(lineName,
                        cityName, gaodeCallBackWithTts);
            } else if (queryMode == 0) {
                // 地铁
                DataProtocolManager.getInstance().getServiceAPI().searchSubwayLine(null,
                        gaodeCallBackWithTts);
            } else {
                handleTts(1, "");
                destroy();
            }
        });
    }

    @Override
    public void volumeMute(int mode) {
        if (isAppVersionInvalid()) {
            return;
        }
        DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
        getAmapStatusFromAmap(() -> {
            MvLog.info(TAG, "volumeMute, naviSoundCtrol : " + mode);
            String data = mode == 1
                    ? getContext().getString(R.string.navi_volume_open)
                    : getContext().getString(R.string.navi_volume_close);
            executeVoiceQuery(data);
        });
    }

    @Override
    public void operateMapZoom(int scaleLevel) {
        if (isAppVersionInvalid()) {
            return;
        }
        DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
        getAmapStatusFromAmap(() -> {
            MvLog.info(TAG, "operateMapZoom: " + scaleLevel);
            DataProtocolManager.getInstance().getServiceAPI().operateMap(scaleLevel, gaodeCallBackWithTts);
        });
    }

    @Override
    public void preferenceUpdate(int selection) {
        if (isAppVersionInvalid()) {
            return;
        }
        DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
        getAmapStatusFromAmap(() -> {
            int switchValue = 0;
            switch (selection) {
                case 2:
                    switchValue = 2;
                    break;
                case 3:
                    switchValue = 1;
                    break;
                case 4:
                    switchValue = 8;
                    break;
                case 5:
                    switchValue = 4;
                    break;
                default:
                    break;
            }
            MvLog.info(TAG, "naviRouteSwitch: " + switchValue);
            DataProtocolManager.getInstance().getServiceAPI().setRouteParams(switchValue, gaodeCallBackWithTts);
        });
    }

    /**
     * Returns true when canExecuteVoiceQuery fails. Before returning, it reports the dialog
     * result, brings the app forward and speaks the update hint with action 5. Callers return
     * immediately on true.
     */
    private boolean isAppVersionInvalid() {
        if (!canExecuteVoiceQuery()) {
            CommonOperationReport.setDialogResult(AMAP_NOT_SUPPORT_VOICE_QUERY);
            MvLog.info(TAG, "low version, jump app market");
            DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
            handleTts(5,
                    IAssistantConfig.getInstance().getAppContext().getString(R.string.amap_update_hint));
            return true;
        }
        return false;
    }

    @Override
    public boolean preResponse(PreResponseBean preResponseBean) {
        if (isAppVersionInvalid()) {
            return false;
        }
        if (!checkCondition(preResponseBean)) {
            MvLog.warn(TAG, "condition check fail!");
            // The condition failure is passed on as action 0 with the data "noNeedSpeak".
            handleTts(0, "noNeedSpeak");
            return false;
        }
        if (NavigationUtil.isGaodeRedirectQueryUsed()) {
            handleTts(0, "");
            return true;
        }
        // The flag is saved before speaking, so any later call takes the plain action 0 branch
        // above.
        NavigationUtil.saveGaodeRedirectQueryUsed();
        handleTts(100, getContext().getString(R.string.navi_character_gaode));
        return true;
    }

    /**
     * The bean must be non-null, because getPackageName is called on it directly.
     */
    private boolean checkCondition(PreResponseBean preResponseBean) {
        return NavigationUtil.isRunningNaviApp(preResponseBean.getPackageName());
    }

    @Override
    public void redirectQuery(RedirectQueryBean redirectQueryBean) {
        MvLog.info(TAG, "redirectQuery");
        if (!canExecuteVoiceQuery()) {
            return;
        }
        if (redirectQueryBean == null || redirectQueryBean.getData() == null) {
            MvLog.error(TAG, "redirectQueryBean empty!");
            handleTts(1, "");
            return;
        }
        if (TextUtils.isEmpty(redirectQueryBean.getData().getQuery())) {
            MvLog.error(TAG, "query string is null!");
            handleTts(1, "");
            return;
        }
        // Conditions 1 and 2 also require the bean's package to be a running navigation app. If it
        // is not, action 3 is spoken.
        if ((redirectQueryBean.getCondition() == 2
                || redirectQueryBean.getCondition() == 1)
                && !NavigationUtil.isRunningNaviApp(redirectQueryBean.getPackageName())) {
            handleTts(3, "");
            return;
        }
        String query = redirectQueryBean.getData().getQuery();
        // The top package, not counting the assistant itself, decides whether the app must be
        // launched first.
        String packageName = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();
        if ("com.autonavi.minimap".equals(packageName)) {
            MvLog.info(TAG, "gaode foreground");
            getAmapStatusFromAmap(() -> {
                MvLog.info(TAG, "redirectQuery executeVoiceQuery");
                executeVoiceQueryV2(query, gaodeCallBackWithTtsV2);
            });
        } else {
            MvLog.info(TAG, "push gaode to foreground");
            startGaodeApp();
            // After a launch, the status check starts 500 ms later. The check then retries on its
            // own until the app answers 10000.
            gaodeCommandHandler.postDelayed(() -> getAmapStatusFromAmap(() -> {
                MvLog.info(TAG, "redirectQuery executeVoiceQuery");
                executeVoiceQueryV2(query, gaodeCallBackWithTtsV2);
            }), 500L);
        }
    }

    /**
     * Does no version check of its own and relies on the caller. It speaks action 5, shows a
     * toast, then sends msg as a voice query whose reply goes to callBack.
     */
    private void executeVoiceQueryV2(String msg, IProtocolCallBack callBack) {
        MvLog.info(TAG, "executeVoiceQueryV2 for gaode");
        isVoiceQuery = true;
        handleTts(5, "");
        ToastUtil.showToast(getContext().getString(R.string.toast_navi_character_gaode), Toast.LENGTH_SHORT);
        VoiceQueryModel voiceQueryModel = new VoiceQueryModel();
        voiceQueryModel.keyword = msg;
        DataProtocolManager.getInstance().getServiceAPI().execVoiceQuery(voiceQueryModel, callBack);
    }

    @Override
    public void locationQuery(String keyName, String center) {
        if (isAppVersionInvalid()) {
            return;
        }
        NavigationReportUtils.reportNavigationStateEvent(
                "com.autonavi.minimap", AMAP_NOT_SUPPORT_VOICE_QUERY);
        MvLog.debug(TAG, "locationQuery center" + center + " keyname: " + keyName);
        center = TextUtils.isEmpty(center) ? "" : center;
        keyName = TextUtils.isEmpty(keyName) ? "" : keyName;
        String addressName = center + keyName;
        if (TextUtils.isEmpty(addressName)) {
            CommonOperationReport.setDialogResult(LOCATION_STR_EMPTY);
            MvLog.info(TAG, "center and keyname all null");
            handleTts(1, "");
            destroy();
            return;
        }
        if (canExecuteVoiceQuery()) {
            locationQueryByVoice(getContext().getString(R.string.amap_location_query_prefix) + addressName);
        } else {
            locationQueryDeepLink(addressName);
        }
    }

    /**
     * The query goes out as soon as the status is good when the app was already running. After a
     * cold launch it is delayed by one more second.
     */
    private void locationQueryByVoice(String query) {
        boolean isHotStart = DmVaUtils.pushRunningAppToFront(getContext(), "com.autonavi.minimap");
        if (!isHotStart) {
            startGaodeApp();
        }
        getAmapStatusFromAmap(() -> {
            MvLog.debug(TAG, "locationQueryByVoice status Ok");
            if (isHotStart) {
                MvLog.debug(TAG, "locationQueryByVoice isHotStart");
                executeVoiceQuery(query);
            } else {
                MvLog.debug(TAG, "locationQueryByVoice isHotStart not");
                gaodeCommandHandler.postDelayed(() -> {
                    MvLog.debug(TAG, "locationQueryByVoice isHotStart not executeVoiceQuery");
                    executeVoiceQuery(query);
                }, 1000L);
            }
        });
    }

    /**
     * Builds the URI from URI_POI, the keywords and, when a location is known, the same point as
     * both lat1/lon1 and lat2/lon2, followed by DEV and PKG. It speaks action 0 on launch or
     * action 1 when no activity is found, and always ends the session.
     */
    private void locationQueryDeepLink(String addressName) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(URI_POI);
        stringBuffer.append(KEYWORDS).append(addressName);
        // When no location is available, the coordinate parameters are left out.
        PlatformAppMgr.State.LOCATION.getLocationAsync().ifPresent(location -> {
            stringBuffer.append("&lat1=").append(location.getLatitude());
            stringBuffer.append("&lon1=").append(location.getLongitude());
            stringBuffer.append("&lat2=").append(location.getLatitude());
            stringBuffer.append("&lon2=").append(location.getLongitude());
        });
        stringBuffer.append(DEV).append(PKG);
        MvLog.info(TAG, "searchLocation");
        Intent intent = new Intent();
        intent.setData(Uri.parse(stringBuffer.toString()));
        intent.setPackage("com.autonavi.minimap");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
            handleTts(0, "");
        } catch (ActivityNotFoundException activityNotFoundException) {
            MvLog.error(TAG, "activity is not found");
            handleTts(1, "");
        }
        destroy();
    }

    @Override
    public void alongWayQuery(int location) {
        MvLog.info(TAG, "alongWayQuery: location=" + location);
        if (isAppVersionInvalid()) {
            return;
        }
        DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
        getAmapStatusFromAmap(() -> {
            MvLog.info(TAG, "searchAlong: location=" + location);
            int newLocation = 0;
            switch (location) {
                case 2:
                    newLocation = GAODE_TYPE_GAS_STATION;
                    break;
                case 0:
                    newLocation = GAODE_TYPE_ATM;
                    break;
                case 9:
                    newLocation = GAODE_TYPE_REPAIR;
                    break;
                case 8:
                    newLocation = GAODE_TYPE_TOILET;
                    break;
                default:
                    handleTts(2, "");
                    destroy();
                    return;
            }
            DataProtocolManager.getInstance().getServiceAPI().searchAlong(newLocation, gaodeCallBackWithTts);
        });
    }

    @Override
    public void operateTrafficStatus(int status) {
        if (isAppVersionInvalid()) {
            return;
        }
        DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
        getAmapStatusFromAmap(() -> {
            boolean isShow = status == 1;
            MvLog.info(TAG, "setTraffic: " + isShow);
            DataProtocolManager.getInstance().getServiceAPI().setTraffic(isShow, gaodeCallBackWithTts);
        });
    }

    @Override
    public void operateFullRoute(int status) {
        if (isAppVersionInvalid()) {
            return;
        }
        DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
        getAmapStatusFromAmap(() -> {
            boolean previewMapBool = status == 1;
            MvLog.info(TAG, "previewMap : " + previewMapBool);
            DataProtocolManager.getInstance().getServiceAPI().previewMap(previewMapBool, gaodeCallBackWithTts);
        });
    }

    @Override
    public void operateBroadCastMode(int mode) {
        if (isAppVersionInvalid()) {
            return;
        }
        DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
        getAmapStatusFromAmap(() -> {
            MvLog.info(TAG, "operateBroadCastMode, type : " + mode);
            String data = mode == 0
                    ? getContext().getString(R.string.navi_concise_broadcast)
                    : getContext().getString(R.string.navi_detail_broadcast);
            executeVoiceQuery(data);
        });
    }

    @Override
    public void operateRadarDetector(int num) {
        if (isAppVersionInvalid()) {
            return;
        }
        DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
        getAmapStatusFromAmap(() -> {
            MvLog.info(TAG, "operateRadarDetector, type : " + num);
            String data = num == 0
                    ? getContext().getString(R.string.navi_close_edog)
                    : getContext().getString(R.string.navi_open_edog);
            executeVoiceQuery(data);
        });
    }

    @Override
    public void operateVolumeAdjust(int mode) {
        if (isAppVersionInvalid()) {
            return;
        }
        DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
        getAmapStatusFromAmap(() -> {
            MvLog.info(TAG, "operateVolumeAdjust, type : " + mode);
            String str;
            switch (mode) {
                case 1:
                    str = getContext().getString(R.string.navi_volume_up);
                    break;
                case 3:
                    str = getContext().getString(R.string.navi_volume_max);
                    break;
                case 0:
                    str = getContext().getString(R.string.navi_volume_down);
                    break;
                case 2:
                    str = getContext().getString(R.string.navi_volume_min);
                    break;
                default:
                    handleTts(2, "");
                    return;
            }
            executeVoiceQuery(str);
        });
    }

    @Override
    public void exitNavigation() {
        DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
        isExitNav = true;
        exitNavi();
    }

    @Override
    public void howFarQuery(int selection) {
        if (isAppVersionInvalid()) {
            return;
        }
        DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
        getAmapStatusFromAmap(() -> {
            MvLog.info(TAG, "howFarQuery, locationType : " + selection);
            String str;
            switch (selection) {
                case 6:
                    str = getContext().getString(R.string.service_how_far);
                    break;
                case 2:
                    str = getContext().getString(R.string.petrol_how_far);
                    break;
                case INVALID_RESULT:
                    str = getContext().getString(R.string.destination_how_far);
                    break;
                default:
                    handleTts(2, "");
                    return;
            }
            executeVoiceQuery(str);
        });
    }

    @Override
    public void howLongQuery(int selection) {
        if (isAppVersionInvalid()) {
            return;
        }
        DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
        getAmapStatusFromAmap(() -> {
            MvLog.info(TAG, "howLongQuery, locationType : " + selection);
            String str = "";
            switch (selection) {
                case 6:
                    str = getContext().getString(R.string.service_how_long);
                    break;
                case 2:
                    str = getContext().getString(R.string.petrol_how_long);
                    break;
                case INVALID_RESULT:
                    str = getContext().getString(R.string.destination_how_long);
                    break;
                default:
                    handleTts(2, str);
                    return;
            }
            executeVoiceQuery(str);
        });
    }

    @Override
    public void navigationRoadInfoQuery() {
        if (isAppVersionInvalid()) {
            return;
        }
        DmVaUtils.pushAppToFront(getContext(), "com.autonavi.minimap");
        getAmapStatusFromAmap(() -> {
            MvLog.info(TAG, "navigationRoadInfoQuery");
            executeVoiceQuery(getContext().getString(R.string.navi_query_road_info));
        });
    }

    /**
     * When already connected, only the message callback is replaced. Otherwise the listener and
     * the callback are set before init, so that the connection's events reach them.
     */
    private void connectGaode() {
        MvLog.info(TAG, "init: ");
        if (DataProtocolManager.getInstance().isServiceConnected()) {
            MvLog.info(TAG, " Already isServiceConnected: true");
            DataProtocolManager.getInstance().setProtocolMessageCallback(mIprotocolMessageCallback);
        } else {
            MvLog.info(TAG, " Start Gaode init");
            DataProtocolManager.getInstance().setIServiceListener(mIserviceListener);
            DataProtocolManager.getInstance().setProtocolMessageCallback(mIprotocolMessageCallback);
            DataProtocolManager.getInstance().init(getContext());
        }
    }

    @Override
    public void destroy() {
        MvLog.info(TAG, " destory Gaode");
        if (maxRetryCount != null) {
            maxRetryCount.set(0);
        }
        isAmapAvailable = false;
        DataProtocolManager.getInstance().setProtocolMessageCallback(null);
        DataProtocolManager.getInstance().destory(getContext());
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    @Override
    public void reset() {
        MvLog.debug(TAG, "reset");
        maxRetryCount.set(20);
    }

    /**
     * Stores callBack as the pending command and asks the app for its status. A 10000 reply runs
     * the command. Any other code either schedules GET_AMAP_STATUS after 500 ms or, once the
     * budget is spent, reports a timeout and ends the session.
     */
    private void getAmapStatusFromAmap(AmapStatusCallBack callBack) {
        mapStatusCallBack = callBack;
        DataProtocolManager.getInstance().getServiceAPI().getAmapStatus(new IProtocolCallBack() {
            @Override
            public void onJSONResult(int result, String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String code = jsonObject.optString(KEY_CODE, "");
                    MvLog.debug(TAG, "getAmapStatusFromAmap" + code);
                    if ("10000".equals(code)) {
                        MvLog.info(TAG, "GetAmapStatusFromAmap successful, begin to execute command");
                        // Drops any retry or availability-triggered check still queued, and clears
                        // the stored callback, so statusOk runs once per command.
                        gaodeCommandHandler.removeMessages(GET_AMAP_STATUS);
                        AmapStatusCallBack statusCallBack = mapStatusCallBack;
                        mapStatusCallBack = null;
                        if (statusCallBack != null) {
                            statusCallBack.statusOk();
                        }
                        isAmapAvailable = true;
                    } else {
                        // For example, with the budget at 1 the decrement gives 0, so no retry is
                        // made and the failure branch runs.
                        if (maxRetryCount.decrementAndGet() > 0) {
                            gaodeCommandHandler.sendMessageDelayed(gaodeCommandHandler.obtainMessage(GET_AMAP_STATUS),
                                    500L);
                        } else {
                            CommonOperationReport.setDialogResult(AMAP_GET_CODE_TIME_OUT);
                            // The last code received is spoken and reported, and then
                            // FaultEventReportAbility also records it.
                            handleMapCode(code);
                            destroy();
                            FaultEventReportAbility.getInstance().reportGaoDeError(code);
                        }
                        MvLog.info(TAG, "getAmapStatus not ok, maxRetryCount:" + maxRetryCount.get());
                    }
                } catch (JSONException jsonException) {
                    MvLog.error(TAG, "getAmapStatusFromAmap, JSONException");
                    // An unreadable reply counts as a failed check with an empty code.
                    onJSONResult(result, "{}");
                }
            }
        });
    }

    /**
     * With a supported version, it speaks action 5 and sends msg, and the reply goes to
     * gaodeCallBackForDebug. Otherwise it speaks action 4, reports code 3 and opens a web search
     * for the app's name.
     */
    private void executeVoiceQuery(String msg) {
        if (canExecuteVoiceQuery()) {
            MvLog.info(TAG, "executeVoiceQuery for gaode");
            handleTts(5, "");
            VoiceQueryModel voiceQueryModel = new VoiceQueryModel();
            voiceQueryModel.keyword = msg;
            DataProtocolManager.getInstance().getServiceAPI().execVoiceQuery(voiceQueryModel, gaodeCallBackForDebug);
        } else {
            MvLog.info(TAG, "low version, jump app market");
            handleTts(4, "");
            CommonOperationReport.setDialogResult(AMAP_NOT_SUPPORT_VOICE_QUERY);
            PackageUtil.searchAppFromWeb(getContext(),
                    PackageUtil.getApplicationName(getContext(), "com.autonavi.minimap"));
        }
    }

    /**
     * The origin type is "3" when the start point has no name and "0" otherwise. startPoi must be
     * non-null. Any running navigation is exited first, and the route request follows one second
     * later on the handler thread.
     */
    private void startRoute(int id, PoiInfoBean startPoi, PoiInfoBean endPoi, List<PoiInfoBean> midPoiList) {
        MvLog.info(TAG, "startRoute requestMode: " + id);
        RequestRouteModel requestRouteModel = new RequestRouteModel();
        requestRouteModel.requestMode = id;
        String originFlag = TextUtils.isEmpty(startPoi.getName()) ? "3" : "0";
        requestRouteModel.startPoi = poiModelFactory(originFlag, startPoi);
        requestRouteModel.endPoi = poiModelFactory("0", endPoi);
        requestRouteModel.midPoi = getMidPoiModel(midPoiList);
        // The flag is read now, not when the delayed request runs. So the two-step path in
        // startNavi gets the silent handler.
        IProtocolCallBack callback = (id == NAVI_START || isHaveNextExecute) ? gaodeCallBackForDebug : gaodeCallBackWithTts;
        DataProtocolManager.getInstance().getServiceAPI().exitNavi(null);
        gaodeCommandHandler.postDelayed(() -> DataProtocolManager.getInstance()
                .getServiceAPI().requestRoute(requestRouteModel, callback), 1000L);
    }

    /**
     * Keeps only via points that have both latitude and longitude. For example, three points where
     * one lacks a longitude give two models. Null or empty input returns Collections.emptyList().
     */
    private List<PoiModel> getMidPoiModel(List<PoiInfoBean> midPoi) {
        if (midPoi != null && !midPoi.isEmpty()) {
            List<PoiModel> poiModelList = new ArrayList<>();
            for (PoiInfoBean poiInfoBean : midPoi) {
                if (!TextUtils.isEmpty(poiInfoBean.getLatitude()) && !TextUtils.isEmpty(poiInfoBean.getLongitude())) {
                    poiModelList.add(poiModelFactory("0", poiInfoBean));
                }
            }
            return poiModelList;
        }
        return Collections.emptyList();
    }

    /**
     * Exits any running navigation, then after one second requests riding navigation to the end
     * point with the silent handler.
     */
    private void startRideNavi(PoiInfoBean endPoiInfo) {
        MvLog.info(TAG, "startRideNavi");
        RouteRideNaviModel routeRideNaviModel = new RouteRideNaviModel();
        routeRideNaviModel.endPoi = poiModelFactory("0", endPoiInfo);
        DataProtocolManager.getInstance().getServiceAPI().exitNavi(null);
        gaodeCommandHandler.postDelayed(() -> DataProtocolManager.getInstance().getServiceAPI()
                .requestRouteRideNavi(routeRideNaviModel, gaodeCallBackForDebug), 1000L);
    }

    /**
     * Walking counterpart of startRideNavi: it exits first, then requests foot navigation after
     * one second.
     */
    private void startWalkNavi(PoiInfoBean endPoiInfo) {
        MvLog.info(TAG, "startWalkNavi");
        PoiModel poiModel = poiModelFactory("0", endPoiInfo);
        DataProtocolManager.getInstance().getServiceAPI().exitNavi(null);
        gaodeCommandHandler.postDelayed(() -> DataProtocolManager.getInstance()
                .getServiceAPI().requestRouteFootNavi(poiModel, gaodeCallBackForDebug), 1000L);
    }

    /**
     * "3" or "4" maps to 1, "1" to 2 and "2" to 3. Any other type leaves 0. A true isNoTtsOnly
     * selects gaodeCallBackWithTts, so the reply is spoken, and false selects the silent handler.
     */
    private void requestRoutePlan(String trafficType, PoiInfoBean startPoi, PoiInfoBean endPoi, boolean isNoTtsOnly) {
        int type = 0;
        if ("3".equals(trafficType) ||
                "4".equals(trafficType)) {
            type = GAODE_TYPE_BUS;
        }
        if ("1".equals(trafficType)) {
            type = GAODE_TYPE_WALK;
        }
        if ("2".equals(trafficType)) {
            type = GAODE_TYPE_RIDE;
        }
        MvLog.info(TAG, "requestRoutePlan: gaodeType=" + type);
        RoutePlanModel routePlanModel = new RoutePlanModel();
        // Same origin rule as startRoute: a named start point gives "0" and an unnamed one gives
        // "3".
        String originFlag = !TextUtils.isEmpty(startPoi.getName()) ? "0" : "3";
        routePlanModel.startPoi = poiModelFactory(originFlag, startPoi);
        routePlanModel.endPoi = poiModelFactory("0", endPoi);
        routePlanModel.t = type;
        DataProtocolManager.getInstance().getServiceAPI().exitNavi(null);
        IProtocolCallBack callback = isNoTtsOnly ? gaodeCallBackWithTts : gaodeCallBackForDebug;
        gaodeCommandHandler.postDelayed(() -> DataProtocolManager.getInstance()
                .getServiceAPI().requestRoutePlan(routePlanModel, callback), 1000L);
    }

    /**
     * Closes the app and speaks action 0. In drive mode it also stores needEnterToHome in
     * MemoryCache and returns to the drive main activity.
     */
    private void exitNavi() {
        MvLog.info(TAG, "exitNavi");
        DmVaUtils.closeAppByPackageName(getContext(), "com.autonavi.minimap");
        handleTts(0, "");
        if (IaUtils.isInDriveMode()) {
            MemoryCache.put("needEnterToHome", true);
            NavigationUtil.backDriveMainActivity();
        }
    }

    /**
     * Empty input returns "" without a fault report. A parse failure or a missing "code" key also
     * yields "", but that "" is not 10000 and is therefore reported as a fault.
     */
    private String getReturnCode(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            MvLog.warn(TAG, "getReturnCode: jsonStr is null");
            return "";
        }
        String code = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            code = jsonObject.getString(KEY_CODE);
        } catch (JSONException jsonException) {
            MvLog.error(TAG, "getReturnCode, JSONException");
        }
        if (!"10000".equals(code)) {
            FaultEventReportAbility.getInstance().reportGaoDeError(code);
        }
        return code;
    }

    /**
     * The type string is parsed to poiType. Only that parse is guarded; the coordinate strings
     * must be numeric. A null bean returns a model that carries only poiType, and empty name or
     * coordinate fields are left unset.
     */
    private PoiModel poiModelFactory(String type, PoiInfoBean poiInfoBean) {
        PoiModel poiModel = new PoiModel();
        try {
            poiModel.poiType = Integer.parseInt(type);
        } catch (NumberFormatException nfe) {
            MvLog.error(TAG, "Error parsing poiType ");
        }

        if (poiInfoBean == null) {
            MvLog.error(TAG, "poiModelFactory address is null");
            return poiModel;
        }
        if (!TextUtils.isEmpty(poiInfoBean.getName())) {
            poiModel.poiName = poiInfoBean.getName();
        }
        if (!TextUtils.isEmpty(poiInfoBean.getLongitude())) {
            poiModel.lon = Double.parseDouble(poiInfoBean.getLongitude());
        }
        if (!TextUtils.isEmpty(poiInfoBean.getLatitude())) {
            poiModel.lat = Double.parseDouble(poiInfoBean.getLatitude());
        }
        MvLog.info(TAG, "poiModelFactory poiType: " + type + " poiName: " + poiModel.poiName);
        return poiModel;
    }

    /**
     * Forwards the action and its data to executeTtsCallBack when one was supplied.
     */
    private void handleTts(int action, String data) {
        if (executeTtsCallBack != null) {
            executeTtsCallBack.executeStatus(action, data);
        }
    }

    /**
     * Compares the first two dot-separated parts of the installed version. For example, "14.0"
     * passes, "13.1" passes and "12.9" fails. "13" has one part, so it fails and also reports code
     * 3. A non-numeric part fails without that report.
     */
    private boolean canExecuteVoiceQuery() {
        String version = PackageUtil.getAppVersion(getContext(), "com.autonavi.minimap");
        MvLog.info(TAG, "currentVersion : " + version);
        String[] gaodeVersion = version.split("\\.");
        if (gaodeVersion.length >= MIN_VERSION_LENGTH) {
            try {
                int versionCodeFirst = Integer.parseInt(gaodeVersion[0]);
                int versionCodeSecond = Integer.parseInt(gaodeVersion[1]);
                if (versionCodeFirst > TARGET_VERSION_INDEX_FIRST) {
                    return true;
                }
                return versionCodeFirst == TARGET_VERSION_INDEX_FIRST && versionCodeSecond >= TARGET_VERSION_INDEX_SECOND;
            } catch (NumberFormatException e) {
                MvLog.error(TAG, "NumberFormatException");
                return false;
            }
        }
        CommonOperationReport.setDialogResult(AMAP_NOT_SUPPORT_VOICE_QUERY);
        return false;
    }

    @Override
    public boolean isAppVersionSupport() {
        return canExecuteVoiceQuery();
    }

    /**
     * Opens the app's root map screen with ACTION_VIEW. NEW_TASK is required because the start
     * comes from the application context. A missing activity is only logged.
     */
    private void startGaodeApp() {
        Intent intent = new Intent();
        MvLog.debug(TAG, "gaode is not running");
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("androidamap://rootmap?sourceApplication=com.hihonor.magicvoice"));
        intent.setPackage("com.autonavi.minimap");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            MvLog.error(TAG, "activity is not found");
        }
    }

    /**
     * Work that getAmapStatusFromAmap runs once the app reports code 10000.
     */
    public interface AmapStatusCallBack {
        /**
         * Status is ok, execute command.
         */
        void statusOk();
    }
}
