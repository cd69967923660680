/*
 * Serves the voice assistant's Navigation, GeoInformation and UiOperator actions by resolving a
 * target map app, a departure and a destination, then handing the work to a MapHandleInterface
 * obtained from MapCommManager. Most actions first store the request's responses in responseList,
 * and spoken or displayed replies are later picked from that list by status code through
 * getTtsText. Map handlers report back only through mExecuteCallBack. StartNavigation runs in two
 * phases: it validates and stores the bean, registers a message-bus listener and speaks a prompt,
 * and the listener launches the route once that speech ends or fails. POI search results live in
 * sharedDataMap, where POI selection, card callbacks and the "already gone" tagging read them, and
 * stop() unregisters the listener and uses the "cancelContiuousDialog" flag to decide whether the
 * float view is removed.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.services.route.DistanceItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.UiMessageType;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.common.utils.PropertyUtil;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.navigation.MapCommManager;
import com.hihonor.magicvoice.phoneaction.navigation.MapHandleInterface;
import com.hihonor.magicvoice.phoneaction.navigation.NavigationPoiUtil;
import com.hihonor.magicvoice.phoneaction.navigation.NavigationReportUtils;
import com.hihonor.magicvoice.phoneaction.payload.common.TextSelectListCard;
import com.hihonor.magicvoice.phoneaction.payload.location.LocationQueryPayload;
import com.hihonor.magicvoice.phoneaction.payload.navigation.LocationQueryBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.NavigationToBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.OperatePayload;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PlaceTypeBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PoiInfoBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PoiPageInfo;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PoiResultBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PoiSearchBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PreResponseBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.PreferenceUpdateBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.RedirectQueryBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.ResponseBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.RouteQueryBean;
import com.hihonor.magicvoice.phoneaction.payload.navigation.SuggestInfo;
import com.hihonor.magicvoice.phoneaction.payload.navigation.TransportationQueryBean;
import com.hihonor.magicvoice.phoneaction.payload.video.AppCheckInfoPayload;
import com.hihonor.magicvoice.phoneaction.payload.video.AppSelectListPayload;
import com.hihonor.magicvoice.phoneaction.payload.video.AppSelectPayload;
import com.hihonor.magicvoice.phoneaction.payload.video.AppSelectResult;
import com.hihonor.magicvoice.phoneaction.utils.AppSelectUtils;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.action.IntentionExecutorInterface;
import com.hihonor.magicvoice.phonebase.bean.DisplayCardPayload;
import com.hihonor.magicvoice.phonebase.bean.common.LocationInfoBean;
import com.hihonor.magicvoice.phonebase.bean.common.NavigationAppInfo;
import com.hihonor.magicvoice.phonebase.messagebus.VaMessageBus;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEvent;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaEventListener;
import com.hihonor.magicvoice.phonebase.messagebus.api.VaUnitName;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.DisplayCardBuilder;
import com.hihonor.magicvoice.phonebase.util.DmVaUtils;
import com.hihonor.magicvoice.phonebase.util.KeyguardUtil;
import com.hihonor.magicvoice.phonebase.util.LocationService;
import com.hihonor.magicvoice.phonebase.util.NavigationUtil;
import com.hihonor.magicvoice.phonebase.util.PositionUtil;
import com.hihonor.magicvoice.phonebase.util.ProfileUtil;
import com.hihonor.magicvoice.voiceui.common.util.ZiriUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Per-dialog state in responseList and mNavigationToBean is overwritten by each action call, so a
 * reply always comes from the most recently stored responses, including replies produced later by
 * asynchronous callbacks.
 */
public class NavigationActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "NavigationActionGroup";

    // show address card delay time
    private static final int ADDRESS_SHOW_DELAY_TIME = 100;

    /**
     * Key under which showPoiListCard puts the "already gone" label in a list item; the same key
     * is mapped to the card's "textTag" view, so the two uses must stay equal.
     */
    private static final String TAG_STRING = "tag";

    private static final String START_END_ALL_EMPTY = "5";

    private static final String GEO_INFORMATION = "GeoInformation";

    /**
     * sharedDataMap key written by poiSearch with the request's destination-search flag and read
     * by isNeedShowTag; when the key is absent, isNeedShowTag treats it as false.
     */
    private static final String IS_DEST_SEARCH = "poi_isDestSearch";

    /**
     * sharedDataMap key under which poiSearch stores the prepared result list after a successful,
     * non-shortcut search.
     */
    private static final String POI_LIST_KEY = "poikey";

    /**
     * Card title id of the POI list card; it matches the suffix of the
     * "TextSelectListScroll_addressselect" action, which is how a selection on this card is routed
     * back to processTextSelectListCard.
     */
    private static final String POISELECT_CARD_ID = "addressselect";

    /**
     * Card id passed to AppSelectUtils when building the app choice card; it matches the suffix of
     * the "AppSelectListCard_navigationAppSelect" action handled by processAppSelect.
     */
    private final static String NAVIGATION_APP_SELECT_ID = "navigationAppSelect";

    /**
     * Dialog result that redirectQuery reports when the payload has no data or an empty query
     * string.
     */
    private static final String VOICE_STR_EMPTY = "8";

    /**
     * Content provider base; querySuggestInfo appends the "intelligent" path segment to it before
     * querying hotel rows.
     */
    private static final String INTELLIGENT_URI = "content://com.hihonor.provider.intelligent";

    /**
     * Serves both as the default and as the "off" value in isIntelligentSwitchOff, so a device
     * without the setting is treated as switched off.
     */
    private static final int SWITCH_OFF = 0;

    private static final String NAMESPACE_GEO_INFORMATION = "GeoInformation";

    /**
     * Name of the voice-context entry built by sendSuggestContext, under
     * NAMESPACE_GEO_INFORMATION.
     */
    private static final String NAME_HI_SUGGEST_INFO = "HiSuggestInfo";

    /**
     * Used both as the only suggestion key that triggers a hotel lookup and as the property name
     * in the context sent back.
     */
    private static final String KEY_HOTEL_NAME = "HotelName";

    /**
     * Dialog result reported by poiSearch when too few or no POIs come back, and by addressSelect
     * when no stored list exists.
     */
    private static final String POI_SEARCH_FAILED = "9";

    /**
     * Divisor that turns a driving duration from seconds into minutes in setDuration.
     */
    private static final int SECONDS_PER_MINUTE = 60;

    /**
     * Added before the integer cast in setDuration so minutes round half up instead of truncating.
     */
    private static final float COMPENSATION_FOR_ROUND = 0.5f;

    /**
     * Dialog result reported when no city or address could be obtained from the location service.
     */
    private static final String LOCATION_EMPTY = "6";

    /**
     * Dialog result reported by handleNotNaviTts when no navigation app could be chosen for an
     * operation.
     */
    private static final String MAP_NOT_FOUND = "4";

    /**
     * A hotel row whose deleted_flag equals this value is skipped by querySuggestInfo even if its
     * end time has not passed.
     */
    private static final int FLAG_EXPIRE = 1;

    /**
     * Placeholder replaced with the map app name in reply templates used with status 100.
     */
    private static final String MAP_HI_VOICE_KEY = "${MapHiVoice}";

    /**
     * Responses of the most recent action; getResponse and locationUpdateListener read this field,
     * so an asynchronous location result is answered from whatever list is stored when it arrives.
     */
    private List<ResponseBean> responseList;

    /**
     * Set by the public startNavigation only after both endpoints resolved; the private
     * startNavigation reads it once speech ends and logs an error if it was never set.
     */
    private NavigationToBean mNavigationToBean;

    /**
     * Both completion and failure of speech start navigation, so a prompt that cannot be spoken
     * does not block the route; any other event is only logged.
     */
    private final VaEventListener listener =
        message -> {
            VaEvent eventType = message.getHeader().getEvent();
            MvLog.debug(TAG, "onReceive eventType: " + eventType);
            switch (eventType) {
                case ON_TTS_COMPLETE:
                case ON_TTS_ERROR:
                    startNavigation();
                    break;
                default:
                    MvLog.warn(TAG, "Unknown eventType: " + eventType);
            }
        };

    /**
     * The single callback handed to every map handler through getMapHandle; action methods also
     * call it directly to report local errors such as a missing location or no running navigation
     * app.
     */
    private final MapCommManager.ExecuteTtsCallBack mExecuteCallBack = new MapCommManager.ExecuteTtsCallBack() {
        @Override
        public void executeStatus(int status, String tempText) {
            // The "noNeedSpeak" marker means the reply is only displayed: the status template is
            // looked up with an empty text and nothing is spoken, so status 5 with this marker
            // shows an empty reply.
            if (TextUtils.equals(tempText, "noNeedSpeak")) {
                String speakText = getTtsText(status, "");
                sendRobotContentToUi(speakText);
                MvLog.debug(TAG, "executeStatus sendRobotContentToUi=" + speakText);
            } else {
                // Otherwise tempText feeds getTtsText, which uses it only for status 5 and 100;
                // for statuses 0 to 4 it is ignored, so callers pass null or "" freely there.
                String speakText = getTtsText(status, tempText);
                sendRobotContentToUi(speakText);
                sendTextToSpeakNotCancelable(speakText, new Intent());
                MvLog.debug(TAG, "executeStatus speakText=" + speakText);
            }
        }

        @Override
        public void removeFloatWindow() {
            removeFloatView();
        }
    };

    @Override
    public void setSharedDataInDialog(Map<String, Object> sharedDataMap) {
        super.setSharedDataInDialog(sharedDataMap);
        this.sharedDataMap.put("cancelContiuousDialog", true);
    }

    /**
     * Prefers the app chosen in the navigation default-app setting and falls back to the first
     * installed navigation app; with an empty setting and an installed first app, that app's
     * package is returned, and with neither the result is empty.
     */
    private Optional<String> getPackageName() {
        String selectedApp = ProfileUtil.getDefaultApp("default_navigation_setting").getSelectedApp();
        String firstAppThatInstalled = NavigationUtil.getDefaultAppValue();
        MvLog.info(TAG, "startNavigation selectedApp=" + selectedApp + " firstAppThatInstalled=" + firstAppThatInstalled);
        if (!TextUtils.isEmpty(selectedApp)) {
            return Optional.of(selectedApp);
        } else if (!TextUtils.isEmpty(firstAppThatInstalled)) {
            return Optional.of(firstAppThatInstalled);
        }
        MvLog.info(TAG, "startNavigation package null");
        return Optional.empty();
    }

    /**
     * Keeps a missing city from becoming a null place name in getCurrentPoiInfo.
     */
    private static String emptyIfNull(String str) {
        return str != null ? str : "";
    }

    /**
     * LocationPermissionCheck 定位权限检查.
     *
     * @param payload payload
     * @return int
     */
    @Action(name = "LocationPermissionCheck", nameSpace = "Navigation")
    public int locationPermissionCheck(Payload payload) {
        // Returns 1 when the check blocks the request, either because the location switch is off
        // or because permission is missing, and 0 when both pass.
        MvLog.info(TAG, "locationPermissionCheck");
        String speakText;
        Intent intent = new Intent();
        int result = 0;
        Context context = IAssistantConfig.getInstance().getAppContext();
        // 检查定位开关
        if (!PositionUtil.getInstance().checkLocationServiceOn(context)) {
            speakText = context.getString(R.string.brieftts_syscommon_gps_not_open);
            sendRobotContentToUi(speakText);
            sendTextToSpeakNotCancelable(speakText, intent);

            result = 1;
            return result;
        }
        // 检查权限
        if (!LocationService.getInstance().hasPermission()) {
            // Both coarse and fine location are requested together; the spoken tip is sent before
            // the permission request is raised.
            String[] permissions = { Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION };
            speakText = context.getString(R.string.permission_access_fine_location_tip);
            sendRobotContentToUi(speakText);
            sendTextToSpeakNotCancelable(speakText, intent);
            int requestCode = 0;
            ZiriUtil.checkPermissions(context, TAG, permissions, true, requestCode);
            // The SDK context is cleared right after the permission request, before 1 is returned.
            PlatformAppMgr.SDK.clearContext();

            return 1;
        }
        return result;
    }

    /**
     * Runs from the message-bus listener once the StartNavigation prompt has finished or failed;
     * both endpoints are resolved again from the stored bean, so a departure based on the current
     * location is read at launch time.
     */
    private void startNavigation() {
        if (mNavigationToBean == null) {
            MvLog.error(TAG, "navigationToBean == null");
        } else {
            PoiInfoBean depLocation = getNavigateDeparture(mNavigationToBean);
            PoiInfoBean destination = getNavigateDestination(mNavigationToBean);
            // Navigation starts only when both endpoints exist; the mid list is home or company
            // when the bean asks to pass by them, otherwise the bean's own list.
            if ((depLocation != null) && (destination != null)) {
                CommonOperationReport.setDialogResult("1");
                getMapHandle(mNavigationToBean.getPackageName())
                    .startNavi(depLocation, destination, getNavigateMidList(mNavigationToBean),
                        mNavigationToBean.getTrafficType());
                removeFloatView();
            } else {
                MvLog.error(TAG, "depLocation or desLocation is null");
            }
        }
        // The executor result is reported on every path, including a missing bean and missing
        // endpoints.
        intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, true);
    }

    /**
     * StartNavigation 启动导航.
     *
     * @param navigationToBean navigationToBean
     * @return int
     */
    @Action(name = "StartNavigation", nameSpace = "Navigation")
    public int startNavigation(NavigationToBean navigationToBean) {
        // First phase of navigation: validate the target app and both endpoints, store the bean,
        // register for speech events and speak a prompt; the route itself starts in the private
        // startNavigation.
        CommonOperationReport.setDialogResult("1");
        MvLog.info(TAG, "startNavigation == navigationToBean" + navigationToBean.getPackageName());
        // Stored before any getTtsText call so replies come from this request's responses.
        responseList = navigationToBean.getResponses();
        // Both endpoints are resolved before the package check, so getNavigateDestination's
        // selection bookkeeping runs even when 2 is returned for a missing app.
        PoiInfoBean depLocation = getNavigateDeparture(navigationToBean);
        PoiInfoBean destination = getNavigateDestination(navigationToBean);
        if (TextUtils.isEmpty(navigationToBean.getPackageName())) {
            String packageName = getPackageName().orElse("");
            if (TextUtils.isEmpty(packageName)) {
                // No app in the request, in the setting or installed; returns 2 without speaking
                // anything.
                return 2;
            }
            navigationToBean.setPackageName(packageName);
        }
        Context context = IAssistantConfig.getInstance().getAppContext();
        // Setting the flag to false keeps the float view open in stop(); status 5 makes getTtsText
        // return the local error string unchanged.
        if (depLocation == null) {
            this.sharedDataMap.put("cancelContiuousDialog", false);
            String speakText = getTtsText(5, context.getString(R.string.get_deplocation_failed));
            sendRobotContentToUi(speakText);
            sendTextToSpeakNotCancelable(speakText, new Intent());
            MvLog.error(TAG, "depLocation == null");
            return 1;
        }
        if (destination == null) {
            this.sharedDataMap.put("cancelContiuousDialog", false);
            String speakText = getTtsText(5, (context.getString(R.string.get_deslocation_failed)));
            sendRobotContentToUi(speakText);
            sendTextToSpeakNotCancelable(speakText, new Intent());
            MvLog.error(TAG, "destination == nul");
            return 1;
        }
        // The bean is stored before the listener is registered, so a speech event arriving right
        // after registration finds it.
        mNavigationToBean = navigationToBean;
        VaMessageBus.registerListener(VaUnitName.PHONE_ACTION, listener);
        String speakText;
        MapHandleInterface mapHandleInterface = getMapHandle(navigationToBean.getPackageName());
        // A supported app version speaks the status 0 reply; otherwise the app is brought to the
        // front and an update hint is spoken, and in both branches the registered listener still
        // starts navigation when that speech ends.
        if (mapHandleInterface.isAppVersionSupport()) {
            speakText = getTtsText(0, "");
        } else {
            DmVaUtils.pushAppToFront(context, navigationToBean.getPackageName());
            speakText = getMapUpdateText(context, navigationToBean.getPackageName());
        }
        sendTextToUiAndSpeak(speakText);
        return 1;
    }

    /**
     * Only two hard-coded map packages have update hints; any other package, a null context or a
     * null package yields an empty string.
     */
    private String getMapUpdateText(Context context, String packageName) {
        if (context == null || packageName == null) {
            return "";
        }
        if (packageName.equals("com.baidu.BaiduMap")) {
            return context.getString(R.string.baidu_map_update_hint);
        } else if (packageName.equals("com.autonavi.minimap")) {
            return context.getString(R.string.amap_update_hint);
        } else {
            MvLog.info(TAG, "package name not support=" + packageName);
        }
        return "";
    }

    /**
     * Replaces every placeholder occurrence; "Opening ${MapHiVoice}" with appName "Maps" becomes
     * "Opening Maps", and a template without the placeholder is returned unchanged.
     */
    private String getTtsTextByTemplate(String ttsTemplate, String appName) {
        return ttsTemplate.contains(MAP_HI_VOICE_KEY) ? ttsTemplate.replace(MAP_HI_VOICE_KEY, appName) : ttsTemplate;
    }

    /**
     * Statuses 0 to 4 return the matching response's tts text, status 5 returns the given text as
     * is, status 100 fills the template placeholder with the given text, and any other status or
     * missing response gives "".
     */
    private String getTtsText(int status, String text) {
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return getResponse(status)
                    .map(ResponseBean::getTtsText)
                    .filter(str -> !TextUtils.isEmpty(str))
                    .orElse("");
            case 5:
                return text;
            case 100:
                String ttsText = getResponse(status)
                    .map(ResponseBean::getTtsText)
                    .filter(str -> !TextUtils.isEmpty(str))
                    .orElse("");
                return getTtsTextByTemplate(ttsText, text);
            default:
                MvLog.info(TAG, "status is error");
                return "";
        }
    }

    /**
     * The text is always shown in the UI, but speech is blanked while the soft keyboard is
     * visible; the "clientId" extra travels with the speech request.
     */
    private void sendTextToUiAndSpeak(String speakText) {
        Intent intent = new Intent();
        intent.putExtra("clientId", "NORTH_INTERFACE");
        // no speech while the soft input is shown
        String ttsText = speakText;
        if (PlatformAppMgr.RECOGNIZE.isSoftInputShow()) {
            ttsText = "";
        }
        sendRobotContentToUi(speakText);
        sendTextToSpeakNotCancelable(ttsText, intent);
    }

    /**
     * Returns the first response whose result code equals the decimal form of statusCode, so
     * status 3 matches "3" but not "03"; a null or empty list gives empty.
     */
    private Optional<ResponseBean> getResponse(int statusCode) {
        if ((responseList == null) || responseList.isEmpty()) {
            return Optional.empty();
        }
        for (ResponseBean response : responseList) {
            if (TextUtils.equals(response.getResultCode(), String.valueOf(statusCode))) {
                return Optional.of(response);
            }
        }
        return Optional.empty();
    }

    @Override
    public void clear() {
        // Also tears down MapCommManager's shared state after the base clear.
        super.clear();
        MapCommManager.getInstance().destroy();
    }

    /**
     * RouteQuery 路线查询.
     *
     * @param routeQueryBean routeQueryBean
     * @return int
     */
    @Action(name = "RouteQuery", nameSpace = "Navigation")
    public int routeQuery(RouteQueryBean routeQueryBean) {
        // Resolves the app the same way as StartNavigation but reports dialog result "4" when none
        // is found; the float view is opened only when both endpoints exist.
        CommonOperationReport.setDialogResult("1");
        responseList = routeQueryBean.getResponses();
        if (TextUtils.isEmpty(routeQueryBean.getPackageName())) {
            String packageName = getPackageName().orElse("");
            if (TextUtils.isEmpty(packageName)) {
                CommonOperationReport.setDialogResult("4");
                return 2;
            }
            routeQueryBean.setPackageName(packageName);
        }
        PoiInfoBean depLocation = getRouteDeparture(routeQueryBean);
        PoiInfoBean destination = getRouteDestination(routeQueryBean);
        if ((depLocation != null) && (destination != null)) {
            startFloatView();
            MapHandleInterface mapHandleInterface = getMapHandle(routeQueryBean.getPackageName());
            mapHandleInterface
                .routeQuery(depLocation, destination, routeQueryBean.getTrafficType(), routeQueryBean.getQueryType());
            return 1;
        }
        MvLog.error(TAG, "depLocation or destination is null");
        // A missing endpoint reports "5" and speaks the status 1 reply, yet the action still
        // returns 1 as on success.
        CommonOperationReport.setDialogResult("5");
        mExecuteCallBack.executeStatus(1, "");
        return 1;
    }

    /**
     * NaviRoadInfoQuery 导航详细路径查询.
     *
     * @param operatePayload operatePayload
     * @return int
     */
    @Action(name = "NaviRoadInfoQuery", nameSpace = "Navigation")
    public int navigationRoadInfoQuery(OperatePayload operatePayload) {
        // The app named in the payload wins if it is a known navigation app; otherwise the running
        // navigation app is used, otherwise the not-navigating reply is spoken. Unlike most
        // operations here, no float view is opened.
        Optional<NavigationAppInfo> optionalNavigationAppInfo = getAppInfoByPackageName(operatePayload.getPackageName());
        Optional<String> runningNaviApp = NavigationUtil.getRunningNaviApp();
        responseList = operatePayload.getResponses();
        CommonOperationReport.setDialogResult("1");
        if (optionalNavigationAppInfo.isPresent()) {
            MapHandleInterface mapHandleInterface = getMapHandle(optionalNavigationAppInfo.get().getPackageName());
            mapHandleInterface.navigationRoadInfoQuery();
        } else if (runningNaviApp.isPresent()) {
            MapHandleInterface mapHandleInterface = getMapHandle(runningNaviApp.get());
            mapHandleInterface.navigationRoadInfoQuery();
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * TranspotationQuery 交通工具查询.
     *
     * @param transportationQueryBean transportationQueryBean
     * @return int
     */
    @Action(name = "TranspotationQuery", nameSpace = "Navigation")
    public int transportationQuery(TransportationQueryBean transportationQueryBean) {
        // Needs a city from the last known location; with one, the query is dispatched and 1
        // returned, otherwise "6" is reported, the status 1 reply is spoken and 0 returned.
        responseList = transportationQueryBean.getResponses();
        CommonOperationReport.setDialogResult("1");
        if (TextUtils.isEmpty(transportationQueryBean.getPackageName())) {
            String packageName = getPackageName().orElse("");
            if (TextUtils.isEmpty(packageName)) {
                CommonOperationReport.setDialogResult("4");
                return 2;
            }
            transportationQueryBean.setPackageName(packageName);
        }
        MapHandleInterface mapHandleInterface = getMapHandle(transportationQueryBean.getPackageName());
        // The no-argument getLocationAsync returns whatever location is currently available as an
        // Optional; it does not wait for a new fix.
        LocationInfoBean locationInfoBean = PlatformAppMgr.State.LOCATION.getLocationAsync().orElse(null);
        if ((locationInfoBean != null) && !TextUtils.isEmpty(locationInfoBean.getCity())) {
            mapHandleInterface.transpotationQuery(locationInfoBean.getCity(), transportationQueryBean.getLineName(),
                transportationQueryBean.getType());
            return 1;
        } else {
            MvLog.error(TAG, "busQuery, city is null");
            CommonOperationReport.setDialogResult(LOCATION_EMPTY);
            mExecuteCallBack.executeStatus(1, null);
        }
        return 0;
    }

    /**
     * LocationQuery 位置查询.
     *
     * @param locationQueryBean locationQueryBean
     * @return int
     */
    @Action(name = "LocationQuery", nameSpace = "Navigation")
    public int locationQuery(LocationQueryBean locationQueryBean) {
        // Package fallback matches the other queries; the location and its condition are passed to
        // the handler unchanged after the float view opens.
        responseList = locationQueryBean.getResponses();
        CommonOperationReport.setDialogResult("1");
        if (TextUtils.isEmpty(locationQueryBean.getPackageName())) {
            String packageName = getPackageName().orElse("");
            if (TextUtils.isEmpty(packageName)) {
                CommonOperationReport.setDialogResult("4");
                return 2;
            } else {
                locationQueryBean.setPackageName(packageName);
            }
        }
        startFloatView();
        MapHandleInterface mapHandleInterface = getMapHandle(locationQueryBean.getPackageName());
        mapHandleInterface.locationQuery(locationQueryBean.getLocation(), locationQueryBean.getConLocation());
        return 1;
    }

    /**
     * PreferenceUpdate 偏好更新.
     *
     * @param preferenceUpdateBean preferenceUpdateBean
     * @return int
     */
    @Action(name = "PreferenceUpdate", nameSpace = "Navigation")
    public int routeSwitch(PreferenceUpdateBean preferenceUpdateBean) {
        // Preference changes apply only to a navigation app that is already running; the payload's
        // package name is not consulted.
        CommonOperationReport.setDialogResult("1");
        Optional<String> runningNaviApp = NavigationUtil.getRunningNaviApp();
        responseList = preferenceUpdateBean.getResponses();
        if (runningNaviApp.isPresent()) {
            startFloatView();
            MapHandleInterface mapHandleInterface = getMapHandle(runningNaviApp.get());
            mapHandleInterface.preferenceUpdate(preferenceUpdateBean.getParams());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * PreResponse 导航预应答.
     *
     * @param preResponseBean preResponseBean
     * @return int
     */
    @Action(name = "PreResponseAndUnlock", nameSpace = "Navigation")
    public int preResponseAndUnlock(PreResponseBean preResponseBean) {
        // Identical to PreResponse; only the registered action name differs.
        return preResponse(preResponseBean);
    }

    /**
     * PreResponse 导航预应答.
     *
     * @param preResponseBean preResponseBean
     * @return int
     */
    @Action(name = "PreResponse", nameSpace = "Navigation")
    public int preResponse(PreResponseBean preResponseBean) {
        // Returns 1 when the map handler accepts the pre-response and 0 when it does not.
        MvLog.debug(TAG, "preResponseBean:" + preResponseBean.getResponses());
        responseList = preResponseBean.getResponses();
        if (TextUtils.isEmpty(preResponseBean.getPackageName())) {
            fillPackageName(preResponseBean);
        }
        MapHandleInterface mapHandleInterface = getMapHandle(preResponseBean.getPackageName());
        return mapHandleInterface.preResponse(preResponseBean) ? 1 : 0;
    }

    /**
     * Conditions 1 and 2 use the running navigation app and leave the package empty when none
     * runs; any other condition uses NavigationUtil.getNavigateApp. RedirectQueryBean is also
     * passed here, so it is a PreResponseBean.
     */
    private void fillPackageName(PreResponseBean preResponseBean) {
        if ((preResponseBean.getCondition() == 1) || (preResponseBean.getCondition() == 2)) {
            NavigationUtil.getRunningNaviApp().ifPresent(preResponseBean::setPackageName);
        } else {
            preResponseBean.setPackageName(NavigationUtil.getNavigateApp());
        }
    }

    /**
     * RedirectQuery 重定向查询.
     *
     * @param redirectQueryBean redirectQueryBean
     * @return int
     */
    @Action(name = "RedirectQuery", nameSpace = "Navigation")
    public int redirectQuery(RedirectQueryBean redirectQueryBean) {
        CommonOperationReport.setDialogResult("1");
        MvLog.debug(TAG, "redirectQuery:" + redirectQueryBean.getPackageName());
        // The query is validated before responseList is replaced, so an empty-query call leaves
        // the previous responses in place and returns 0.
        if ((redirectQueryBean.getData() == null) || TextUtils.isEmpty(redirectQueryBean.getData().getQuery())) {
            MvLog.error(TAG, "empty query!");
            CommonOperationReport.setDialogResult(VOICE_STR_EMPTY);
            return 0;
        }
        responseList = redirectQueryBean.getResponses();
        if (TextUtils.isEmpty(redirectQueryBean.getPackageName())) {
            fillPackageName(redirectQueryBean);
        }
        MapHandleInterface mapHandleInterface = getMapHandle(redirectQueryBean.getPackageName());
        mapHandleInterface.redirectQuery(redirectQueryBean);
        return 1;
    }

    /**
     * AlongWayQuery 沿途搜索.
     *
     * @param placeTypeBean placeTypeBean
     * @return int
     */
    @Action(name = "AlongWayQuery", nameSpace = "Navigation")
    public int alongWaySearch(PlaceTypeBean placeTypeBean) {
        // Along-the-way searches go only to a running navigation app; without one the
        // not-navigating reply is spoken. The action returns 1 either way.
        CommonOperationReport.setDialogResult("1");
        MvLog.info(TAG, "alongWaySearch: location=" + placeTypeBean.getPlaceType());
        Optional<String> runningNaviApp = NavigationUtil.getRunningNaviApp();
        responseList = placeTypeBean.getResponses();
        if (runningNaviApp.isPresent()) {
            startFloatView();
            MapHandleInterface mapHandleInterface = getMapHandle(runningNaviApp.get());
            mapHandleInterface.alongWayQuery(placeTypeBean.getPlaceType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * HowLongQuery 耗时查询.
     *
     * @param placeTypeBean placeTypeBean
     * @return int
     */
    @Action(name = "HowLongQuery", nameSpace = "Navigation")
    public int howLongQuery(PlaceTypeBean placeTypeBean) {
        // Same routing as AlongWayQuery: running app only, float view opened before the handler
        // call.
        CommonOperationReport.setDialogResult("1");
        Optional<String> runningNaviApp = NavigationUtil.getRunningNaviApp();
        responseList = placeTypeBean.getResponses();
        if (runningNaviApp.isPresent()) {
            startFloatView();
            MapHandleInterface mapHandleInterface = getMapHandle(runningNaviApp.get());
            mapHandleInterface.howLongQuery(placeTypeBean.getPlaceType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * how far query.
     *
     * @param placeTypeBean placeTypeBean
     * @return int
     */
    @Action(name = "HowFarQuery", nameSpace = "Navigation")
    public int howFarQuery(PlaceTypeBean placeTypeBean) {
        // Same routing as HowLongQuery, asking the running app for distance instead of time.
        CommonOperationReport.setDialogResult("1");
        Optional<String> runningNaviApp = NavigationUtil.getRunningNaviApp();
        responseList = placeTypeBean.getResponses();
        if (runningNaviApp.isPresent()) {
            startFloatView();
            MapHandleInterface mapHandleInterface = getMapHandle(runningNaviApp.get());
            mapHandleInterface.howFarQuery(placeTypeBean.getPlaceType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * VolumeMute 导航静音操作.
     *
     * @param operatePayload operatePayload
     * @return int
     */
    @Action(name = "VolumeMute", nameSpace = "Navigation")
    public int volumeMute(OperatePayload operatePayload) {
        // Uses the payload-app, then running-app, then not-navigating order, opening the float
        // view before either handler call.
        CommonOperationReport.setDialogResult("1");
        Optional<NavigationAppInfo> appByPackage = getAppInfoByPackageName(operatePayload.getPackageName());
        Optional<String> runningNaviApp = NavigationUtil.getRunningNaviApp();
        responseList = operatePayload.getResponses();
        if (appByPackage.isPresent()) {
            startFloatView();
            MapHandleInterface mapHandleInterface = getMapHandle(appByPackage.get().getPackageName());
            mapHandleInterface.volumeMute(operatePayload.getType());
        } else if (runningNaviApp.isPresent()) {
            startFloatView();
            MapHandleInterface mapHandleInterface = getMapHandle(runningNaviApp.get());
            mapHandleInterface.volumeMute(operatePayload.getType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * MapZoom 地图缩放操作.
     *
     * @param operatePayload operatePayload
     * @return int
     */
    @Action(name = "MapZoom", nameSpace = "Navigation")
    public int operateZoomMap(OperatePayload operatePayload) {
        // Zoom follows the same three-step app choice as VolumeMute.
        CommonOperationReport.setDialogResult("1");
        Optional<NavigationAppInfo> appByPackage = getAppInfoByPackageName(operatePayload.getPackageName());
        Optional<String> runningNaviApp = NavigationUtil.getRunningNaviApp();
        responseList = operatePayload.getResponses();
        if (appByPackage.isPresent()) {
            startFloatView();
            MapHandleInterface mapHandleInterface = getMapHandle(appByPackage.get().getPackageName());
            mapHandleInterface.operateMapZoom(operatePayload.getType());
        } else if (runningNaviApp.isPresent()) {
            startFloatView();
            MapHandleInterface mapHandleInterface = getMapHandle(runningNaviApp.get());
            mapHandleInterface.operateMapZoom(operatePayload.getType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * TrafficStatus 路况信息判断.
     *
     * @param operatePayload operatePayload
     * @return int
     */
    @Action(name = "TrafficStatus", nameSpace = "Navigation")
    public int operateTrafficStatus(OperatePayload operatePayload) {
        // Traffic status follows the same three-step app choice as VolumeMute.
        CommonOperationReport.setDialogResult("1");
        Optional<NavigationAppInfo> appByPackage = getAppInfoByPackageName(operatePayload.getPackageName());
        Optional<String> runningNaviApp = NavigationUtil.getRunningNaviApp();
        responseList = operatePayload.getResponses();
        if (appByPackage.isPresent()) {
            startFloatView();
            MapHandleInterface mapHandleInterface = getMapHandle(appByPackage.get().getPackageName());
            mapHandleInterface.operateTrafficStatus(operatePayload.getType());
        } else if (runningNaviApp.isPresent()) {
            startFloatView();
            MapHandleInterface mapHandleInterface = getMapHandle(runningNaviApp.get());
            mapHandleInterface.operateTrafficStatus(operatePayload.getType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * FullRoute 全程路线操作.
     *
     * @param operatePayload operatePayload
     * @return int
     */
    @Action(name = "FullRoute", nameSpace = "Navigation")
    public int operateFullRoute(OperatePayload operatePayload) {
        // Full-route display ignores the payload package and acts only on the running navigation
        // app.
        CommonOperationReport.setDialogResult("1");
        Optional<String> runningNaviApp = NavigationUtil.getRunningNaviApp();
        responseList = operatePayload.getResponses();
        if (runningNaviApp.isPresent()) {
            startFloatView();
            MapHandleInterface mapHandleInterface = getMapHandle(runningNaviApp.get());
            mapHandleInterface.operateFullRoute(operatePayload.getType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * GoBack 返回操作.
     *
     * @param operatePayload operatePayload
     * @return int
     */
    @Action(name = "GoBack", nameSpace = "Navigation")
    public int goBackNavigation(OperatePayload operatePayload) {
        // No map handler is involved: the chosen app is brought to the front and the status 0
        // reply is reported straight through mExecuteCallBack.
        CommonOperationReport.setDialogResult("1");
        Optional<NavigationAppInfo> optionalNavigationAppInfo = getAppInfoByPackageName(operatePayload.getPackageName());
        Optional<String> runningNaviApp = NavigationUtil.getRunningNaviApp();
        responseList = operatePayload.getResponses();
        if (optionalNavigationAppInfo.isPresent()) {
            MvLog.debug(TAG, "optionalNavigationAppInfo = " + optionalNavigationAppInfo.get().getPackageName());
            startFloatView();
            DmVaUtils.pushAppToFront(IAssistantConfig.getInstance().getAppContext(),
                optionalNavigationAppInfo.get().getPackageName());
            mExecuteCallBack.executeStatus(0, null);
        } else if (runningNaviApp.isPresent()) {
            startFloatView();
            DmVaUtils.pushAppToFront(IAssistantConfig.getInstance().getAppContext(),
                runningNaviApp.get());
            mExecuteCallBack.executeStatus(0, null);
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * Case-insensitive match against the configured navigation app list, returning the first hit;
     * an empty or unknown package gives empty, which makes callers fall back to the running app.
     */
    private Optional<NavigationAppInfo> getAppInfoByPackageName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return Optional.empty();
        }
        List<NavigationAppInfo> navigationJson = NavigationUtil.getNavigationJson();
        int size = navigationJson.size();
        for (int i = 0; i < size; i++) {
            NavigationAppInfo naviApp = navigationJson.get(i);
            if (packageName.equalsIgnoreCase(naviApp.getPackageName())) {
                return Optional.of(naviApp);
            }
        }
        return Optional.empty();
    }

    /**
     * NaviExit 导航的退出操作.
     *
     * @param operatePayload operatePayload
     * @return int
     */
    @Action(name = "NaviExit", nameSpace = "Navigation")
    public int exitNavigation(OperatePayload operatePayload) {
        // Exit follows the same payload-app, running-app, not-navigating order as VolumeMute.
        CommonOperationReport.setDialogResult("1");
        Optional<NavigationAppInfo> optionalNavigationAppInfo = getAppInfoByPackageName(operatePayload.getPackageName());
        Optional<String> runningNaviApp = NavigationUtil.getRunningNaviApp();
        responseList = operatePayload.getResponses();
        if (optionalNavigationAppInfo.isPresent()) {
            startFloatView();
            MapHandleInterface mapHandleInterface = getMapHandle(optionalNavigationAppInfo.get().getPackageName());
            mapHandleInterface.exitNavigation();
        } else if (runningNaviApp.isPresent()) {
            startFloatView();
            MapHandleInterface mapHandleInterface = getMapHandle(runningNaviApp.get());
            mapHandleInterface.exitNavigation();
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * BroadCastMode 播报方式操作.
     *
     * @param operatePayload operatePayload
     * @return int
     */
    @Action(name = "BroadCastMode", nameSpace = "Navigation")
    public int operateBroadCastMode(OperatePayload operatePayload) {
        // Broadcast mode acts only on the running navigation app.
        CommonOperationReport.setDialogResult("1");
        Optional<String> runningNaviApp = NavigationUtil.getRunningNaviApp();
        responseList = operatePayload.getResponses();
        if (runningNaviApp.isPresent()) {
            startFloatView();
            MapHandleInterface mapHandleInterface = getMapHandle(runningNaviApp.get());
            mapHandleInterface.operateBroadCastMode(operatePayload.getType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * RadarDetector 电子眼信息操作.
     *
     * @param operatePayload operatePayload
     * @return int
     */
    @Action(name = "RadarDetector", nameSpace = "Navigation")
    public int operateRadarDetector(OperatePayload operatePayload) {
        CommonOperationReport.setDialogResult("1");
        Optional<String> runningNaviApp = NavigationUtil.getRunningNaviApp();
        responseList = operatePayload.getResponses();
        if (runningNaviApp.isPresent()) {
            // Only the one hard-coded package gets a float view here; other apps receive the
            // handler call without it.
            if (TextUtils.equals(runningNaviApp.get(), "com.baidu.BaiduMap")) {
                startFloatView();
            }
            MapHandleInterface mapHandleInterface = getMapHandle(runningNaviApp.get());
            mapHandleInterface.operateRadarDetector(operatePayload.getType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * VolumeAdjust 音量调节操作.
     *
     * @param operatePayload operatePayload
     * @return int
     */
    @Action(name = "VolumeAdjust", nameSpace = "Navigation")
    public int operateVolumeAdjust(OperatePayload operatePayload) {
        // Volume adjustment uses the payload-app then running-app order, opening the float view
        // only for the same hard-coded package as RadarDetector.
        CommonOperationReport.setDialogResult("1");
        Optional<NavigationAppInfo> optionalNavigationAppInfo = getAppInfoByPackageName(operatePayload.getPackageName());
        Optional<String> runningNaviApp = NavigationUtil.getRunningNaviApp();
        responseList = operatePayload.getResponses();
        if (optionalNavigationAppInfo.isPresent()) {
            if (TextUtils.equals(optionalNavigationAppInfo.get().getPackageName(),
                "com.baidu.BaiduMap")) {
                startFloatView();
            }
            MapHandleInterface mapHandleInterface = getMapHandle(optionalNavigationAppInfo.get().getPackageName());
            mapHandleInterface.operateVolumeAdjust(operatePayload.getType());
        } else if (runningNaviApp.isPresent()) {
            if (TextUtils.equals(runningNaviApp.get(), "com.baidu.BaiduMap")) {
                startFloatView();
            }
            MapHandleInterface mapHandleInterface = getMapHandle(runningNaviApp.get());
            mapHandleInterface.operateVolumeAdjust(operatePayload.getType());
        } else {
            handleNotNaviTts();
        }
        return 1;
    }

    /**
     * 处理多地址导航选择.
     *
     * @param textSelectListCard textSelectListCard
     * @return int
     */
    @Action(name = "TextSelectListScroll_addressselect", nameSpace = "UiOperator")
    public int processTextSelectListCard(TextSelectListCard textSelectListCard) {
        // Turns a card tap into text sent to recognition, built from the selected index with a
        // locale-independent format, and caches the chosen POI for reporting; it returns 2.
        CommonOperationReport.setDialogResult("1");
        this.sharedDataMap.put("cancelContiuousDialog", false);
        String speakText;
        Context context = IAssistantConfig.getInstance().getAppContext();
        speakText = String.format(Locale.ROOT, context.getString(R.string.to_select_card_text),
            textSelectListCard.getIndex());
        MvLog.info(TAG, "processTextSelectListCard, select " + speakText);
        CommonOperationReport.cardOperationReport("1", "select", textSelectListCard.getIndex(), "");
        sendTextToRecognize(speakText);
        NavigationReportUtils.cacheChosenPoiInfo(textSelectListCard.getIndex(),
            MapCommManager.getInstance().getPoiListFromSharedData(sharedDataMap));
        return 2;
    }

    /**
     * CurPositionQuery 当前位置查询.
     *
     * @param locationQueryPayload locationQueryPayload
     * @return int
     */
    @Action(name = "CurPositionQuery", nameSpace = "Navigation")
    public int queryCurPosition(LocationQueryPayload locationQueryPayload) {
        CommonOperationReport.setDialogResult("1");
        sharedDataMap.put("cancelContiuousDialog", false);
        // Responses are required up front because every reply on this path comes from them;
        // without any, 0 is returned and nothing is spoken.
        if ((locationQueryPayload.getResponses() == null) || locationQueryPayload.getResponses().isEmpty()) {
            MvLog.error(TAG, "empty responses");
            return 0;
        }
        responseList = locationQueryPayload.getResponses();
        MvLog.debug(TAG, "queryCurPosition");
        if (!PlatformAppMgr.State.LOCATION.isLocationServiceOn()) {
            MvLog.debug(TAG, "isLocationServiceOn not");
            // With location service off, the response coded "2" is used with no location appended.
            genResponseByCode("2", responseList).ifPresent(
                responseBean -> processQueryResult(responseBean, ""));
            return 1;
        }
        // Otherwise an address is requested asynchronously and locationUpdateListener answers when
        // it arrives.
        PlatformAppMgr.State.LOCATION.getLocationAsync(locationUpdateListener);
        return 1;
    }

    /**
     * 处理导航卡片的"确定"按钮回调.
     *
     * @param payload payload
     * @return int
     */
    @Action(name = "NavigateInfoCard_startNavigation", nameSpace = "UiOperator")
    public int handleNavigateInfoCardEvent(Payload payload) {
        // The card's start button sends a fixed confirmation text to recognition, so it behaves as
        // if the user had spoken it; returns 0.
        MvLog.info(TAG, "handleNavigateInfoCardEvent");
        CommonOperationReport.setDialogResult("1");
        sharedDataMap.put("cancelContiuousDialog", false);
        String speakText = "\u786e\u5b9a";
        CommonOperationReport.cardOperationReport("1", "other", "navigation", "");
        sendTextToRecognize(speakText);
        return 0;
    }

    /**
     * 查询关键词建议接口.
     *
     * @param suggestInfo suggestInfo
     * @return int
     */
    @Action(name = "GetHiSuggestInfo", nameSpace = GEO_INFORMATION)
    public int querySuggestInfo(SuggestInfo suggestInfo) {
        // Publishes a hotel name as a suggestion context; every path ends in sendSuggestContext
        // and returns 0, with an empty name when nothing qualifies.
        CommonOperationReport.setDialogResult("1");
        if (isIntelligentSwitchOff() || isEmptySuggestInfo(suggestInfo)) {
            MvLog.info(TAG, "empty key or switch off");
            sendSuggestContext("");
            return 0;
        }
        // Hotel rows come back ordered by begin_time ascending, so the first row that qualifies is
        // the earliest starting one.
        Uri uri = Uri.withAppendedPath(Uri.parse(INTELLIGENT_URI), "intelligent");
        try (Cursor cursor = IAssistantConfig.getInstance()
            .getAppContext()
            .getContentResolver()
            .query(uri, null, "type=?", new String[] { "hotel" }, "begin_time asc")) {
            if (cursor == null) {
                MvLog.info(TAG, "hotel not found");
                sendSuggestContext("");
                return 0;
            }
            long currentTime = System.currentTimeMillis();
            // Rows qualify only for the HotelName key; a request carrying only an extKey walks the
            // cursor without a match and ends with an empty suggestion.
            while (cursor.moveToNext()) {
                if (KEY_HOTEL_NAME.equals(suggestInfo.getKey())) {
                    long endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
                    int deleteFlag = cursor.getInt(cursor.getColumnIndex("deleted_flag"));
                    // A row counts while now is at or before its end_time and it is not flagged;
                    // with now at 1000, a row ending at 900 is skipped and a later row ending at
                    // 2000 with flag 0 is sent.
                    if ((currentTime <= endTime) && (deleteFlag != FLAG_EXPIRE)) {
                        sendSuggestContext(cursor.getString(cursor.getColumnIndex("hotel_name")));
                        return 0;
                    }
                }
            }
        } catch (SQLException exception) {
            MvLog.error(TAG, "querySuggestInfo SQLException");
        } catch (IllegalStateException exception) {
            MvLog.error(TAG, "querySuggestInfo IllegalStateException");
        } catch (SecurityException exception) {
            MvLog.error(TAG, "querySuggestInfo SecurityException");
        }
        sendSuggestContext("");
        return 0;
    }

    @Override
    public void stop() {
        // The listener is unregistered here, ending the StartNavigation phase; the
        // continuous-dialog flag is then read, defaulting to false, and removed so the next dialog
        // starts without it.
        super.stop();
        MvLog.debug(TAG, "navigationActionGroup stop");
        VaMessageBus.unregisterListener(VaUnitName.PHONE_ACTION, listener);
        boolean isClear = getSharedDataInDialog("cancelContiuousDialog", Boolean.class, false);
        if (isClear) {
            removeFloatView();
        }
        sharedDataMap.remove("cancelContiuousDialog");
    }

    /**
     * An empty name still updates the voice context, with an empty params object; the taxi
     * destination report records "1" only when a name is included.
     */
    private void sendSuggestContext(String hotelName) {
        JsonObject params = new JsonObject();
        if (TextUtils.isEmpty(hotelName)) {
            NavigationReportUtils.reportTaxiDestEvent("0");
        } else {
            params.addProperty(KEY_HOTEL_NAME, hotelName);
            NavigationReportUtils.reportTaxiDestEvent("1");
        }
        PlatformAppMgr.SDK.updateVoiceContext(
            DialogContextUtil.buildVoiceContext(NAMESPACE_GEO_INFORMATION, NAME_HI_SUGGEST_INFO, params));
    }

    /**
     * Treats a missing "intelligent_switch" setting as off, since the default equals SWITCH_OFF.
     */
    private boolean isIntelligentSwitchOff() {
        return Settings.Secure.getInt(
            IAssistantConfig.getInstance().getAppContext().getContentResolver(),
            "intelligent_switch", SWITCH_OFF) == SWITCH_OFF;
    }

    /**
     * Empty only when the payload is null or both key and extKey are empty; a single non-empty key
     * passes.
     */
    private boolean isEmptySuggestInfo(SuggestInfo suggestInfo) {
        return suggestInfo == null
            || (TextUtils.isEmpty(suggestInfo.getKey()) && TextUtils.isEmpty(suggestInfo.getExtKey()));
    }

    /**
     * Unlike getResponse, takes the code as a string and an explicit list, and skips null entries
     * instead of failing on them.
     */
    private Optional<ResponseBean> genResponseByCode(String code, List<ResponseBean> responseList) {
        MvLog.info(TAG, "genResponseByCode");
        if (TextUtils.isEmpty(code) || (responseList == null)) {
            return Optional.empty();
        }
        MvLog.info(TAG, "code = " + code);
        for (ResponseBean responseBean : responseList) {
            if ((responseBean == null) || !code.equals(responseBean.getResultCode())) {
                continue;
            }
            return Optional.of(responseBean);
        }
        return Optional.empty();
    }

    /**
     * The location is appended to display and speech texts independently; an empty display text
     * skips the UI and an empty tts text skips speech.
     */
    private void processQueryResult(ResponseBean responseBean, String location) {
        String displayText = responseBean.getDisplayText();
        if (!TextUtils.isEmpty(displayText)) {
            displayText += location;
            sendRobotContentToUi(displayText);
        }
        String ttsText = responseBean.getTtsText();
        if (!TextUtils.isEmpty(ttsText)) {
            ttsText += location;
            sendTextToSpeakNotCancelable(ttsText, new Intent());
        }
    }

    /**
     * Runs later than queryCurPosition and reads responseList at that moment; an empty address
     * reports "6" and speaks the status 1 reply, otherwise the response coded "0" is used with the
     * address appended.
     */
    private final LocationService.LocationUpdateListener locationUpdateListener = new LocationService.LocationUpdateListener() {
        @Override
        public void onLocationAddressUpdated(String address) {
            MvLog.info(TAG, "locationText isEmpty?" + TextUtils.isEmpty(address));
            if (TextUtils.isEmpty(address)) {
                CommonOperationReport.setDialogResult(LOCATION_EMPTY);
                sendTextToUiAndSpeak(getTtsText(1, ""));
            } else {
                CommonOperationReport.setDialogResult("1");
                genResponseByCode("0", responseList).ifPresent(
                    responseBean -> processQueryResult(responseBean, address));
            }
        }
    };

    private MapHandleInterface getMapHandle(String packageName) {
        // Every handler receives mExecuteCallBack, which is how map-specific code reports its
        // status back into this group.
        return MapCommManager.getInstance().getMapHandler(mExecuteCallBack, packageName);
    }

    /**
     * A departure with latitude and longitude is used as given. One that has a name but lacks latitude
     * or longitude is resolved by POI search, and the first hit is used. Otherwise, including a null
     * departure, the current location is used. The result is null when no location is available.
     */
    private PoiInfoBean getNavigateDeparture(NavigationToBean navigationToBean) {
        PoiInfoBean depLocation = navigationToBean.getDepLocation();
        if (depLocation != null && !TextUtils.isEmpty(depLocation.getLatitude())
            && !TextUtils.isEmpty(depLocation.getLongitude())) {
            return depLocation;
        }
        if (depLocation != null && !TextUtils.isEmpty(depLocation.getName())
            && (TextUtils.isEmpty(depLocation.getLatitude()) || TextUtils.isEmpty(depLocation.getLongitude()))) {
            // The name is searched with an empty place type and nearby search off, and only the
            // first hit is used.
            List<PoiInfoBean> poiInfoBeans = MapCommManager.getInstance()
                .getPoiList(depLocation.getName(), "",false).getPoiInfoBeanList();
            if (poiInfoBeans != null && !poiInfoBeans.isEmpty()) {
                MvLog.debug(TAG, "navigate with departure: " + poiInfoBeans.get(0).getName());
                return poiInfoBeans.get(0);
            }
        }
        return getCurrentPoiInfo().orElse(null);
    }

    /**
     * Passing by home takes precedence over passing by company; home uses index 0 and company
     * index 1, as in the destination and route lookups.
     */
    private List<PoiInfoBean> getNavigateMidList(NavigationToBean navigationToBean) {
        if (navigationToBean.isPassByHome()) {
            return Collections.singletonList(MapCommManager.getInstance().getHomeOrCompanyAddress(0));
        } else if (navigationToBean.isPassByCompany()) {
            return Collections.singletonList(MapCommManager.getInstance().getHomeOrCompanyAddress(1));
        } else {
            return navigationToBean.getMidwayList();
        }
    }

    /**
     * Home and company destinations skip selection bookkeeping; an explicit destination is
     * recorded against the last query address and its "last selected" state is cached for
     * reporting. A null explicit destination is returned as null.
     */
    private PoiInfoBean getNavigateDestination(NavigationToBean navigationToBean) {
        PoiInfoBean destination;
        if (navigationToBean.isHome()) {
            destination = MapCommManager.getInstance().getHomeOrCompanyAddress(0);
        } else if (navigationToBean.isCompany()) {
            destination = MapCommManager.getInstance()
                .getHomeOrCompanyAddress(1);
        } else {
            destination = navigationToBean.getDestination();
            NavigationPoiUtil.updateSelectedAddress(getQueryAddress(), destination);
            NavigationReportUtils.cacheClickLastSelectTag(isAddressLastSelect(destination));
        }
        return destination;
    }

    /**
     * From-home and from-company flags take precedence; otherwise an explicit departure is used as
     * is, without the coordinate check of getNavigateDeparture, and the current location is the
     * last fallback.
     */
    private PoiInfoBean getRouteDeparture(RouteQueryBean routeQueryBean) {
        if (routeQueryBean.isFromHome()) {
            return MapCommManager.getInstance().getHomeOrCompanyAddress(0);
        } else if (routeQueryBean.isFromCompany()) {
            return MapCommManager.getInstance().getHomeOrCompanyAddress(1);
        }
        return (routeQueryBean.getDepLocation() != null) ? routeQueryBean.getDepLocation() :
            getCurrentPoiInfo().orElse(null);
    }

    /**
     * Mirrors getNavigateDestination, using the route flags for home and company.
     */
    private PoiInfoBean getRouteDestination(RouteQueryBean routeQueryBean) {
        PoiInfoBean destination;
        if (routeQueryBean.isToHome()) {
            destination = MapCommManager.getInstance().getHomeOrCompanyAddress(0);
        } else if (routeQueryBean.isToCompany()) {
            destination = MapCommManager.getInstance()
                .getHomeOrCompanyAddress(1);
        } else {
            destination = routeQueryBean.getDestination();
            NavigationPoiUtil.updateSelectedAddress(getQueryAddress(), destination);
            NavigationReportUtils.cacheClickLastSelectTag(isAddressLastSelect(routeQueryBean.getDestination()));
        }
        return destination;
    }

    /**
     * Builds a type 1 POI from the current location, with the city as place name; empty when no
     * location is available.
     */
    private Optional<PoiInfoBean> getCurrentPoiInfo() {
        MvLog.info(TAG, "getCurrentPoiInfo");
        return PlatformAppMgr.State.LOCATION.getLocationAsync().map(locationInfoBean -> PoiInfoBean.builder()
            .setType(1)
            .setPlaceName(emptyIfNull(locationInfoBean.getCity()))
            .setLat(locationInfoBean.getLatitude())
            .setLon(locationInfoBean.getLongitude())
            .build());
    }

    /**
     * Used by operations that need a navigation app when none is chosen; reports "4" and speaks
     * the status 3 reply.
     */
    private void handleNotNaviTts() {
        MvLog.info(TAG, "handleNotNaviTts");
        CommonOperationReport.setDialogResult(MAP_NOT_FOUND);
        mExecuteCallBack.executeStatus(3, "");
    }

    /**
     * Compares only the first stored POI, and only when it is flagged as last selected: same name
     * and detail address gives true, so a match in the second position still gives false.
     */
    private boolean isAddressLastSelect(PoiInfoBean poiBean) {
        if (poiBean == null) {
            return false;
        }
        List<PoiInfoBean> poiInfoBeanDataBases
            = MapCommManager.getInstance().getPoiListFromSharedData(this.sharedDataMap);
        if (poiInfoBeanDataBases.isEmpty()) {
            return false;
        }
        PoiInfoBean poi = poiInfoBeanDataBases.get(0);
        return poi.isLastSelect() && TextUtils.equals(poi.getName(), poiBean.getName())
            && TextUtils.equals(poi.getDetailAddress(), poiBean.getDetailAddress());
    }

    /**
     * The query text poiSearch stored for destination searches; any other stored type or no value
     * gives "".
     */
    private String getQueryAddress() {
        Object queryAddressObj = sharedDataMap.get("poiQueryAddress");
        if (queryAddressObj instanceof String) {
            return (String) queryAddressObj;
        }
        return "";
    }

    /**
     * POISearch 地点搜索.
     *
     * @param poiSearchBean poiSearchBean
     * @return int
     */
    @Action(name = "POISearch", nameSpace = GEO_INFORMATION)
    public int poiSearch(PoiSearchBean poiSearchBean) {
        // Searches POIs, publishes them as voice context, and for a usable result keeps a prepared
        // copy in sharedDataMap for POISelect and the card handlers.
        CommonOperationReport.setDialogResult("1");
        NavigationReportUtils.initPoiSearch();
        PoiResultBean poiResultBean = MapCommManager.getInstance()
            .getPoiList(poiSearchBean.getPlaceName(), poiSearchBean.getPlaceType(),
                poiSearchBean.getNearbySearch());
        List<PoiInfoBean> poiInfoBeanList = poiResultBean.getPoiInfoBeanList();
        NavigationReportUtils.reportPoiSearchEvent(poiSearchBean.getPlaceType(), poiInfoBeanList);
        if ((poiInfoBeanList != null) && !poiInfoBeanList.isEmpty()) {
            // A count at or below the request's condition is reported as a failure but still
            // published: with condition 3 and 2 results, "9" is reported, the two POIs are sent as
            // context and 2 is returned.
            if (poiInfoBeanList.size() <= poiSearchBean.getPoiCountCondition()) {
                CommonOperationReport.setDialogResult(POI_SEARCH_FAILED);
                updateNavigationContext(poiInfoBeanList, poiResultBean.getResultCode());
                return 2;
            }
            // The new list is a shallow copy, so clearing the last-select flag changes the same
            // POI objects held by the search result.
            List<PoiInfoBean> poiInfoBeans = new ArrayList<>(poiInfoBeanList);
            poiInfoBeans.forEach(item -> item.setLastSelect(false));
            MvLog.info(TAG, "poiInfoBeans.size : " + poiInfoBeans.size());
            boolean isMarkAddressLast = false;
            // Destination searches mark a previously chosen address and remember the query text
            // that getQueryAddress later returns.
            if (poiSearchBean.isDestSearch()) {
                isMarkAddressLast
                    = NavigationPoiUtil.markLastAddress(poiSearchBean.getPlaceName(), poiInfoBeans);
                this.sharedDataMap.put("poiQueryAddress", poiSearchBean.getPlaceName());
            }
            updateNavigationContext(poiInfoBeans, poiResultBean.getResultCode());
            // A shortcut request whose result marked a last address returns 2 before the list is
            // stored, so POI_LIST_KEY keeps its previous value.
            if (poiSearchBean.isShortCut() && isMarkAddressLast) {
                return 2;
            }
            this.sharedDataMap.put(IS_DEST_SEARCH, poiSearchBean.isDestSearch());
            this.sharedDataMap.put(POI_LIST_KEY, poiInfoBeans);
            return 0;
        }
        MvLog.info(TAG, "poiInfoBeans is null ");
        CommonOperationReport.setDialogResult(POI_SEARCH_FAILED);
        updateNavigationContext(null, poiResultBean.getResultCode());
        return 2;
    }

    /**
     * A null list becomes an empty JSON array, so the context always carries "places" alongside
     * the search error code.
     */
    private void updateNavigationContext(List<PoiInfoBean> poiInfoBeans, int errorCode) {
        JsonElement poiArray;
        if (poiInfoBeans == null) {
            poiArray = new JsonArray();
        } else {
            poiArray = GsonUtils.toJsonElement(poiInfoBeans);
        }
        JsonObject params = new JsonObject();
        params.add("places", poiArray);
        params.addProperty("errorCode", errorCode);
        PlatformAppMgr.SDK.updateVoiceContext(
            DialogContextUtil.buildVoiceContext(GEO_INFORMATION, "POIInfo", params));
    }

    /**
     * POISelect 地址选择.
     *
     * @param poiPageInfo poiPageInfo
     * @return int
     */
    @Action(name = "POISelect", nameSpace = GEO_INFORMATION)
    public int addressSelect(PoiPageInfo poiPageInfo) {
        // Shows either one POI in detail or the list card; with no stored list, "9" is reported
        // and 2 returned.
        CommonOperationReport.setDialogResult("1");
        List<PoiInfoBean> poiInfoBeans = MapCommManager.getInstance().getPoiListFromSharedData(this.sharedDataMap);
        if (poiInfoBeans.isEmpty()) {
            CommonOperationReport.setDialogResult(POI_SEARCH_FAILED);
            MvLog.error(TAG, "select Error, poiList is empty");
            return 2;
        }
        MvLog.info(TAG, "addressLists size : " + poiInfoBeans.size());
        // The page context is stored before the range check, so it is updated even when the index
        // is rejected.
        setPageInfoContext(poiPageInfo);
        if (poiPageInfo.isOneByOneDisplay()) {
            int index = poiPageInfo.getFirstItemIdx();
            // The index is 1-based: with 3 stored POIs, index 3 shows get(2), while 0 or 4 returns
            // 2 without a detail card.
            if ((index > poiInfoBeans.size()) || (index <= 0)) {
                MvLog.error(TAG, "select Error, out of range");
                return 2;
            }
            MvLog.debug(TAG, "showPoiDetailInfoCard " + index);
            showPoiDetailInfoCard(poiInfoBeans.get(index - 1));
        } else {
            showPoiListCard(poiInfoBeans, poiPageInfo);
        }
        return 0;
    }

    /**
     * The driving-distance lookup may set the POI's duration first; an empty duration is left out
     * of the tips line, and the card is posted after ADDRESS_SHOW_DELAY_TIME milliseconds rather
     * than sent at once.
     */
    private void showPoiDetailInfoCard(PoiInfoBean poiInfoBean) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        MapCommManager.getInstance().getDistanceByDrive(poiInfoBean)
            .ifPresent(distanceItem -> setDuration(poiInfoBean, distanceItem));
        String distance = context.getString(R.string.distance_with_number, poiInfoBean.getDistance());
        String duration = TextUtils.isEmpty(poiInfoBean.getDuration()) ? "" :
            context.getString(R.string.duration_with_number, poiInfoBean.getDuration());

        boolean isNeedShowTag = isNeedShowTag(poiInfoBean);
        NavigationReportUtils.cacheShowLastSelectTag(isNeedShowTag);

        DisplayCardPayload displayCard = DisplayCardBuilder.builder()
            .setTemplateName("NavigateInfoCard")
            .setCardTitle(context.getString(R.string.card_title_navigation))
            .setCardTitleId("startNavigation")
            .setCardTitleImg(PropertyUtil.isHonorTheme() ? "icon_voice_circle_honor" : "icon_voice_circle")
            .setIsNeedShowIndex(false)
            .addAttrMapper("textView1", "addressName")
            .addAttrMapper("textView2", "tips")
            .addAttrMapper("textView3", "rating")
            .addAttrMapper("textView4", "address")
            .addAttrMapper("textView5", "btn")
            .addAttrMapper("tag", "isLastSelectTag")
            .addDataMapper("addressName", poiInfoBean.getName())
            .addDataMapper("tips", distance + duration)
            .addDataMapper("rating", poiInfoBean.getRating())
            .addDataMapper("address", poiInfoBean.getDetailAddress())
            .addDataMapper("btn", context.getString(R.string.navi_text_start_navigation))
            .addDataMapper("isLastSelectTag", isNeedShowTag
                ? context.getString(R.string.navi_already_gone) : "")
            .build();

        PlatformAppMgr.Tools.COMMON_HANDLER.postDelayed(
            () -> sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCard), ADDRESS_SHOW_DELAY_TIME);
    }

    /**
     * Seconds to rounded minutes: 125 s gives 2.08 + 0.5, cast to 2; 150 s gives 3; anything under
     * 30 s gives 0, stored as an empty duration.
     */
    private void setDuration(PoiInfoBean poiInfoBean, DistanceItem distanceItem) {
        int drivingTime = (int)(distanceItem.getDuration() / (float) SECONDS_PER_MINUTE + COMPENSATION_FOR_ROUND);
        MvLog.debug(TAG, "setDurationAndDistance driving time: " + drivingTime);
        String duration = drivingTime == 0 ? "" : String.valueOf(drivingTime);
        poiInfoBean.setDuration(duration);
    }

    /**
     * Each item shows name and "distance KM | address"; the report tag is reset to false and set
     * to true if any item carries the "already gone" label.
     */
    private void showPoiListCard(List<PoiInfoBean> poiInfoBeans, PoiPageInfo poiPageInfo) {
        Context context = IAssistantConfig.getInstance().getAppContext();
        NavigationReportUtils.cacheShowLastSelectTag(false);
        DisplayCardBuilder cardBuilder = DisplayCardBuilder.builder();
        for (PoiInfoBean poiInfo : poiInfoBeans) {
            Map<String, String> listItem = new HashMap<>();
            listItem.put("name", poiInfo.getName());
            listItem.put("desc", poiInfo.getDistance() + "KM"
                + " | " + poiInfo.getDetailAddress());
            if (isNeedShowTag(poiInfo)) {
                listItem.put(TAG_STRING, context.getString(R.string.navi_already_gone));
                NavigationReportUtils.cacheShowLastSelectTag(true);
            }
            cardBuilder.addListData(listItem);
        }
        cardBuilder.setTemplateName("TextSelectListScroll")
            .setCardTitle(context.getString(R.string.card_title_navigation))
            .setCardTitleId(POISELECT_CARD_ID)
            .setCardTitleImg(PropertyUtil.isHonorTheme() ? "icon_voice_circle_honor" : "icon_voice_circle")
            .addAttrMapper("textView1", "name")
            .addAttrMapper("textView2", "desc")
            .addAttrMapper("textTag", TAG_STRING)
            .setSelectPage(poiPageInfo.getFirstItemIdx() - 1)
            .setIsNeedShowIndex(true);
        DisplayCardPayload displayCard = cardBuilder.build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCard);
    }

    /**
     * The label needs a destination search, a POI flagged as last selected, and an unlocked
     * screen; any one failing hides it.
     */
    private boolean isNeedShowTag(PoiInfoBean poiInfoBean) {
        return getSharedDataInDialog(IS_DEST_SEARCH, Boolean.class, false)
            && poiInfoBean.isLastSelect()
            && !KeyguardUtil.isKeyguardLocked();
    }

    /**
     * Stores paging data for later turns in MemoryCache: one item per page in one-by-one mode,
     * otherwise the configured page size, plus the total and first index; with no stored POIs
     * nothing is written.
     */
    private void setPageInfoContext(PoiPageInfo poiPageInfo) {
        List<PoiInfoBean> poiInfoBeans = MapCommManager.getInstance().getPoiListFromSharedData(this.sharedDataMap);
        if (poiInfoBeans.isEmpty()) {
            return;
        }
        int pageNum = poiPageInfo.isOneByOneDisplay() ? 1 : NavigationUtil.getShowPageSize();
        int totalCount = poiInfoBeans.size();
        JsonObject params = new JsonObject();
        params.addProperty("pageNum", pageNum);
        params.addProperty("totalCount", totalCount);
        params.addProperty("firstItemIdx", poiPageInfo.getFirstItemIdx());
        MemoryCache.put("pageInfo_context", params);
    }

    /**
     * NavigationAppCheckInfo 导航应用检查信息.
     *
     * @param appCheckInfoPayload appCheckInfoPayload
     * @return int
     */
    @Action(name = "NavigationAppCheckInfo", nameSpace = "Navigation")
    public int checkNavigationAppInfo(AppCheckInfoPayload appCheckInfoPayload) {
        // Delegates the installed-app check for the payload's media type to AppSelectUtils and
        // returns 0.
        CommonOperationReport.setDialogResult("1");
        AppSelectUtils.checkInstalledApp(appCheckInfoPayload.getMediaType());
        return 0;
    }

    /**
     * NavigationAppSelectCard 导航应用选择卡片.
     *
     * @param appSelectPayload appSelectPayload
     * @return int
     */
    @Action(name = "NavigationAppSelectCard", nameSpace = "Navigation")
    public int displayAppSelectCard(AppSelectPayload appSelectPayload) {
        MvLog.info(TAG, "displayAppSelectCard");
        CommonOperationReport.setDialogResult("1");
        sharedDataMap.put("cancelContiuousDialog", false);
        // The payload's app list is replaced by the configured navigation apps before the check,
        // so 4 is returned only when that configured list is empty.
        setAppInfo(appSelectPayload);

        if ((appSelectPayload.getAppInfos() == null) || appSelectPayload.getAppInfos().isEmpty()) {
            MvLog.warn(TAG, "displayAppSelectCard payload is null");
            return 4;
        }

        DisplayCardPayload displayCardPayload = AppSelectUtils
            .buildAppSelectCard(appSelectPayload, NAVIGATION_APP_SELECT_ID);
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, displayCardPayload);

        return 0;
    }

    /**
     * Builds a new list with name and package of each configured navigation app in configuration
     * order, replacing whatever the payload carried.
     */
    private void setAppInfo(AppSelectPayload appSelectPayload) {
        List<NavigationAppInfo> navigationJson = NavigationUtil.getNavigationJson();
        ArrayList<AppSelectPayload.AppInfo> appInfos = new ArrayList<>();
        int size = navigationJson.size();
        for (int i = 0; i < size; i++) {
            NavigationAppInfo naviApp = navigationJson.get(i);
            AppSelectPayload.AppInfo appInfo = new AppSelectPayload.AppInfo();
            appInfo.setAppName(naviApp.getAppName());
            appInfo.setPackageName(naviApp.getPackageName());
            appInfos.add(appInfo);
        }
        appSelectPayload.setAppInfos(appInfos);
    }

    /**
     * NavigationAppSelectResult 导航应用选择结果.
     *
     * @param appSelectResult appSelectResult
     * @return int
     */
    @Action(name = "NavigationAppSelectResult", nameSpace = "Navigation")
    public int appSelectResult(AppSelectResult appSelectResult) {
        // Persists the chosen app under the "Navigate" category and returns 0.
        MvLog.info(TAG, "appSelectResult");
        CommonOperationReport.setDialogResult("1");
        AppSelectUtils.saveAppSelectResult("Navigate", appSelectResult);
        return 0;
    }

    /**
     * 处理应用选择卡片逻辑.
     *
     * @param appSelectListPayload appSelectListPayload
     * @return int
     */
    @Action(name = "AppSelectListCard_navigationAppSelect", nameSpace = "UiOperator")
    public int processAppSelect(AppSelectListPayload appSelectListPayload) {
        // A tap on the app card becomes recognized text; an empty selection returns 4 without
        // sending anything.
        MvLog.info(TAG, "processAppSelect");
        CommonOperationReport.setDialogResult("1");
        sharedDataMap.put("cancelContiuousDialog", false);
        String selectText = AppSelectUtils.getSelectIndex(appSelectListPayload);
        if (TextUtils.isEmpty(selectText)) {
            return 4;
        }
        sendTextToRecognize(selectText);
        return 0;
    }
}
