/*
 * Serves two voice actions: GetLocation pushes the current city into the voice context, and
 * CtripDeeplink turns a CtripEntity into a launch. jumpToCtrip validates the entity and checks
 * whether the target app is enabled, then handleUrl normalizes the departure and destination
 * cities and dispatches on CtripType. Each branch fills placeholders in the entity's deeplink when
 * the app is enabled, and in its web URL otherwise. The AIR, SCENE and HOTELS branches first
 * request city codes from CtripCodeHelper and finish inside its callback, which blanks the
 * placeholders when the request fails. Deeplinks go through CommonUtils.processStartActivity after
 * the filled link is stored in the entity's url, while web URLs go through ctripWebUrl as an
 * ACTION_VIEW intent.
 */
package com.hihonor.magicvoice.phoneaction.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.common.util.DateUtils;
import com.hihonor.magicvoice.common.util.ListUtils;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.actions.common.PhoneBaseActionGroup;
import com.hihonor.magicvoice.phoneaction.payload.common.GpsInfoRequest;
import com.hihonor.magicvoice.phoneaction.utils.CommonUtils;
import com.hihonor.magicvoice.phonebase.action.Action;
import com.hihonor.magicvoice.phonebase.bean.common.LocationInfoBean;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.report.faultevent.FaultEventReportAbility;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.util.DialogContextUtil;
import com.hihonor.magicvoice.phonebase.util.IaUtils;
import com.dorbebex.hiassistant.platform.commonaction.payload.ctrip.CtripCodeEntity;
import com.dorbebex.hiassistant.platform.commonaction.payload.ctrip.CtripCodeHelper;
import com.dorbebex.hiassistant.platform.commonaction.payload.ctrip.CtripEntity;
import com.dorbebex.hiassistant.platform.commonaction.payload.ctrip.CtripType;

import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 携程相关意图
 *
 */
public class CtripServiceActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "CtripServiceActionGroup";

    /**
     * Reply shown and spoken by jumpCtripUrl and jumpCtripLink before each launch.
     */
    private static final String REPLY_OK = "好的";

    /**
     * Placeholder tokens in hotel templates; handleHotelUrl and invalidHotelCity replace them, in
     * the order city, check-in date, stay length.
     */
    private static final String HOTEL_CITY = "CITY";

    private static final String HOTEL_TIME = "ATIME";

    private static final String HOTEL_DAYS = "DAYS";

    /**
     * Stay length used unless both a start and an end date are given.
     */
    private static final String HOTEL_DEFAULT_DAYS = "1";

    /**
     * Placeholder tokens in train and flight templates; getTicket replaces them in the order
     * departure, destination, time.
     */
    private static final String DEPARTURE_LOCATION = "depLocation";

    private static final String DEPARTURE_TIME = "departTime";

    private static final String DESTINATION_LOCATION = "desLocation";

    /**
     * Holds the empty string despite its name; it is used both to test for a blank normalized city
     * and to blank out placeholders.
     */
    private static final String COMMON_SPACE = "";

    /**
     * Dialog result codes passed to CommonOperationReport: PARAMETER_INVALID for rejected input,
     * and COMMON_TRIP once a CtripType has been resolved.
     */
    private static final String PARAMETER_INVALID = "3";

    private static final String COMMON_TRIP = "2";

    /**
     * Placeholder for the scenic-spot city id in SCENE templates.
     */
    private static final String SCENE = "DISTRICTID";

    /**
     * 上传当前定位城市
     *
     * @param request 请求体
     * @return 处理结果
     */
    @Action(name = "GetLocation", nameSpace = "GeoInformation")
    public int uploadLocation(GpsInfoRequest request) {
        MvLog.info(TAG, "start upload city");
        // Reads the location held by PlatformAppMgr's LOCATION state; an empty Optional becomes
        // null, so a missing location and a missing city take the same path below.
        LocationInfoBean locationInfoObj =
                PlatformAppMgr.State.LOCATION.getLocationAsyncFromMap().orElse(null);
        JsonObject params = new JsonObject();
        String city;
        // A missing city is still sent as an empty string, so the voice context is updated on
        // every call and the method returns 0 either way.
        if (locationInfoObj == null || locationInfoObj.getCity() == null) {
            MvLog.warn(TAG, "get city failed");
            city = "";
        } else {
            city = locationInfoObj.getCity();
        }
        params.addProperty("city", city);
        PlatformAppMgr.SDK.updateVoiceContext(
                DialogContextUtil.buildVoiceContext("GeoInformation", "LocationInfo", params));
        return 0;
    }

    /**
     * 跳转携程
     *
     * @param ctripEntity 携程跳转实体类
     * @return 处理结果
     */
    @Action(name = "CtripDeeplink", nameSpace = "Command")
    public int jumpToCtrip(CtripEntity ctripEntity) {
        MvLog.info(TAG, "processDeeplink called");
        // A null entity reports PARAMETER_INVALID, speaks the can't-execute text, raises a fault
        // event and returns 2 without launching anything.
        if (ctripEntity == null) {
            MvLog.info(TAG, "deeplink is null");
            CommonOperationReport.setDialogResult(PARAMETER_INVALID);
            displayAndSpeakRobotContent(IAssistantConfig.getInstance()
                    .getVoiceContext()
                    .getString(R.string.can_not_execute_text));
            FaultEventReportAbility.getInstance()
                    .reportCommandExecuteError(300001, "deeplink is null");
            return 2;
        }
        String appName = ctripEntity.getAppName();
        String packageName = ctripEntity.getPackageName();
        // Entity data rejected by CommonUtils.isValidDeeplinkData takes the same reporting path as
        // a null entity.
        if (!CommonUtils.isValidDeeplinkData(ctripEntity.getDeeplink(), packageName)) {
            MvLog.error(TAG, "data is error");
            CommonOperationReport.setDialogResult(PARAMETER_INVALID);
            displayAndSpeakRobotContent(IAssistantConfig.getInstance()
                    .getVoiceContext()
                    .getString(R.string.can_not_execute_text));
            FaultEventReportAbility.getInstance()
                    .reportCommandExecuteError(300001, "data is error");
            return 2;
        }
        String pkgName = CommonUtils.getPackageName(appName, packageName);
        MvLog.debug(TAG, "pkgName is: " + pkgName);
        // isInstall is true when either the resolved package or the app name is reported enabled;
        // the non-short-circuit | runs both checks even when the first is already true.
        handleUrl(ctripEntity,
                IaUtils.checkApplicationEnabled(pkgName) | IaUtils.checkApplicationEnabledByAppName(appName));
        int isDis = ctripEntity.getIsDis();
        MvLog.info(TAG, "deeplink isDis is " + isDis);
        // The release message is sent right after handleUrl returns; for AIR, SCENE and HOTELS the
        // launch happens in a callback, which may run after this message.
        if (isDis == 1) {
            sendReleaseEngineMessage("RELEASE_ENGINE");
        }
        // Returns 1 whenever validation passes, even if handleUrl found no matching type or the
        // launch itself failed.
        return 1;
    }

    private void handleUrl(CtripEntity ctripEntity, boolean isInstall) {
        String depLocation = ctripEntity.getDepLocation();
        String desLocation = ctripEntity.getDesLocation();
        // 规范化用户输入的出发地和目的地
        depLocation = normalCity(depLocation);
        desLocation = normalCity(desLocation);
        // An unknown type code reports PARAMETER_INVALID and returns with no launch and no spoken
        // reply.
        Optional<CtripType> optional = CtripType.getType(ctripEntity.getType());
        if (!optional.isPresent()) {
            CommonOperationReport.setDialogResult(PARAMETER_INVALID);
            MvLog.warn(TAG, "ctrip type is null");
            return;
        }
        CtripType ctripType = optional.get();
        MvLog.debug(TAG, "depLocation: " + depLocation + " desLocation: " + desLocation);
        // Set before dispatch; a successful web launch later reports "1" from startActivity.
        CommonOperationReport.setDialogResult(COMMON_TRIP);
        switch (ctripType) {
            case TRAIN:
                // 出发地和目的地都为空
                if (COMMON_SPACE.equals(depLocation) && COMMON_SPACE.equals(desLocation)) {
                    invalidDepLocationAndDesLocation(ctripEntity, isInstall);
                    return;
                }
                //执行携程的火车逻辑
                handleTrainTicket(ctripEntity, isInstall, depLocation, desLocation);
                break;
            case AIR:
                // 执行携程的机票逻辑
                handleAirTicket(ctripEntity, isInstall, depLocation, desLocation);
                break;
            case SCENE:
                // 跳转携程城市景点列表页
                handleSceneUrl(ctripEntity, isInstall);
                break;
            case HOTELS:
                // 跳转城市的酒店列表页,带入入住时间和天数
                handleHotelUrl(ctripEntity, isInstall);
                break;
            default:
                MvLog.warn(TAG, "ctrip type is invalid");
                break;
        }
    }

    /**
     * Train links use the normalized city names directly, with no code lookup.
     */
    private void handleTrainTicket(CtripEntity ctripEntity, boolean isInstall, String depLocation,
                                   String desLocation) {
        String time = ctripEntity.getTime();
        if (isInstall) {
            // 携程已经安装
            jumpCtripLink(ctripEntity, getTicket(depLocation, desLocation, time, ctripEntity.getDeeplink()));
        } else {
            jumpCtripUrl(getTicket(depLocation, desLocation, time, ctripEntity.getUrl()));
        }
    }

    /**
     * Replaces every occurrence of each token, in the order departure, destination, time; for
     * example "a=depLocation&b=desLocation" with "X" and "Y" becomes "a=X&b=Y".
     */
    private String getTicket(String depLocation, String desLocation, String deRartTime, String Url) {
        return Url.replace(DEPARTURE_LOCATION, depLocation)
                .replace(DESTINATION_LOCATION, desLocation)
                .replace(DEPARTURE_TIME, deRartTime);
    }

    /**
     * The reply is spoken before ctripWebUrl runs, so it is heard even when ctripWebUrl then
     * rejects an empty URL.
     */
    private void jumpCtripUrl(String ticket) {
        displayAndSpeakNotCancelable(REPLY_OK, null);
        ctripWebUrl(ticket);
    }

    /**
     * Changes the caller's entity: its url field is overwritten with the filled link before the
     * entity is handed to processStartActivity.
     */
    private void jumpCtripLink(CtripEntity ctripEntity, String ticket) {
        ctripEntity.setUrl(ticket);
        displayAndSpeakNotCancelable(REPLY_OK, null);
        CommonUtils.processStartActivity(ctripEntity);
    }

    private void handleAirTicket(CtripEntity ctripEntity, boolean isInstall, String depLocation,
                                 String desLocation) {
        // 获取机票的城市code
        CtripCodeHelper.getCtripCode(depLocation, desLocation, new CtripCodeHelper.OnRequestCallback() {
            @Override
            public void response(List<CtripCodeEntity> ctripCode) {
                // 接口未返回数据则不处理
                if (ListUtils.isEmpty(ctripCode) || ctripCode.size() <= 0) {
                    return;
                }
                String time = ctripEntity.getTime();
                // 出发地和目的地
                String depLocation1 = ctripEntity.getDepLocation();
                depLocation1 = normalCity(depLocation1);
                String desLocation1 = ctripEntity.getDesLocation();
                desLocation1 = normalCity(desLocation1);
                String depLocationCode = depLocation1;
                String desLocationCode = desLocation1;
                // Each entry whose cityName equals a city swaps that city for its flightCode, and
                // a city with no match keeps its name; for example, entries (A, A1) with departure
                // A and destination B give A1 and B.
                for (CtripCodeEntity ctripCodeEntity : ctripCode) {
                    String name = ctripCodeEntity.getCityName();
                    String code = ctripCodeEntity.getFlightCode();
                    if (depLocationCode.equals(name)) {
                        depLocationCode = code;
                    }
                    if (desLocationCode.equals(name)) {
                        desLocationCode = code;
                    }
                }
                MvLog.debug(TAG, "depLocationCode: " + depLocationCode
                        + " desLocationCode: "
                        + desLocationCode);
                // 携程已经安装执行深链逻辑
                if (isInstall) {
                    String deeplink = ctripEntity.getDeeplink();
                    String ticket = getTicket(depLocationCode, desLocationCode, time, deeplink);
                    jumpCtripLink(ctripEntity, ticket);
                } else {
                    String url = ctripEntity.getUrl();
                    String ticket = getTicket(depLocationCode, desLocationCode, time, url);
                    jumpCtripUrl(ticket);
                }
            }

            @Override
            public void fail() {
                MvLog.info(TAG, "request flight detail fail");
                invalidDepLocationAndDesLocation(ctripEntity, isInstall);
            }
        });
    }

    private void handleSceneUrl(CtripEntity ctripEntity, boolean isInstall) {
        // Looks up a single city, and only the first entry's sightCityId is used.
        CtripCodeHelper.getCtripCode(normalCity(ctripEntity.getCity()), null, new CtripCodeHelper.OnRequestCallback() {
            @Override
            public void response(List<CtripCodeEntity> ctripCode) {
                // 接口未返回数据则不处理
                if (ListUtils.isEmpty(ctripCode) || ctripCode.size() <= 0) {
                    return;
                }
                CtripCodeEntity CtripCodeEntity = ctripCode.get(0);
                String scene = CtripCodeEntity.getSightCityId();
                MvLog.debug(TAG, "scene: " + scene);
                // 携程已经安装执行深链逻辑
                if (isInstall) {
                    String deeplink = ctripEntity.getDeeplink();
                    String url = deeplink.replace(SCENE, scene);
                    jumpCtripLink(ctripEntity, url);
                } else {
                    String url = ctripEntity.getUrl();
                    String tickt = url.replace(SCENE, scene);
                    jumpCtripUrl(tickt);
                }
            }

            @Override
            public void fail() {
                MvLog.info(TAG, "request scene detail fail");
                // Falls back to the template with the DISTRICTID token removed.
                invalidScene(isInstall, ctripEntity);
            }
        });
    }

    /**
     * Shared fallback that fills both city placeholders with empty strings but keeps the requested
     * time, so a link is still launched.
     */
    private void invalidDepLocationAndDesLocation(CtripEntity entity, boolean isInstall) {
        String time = entity.getTime();
        if (isInstall) {
            jumpCtripLink(entity, getTicket(COMMON_SPACE, COMMON_SPACE, time, entity.getDeeplink()));
        } else {
            jumpCtripUrl(getTicket(COMMON_SPACE, COMMON_SPACE, time, entity.getUrl()));
        }
    }

    private void invalidScene(boolean isInstall, CtripEntity entity) {
        if (isInstall) {
            jumpCtripLink(entity, entity.getDeeplink().replace(SCENE, COMMON_SPACE));
        } else {
            jumpCtripUrl(entity.getUrl().replace(SCENE, COMMON_SPACE));
        }
    }

    /**
     * Looks up a single city and uses the first entry's hotelCityId; the date handling below is
     * the same as in invalidHotelCity.
     */
    private void handleHotelUrl(CtripEntity ctripEntity, boolean isInstall) {
        // 获取酒店的城市code
        CtripCodeHelper.getCtripCode(normalCity(ctripEntity.getCity()), null, new CtripCodeHelper.OnRequestCallback() {
            @Override
            public void response(List<CtripCodeEntity> ctripCode) {
                // 接口未返回数据则不处理
                if (ListUtils.isEmpty(ctripCode) || ctripCode.size() <= 0) {
                    return;
                }
                CtripCodeEntity CtripCodeEntity = ctripCode.get(0);
                String city = CtripCodeEntity.getHotelCityId();
                String start = ctripEntity.getStart();
                String end = ctripEntity.getEnd();
                // With both a start and an end date, days comes from getHotelDays; with no start,
                // check-in is today as yyyy-MM-dd and days stays "1"; with a start but no end,
                // days also stays "1".
                String days = HOTEL_DEFAULT_DAYS;
                if (start != null) {
                    if (end != null) {
                        days = getHotelDays(start, end);
                    }
                } else {
                    start = DateUtils.getDateToString(DateUtils.getCurTimeLong(), "yyyy-MM-dd");
                }
                String hotelName = ctripEntity.getHotelName();
                if (isInstall) {
                    // 携程已经安装执行深链逻辑
                    String deeplink = ctripEntity.getDeeplink();
                    String hotelUrl = deeplink.replace(HOTEL_CITY, city)
                            .replace(HOTEL_TIME, start)
                            .replace(HOTEL_DAYS, days);
                    // Handles the keyword after the other tokens, so the cut or substitution
                    // applies to the already-filled URL.
                    hotelUrl = handleHotKeyWord(hotelName, hotelUrl);
                    jumpCtripLink(ctripEntity, hotelUrl);
                } else {
                    String url = ctripEntity.getUrl();
                    String hotelUrl = url.replace(HOTEL_CITY, city)
                            .replace(HOTEL_TIME, start)
                            .replace(HOTEL_DAYS, days);
                    hotelUrl = handleHotKeyWord(hotelName, hotelUrl);
                    jumpCtripUrl(hotelUrl);
                }
            }

            @Override
            public void fail() {
                MvLog.info(TAG, "request hotel detail fail");
                invalidHotelCity(isInstall, ctripEntity);
            }
        });
    }

    /**
     * Fallback for a failed hotel lookup: same dates and keyword handling as the success path,
     * with the city token blanked.
     */
    private void invalidHotelCity(boolean isInstall, CtripEntity entity) {
        String hotelName = entity.getHotelName();
        String start = entity.getStart();
        String end = entity.getEnd();
        String days = HOTEL_DEFAULT_DAYS;
        if (start != null) {
            if (end != null) {
                days = getHotelDays(start, end);
            }
        } else {
            start = DateUtils.getDateToString(DateUtils.getCurTimeLong(), "yyyy-MM-dd");
        }
        if (isInstall) {
            String hotelUrl1 = entity.getDeeplink().replace(HOTEL_CITY, COMMON_SPACE)
                    .replace(HOTEL_TIME, start)
                    .replace(HOTEL_DAYS, days);
            jumpCtripLink(entity, handleHotKeyWord(hotelName, hotelUrl1));
        } else {
            String hotelUrl1 = entity.getUrl().replace(HOTEL_CITY, COMMON_SPACE)
                    .replace(HOTEL_TIME, start)
                    .replace(HOTEL_DAYS, days);
            jumpCtripUrl(handleHotKeyWord(hotelName, hotelUrl1));
        }
    }

    /**
     * Parses both dates as yyyy-MM-dd and turns DateUtils.getOffSetDay's result into the days
     * string.
     */
    private String getHotelDays(String startDay, String endDay) {
        return String.valueOf(DateUtils.getOffSetDay(DateUtils.getStringToDate(startDay, "yyyy-MM-dd"),
                DateUtils.getStringToDate(endDay, "yyyy-MM-dd")));
    }

    /**
     * With no hotel name, the URL is cut just before the first lowercase "hotkeyword", dropping
     * that parameter and everything after it; otherwise the uppercase "HOTKEYWORD" token is
     * replaced. For example, "p?c=1&hotkeyword=HOTKEYWORD" with a null name becomes "p?c=1&".
     */
    private String handleHotKeyWord(String hotelName, String url) {
        if (hotelName == null) {
            int index = url.indexOf("hotkeyword");
            return url.substring(0, index);
        }
        return url.replace("HOTKEYWORD", hotelName);
    }

    /**
     * 直接加载携程的网页
     *
     * @param url 携程网页的url
     */
    public void ctripWebUrl(String url) {
        // A null or empty URL reports PARAMETER_INVALID, speaks the can't-execute text and raises
        // a fault event without launching.
        if (TextUtils.isEmpty(url)) {
            MvLog.error(TAG, "url is error");
            CommonOperationReport.setDialogResult(PARAMETER_INVALID);
            displayAndSpeakRobotContent(IAssistantConfig.getInstance()
                    .getAppContext()
                    .getString(R.string.can_not_execute_text));
            FaultEventReportAbility.getInstance()
                    .reportCommandExecuteError(300001, "url is error");
            return;
        }
        Uri destination = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, destination);
        intent.putExtra("create_new_tab", true);
        // NEW_TASK is required because the launch uses the application context; CLEAR_TASK clears
        // the target's existing task before the view starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Removes every "市" character and trims the result, so " X市 " becomes "X"; null becomes the
     * empty string.
     */
    private String normalCity(String city) {
        if (city != null) {
            Pattern pattern = Pattern.compile("市");
            Matcher matcher = pattern.matcher(city);
            city = matcher.replaceAll("");
            city = city.trim();
        } else {
            city = "";
        }
        return city;
    }

    /**
     * 启动Activity
     *
     * @param intent intent
     */
    private void startActivity(Intent intent) {
        // A failed launch is only logged and spoken here; it sets no dialog result and raises no
        // fault event.
        Context context = IAssistantConfig.getInstance().getAppContext();
        try {
            // Both values are set only after the launch returns. When the launch throws, the catch
            // blocks log and speak the can't-execute text instead.
            context.startActivity(intent);
            CommonOperationReport.setDialogResult("1");
            CommonOperationReport.setExitType("1");
        } catch (ActivityNotFoundException exception) {
            MvLog.error(TAG, "activity is not found");
            displayAndSpeakRobotContent(context.getString(R.string.can_not_execute_text));
        } catch (SecurityException e) {
            MvLog.error(TAG, "not have the permission for the app");
            displayAndSpeakRobotContent(context.getString(R.string.can_not_execute_text));
        }
    }
}
