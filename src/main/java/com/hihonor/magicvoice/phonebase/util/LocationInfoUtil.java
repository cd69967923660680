/*
 * Turns comma-separated location text into a LocationInfoBean and trims coordinate strings to
 * three decimal places. Longitude comes first and latitude second; province, city and district sit
 * at indexes 3 to 5 when present. When any of those three is empty, the bean is filled in place by
 * a reverse Geocoder lookup. That lookup runs on the shared thread pool, and the caller waits at
 * most 500 ms for it. getMyLocation does no parsing and hands off to the platform location state.
 */
package com.hihonor.magicvoice.phonebase.util;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.common.log.MvLog;
import com.hihonor.magicvoice.phonebase.bean.common.LocationInfoBean;
import com.hihonor.magicvoice.phonebase.report.CommonOperationReport;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 位置信息工具类
 *
 **/
public class LocationInfoUtil {
    private static final String TAG = "LocationInfoUtil";

    private static final String COMMA = ",";

    // 用于存放地址的数组里包含2个元素，表示仅经纬度
    private static final int LNG_AND_LAT_EXIST_SIZE = 2;

    // 用于存放地址的数组里包含6个元素，表示全量地址(经纬度，精度，省，市，地区)
    private static final int LOCATION_EXIST_SIZE = 6;

    // 用于存放地址的数组里的省所在的index
    private static final int PROVINCE = 3;

    // 用于存放地址的数组里的市所在的index
    private static final int CITY = 4;

    // 用于存放地址的数组里的地区所在的index
    private static final int DISTRICT = 5;

    // 经度
    private static final int LONGITUDE = 0;

    // 纬度
    private static final int LATITUDE = 1;

    // 经纬度保留的小数位数
    private static final int PRECISION = 3;

    // 处理地址查询超时上限
    private static final int QUERY_TIMEOUT = 500;

    /**
     * Static helpers only, so no instances are created.
     */
    private LocationInfoUtil() { }

    /**
     * 获取当前位置信息
     */
    public static Optional<LocationInfoBean> getMyLocation() {
        MvLog.info(TAG, "getMyLocation");
        return PlatformAppMgr.State.LOCATION.getLocationSync();
    }

    /**
     * 将位置服务返回的文本形式的位置信息转为LocationInfoBean对象
     * @param locationInfo 位置信息，经纬度与其他位置信息由英文逗号分割
     * @return 位置信息对象，格式错误时为空
     */
    public static Optional<LocationInfoBean> convertMyLocationInfo(String locationInfo) {
        MvLog.info(TAG, "convertMyLocationInfo");
        // Null or empty text keeps this zero-length array, so it fails the size check below and
        // yields an empty Optional.
        String[] address = new String[0];
        if (!TextUtils.isEmpty(locationInfo)) {
            address = locationInfo.split(COMMA);
        }
        // String.split drops trailing empty fields. So "116.4,39.9" and "116.4,39.9,,,," both give
        // length 2 and keep only coordinates, while "116.4" gives length 1 and is rejected.
        if (address.length < LNG_AND_LAT_EXIST_SIZE) {
            MvLog.error(TAG, "locationInfo is error");
            CommonOperationReport.chipsGetLoctionReport("0");
            return Optional.empty();
        }
        LocationInfoBean locationInfoBean = new LocationInfoBean();
        String longitude = address[LONGITUDE];
        String latitude = address[LATITUDE];
        locationInfoBean.setLatitude(latitude);
        locationInfoBean.setLongitude(longitude);
        String province = "";
        String city = "";
        String district = "";
        // Texts with 3 to 5 fields are handled like 2-field texts, and index 2 is never read.
        if (address.length >= LOCATION_EXIST_SIZE) {
            province = address[PROVINCE];
            city = address[CITY];
            district = address[DISTRICT];
        }
        locationInfoBean.setProvince(province);
        locationInfoBean.setCity(city);
        locationInfoBean.setDistrict(district);
        // The lookup runs when any one of the three parts is empty. Whatever it finds or fails to
        // find, a bean holding the coordinates is still returned.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)
                || TextUtils.isEmpty(district)) {
            getLocationInfoByGeocoder(latitude, longitude, locationInfoBean);
        }
        return Optional.of(locationInfoBean);
    }

    /**
     * Fills only the empty region fields of the bean it is given and returns nothing. Every
     * failure is logged, and the bean is left as it was.
     */
    private static void getLocationInfoByGeocoder(String lat,
                                                  String lon,
                                                  LocationInfoBean locationInfoBean) {
        try {
            // Running getFromLocation as a pool task lets the caller bound its blocking call with
            // a timeout. The arguments are passed latitude first.
            final Future<List<Address>> future = PlatformAppMgr.Tools.THREAD_POOL.submit(() -> {
                Geocoder geocoder = new Geocoder(IAssistantConfig.getInstance().getAppContext(), Locale.getDefault());
                // At most one result is requested. Coordinates that do not parse become 0.0
                // through strToDouble.
                return geocoder.getFromLocation(strToDouble(lat), strToDouble(lon), 1);
            }, "Geocoder");
            // Throws TimeoutException after 500 ms, which the catch below only logs.
            final List<Address> addresses = future.get(QUERY_TIMEOUT, TimeUnit.MILLISECONDS);
            if (addresses == null || addresses.isEmpty()) {
                MvLog.warn(TAG, "getLocationInfoByGeocoder is empty");
                return;
            }
            // Only empty fields are replaced, so parts read from the text take precedence over the
            // first address's admin area, locality and sub-locality.
            if (TextUtils.isEmpty(locationInfoBean.getProvince())) {
                locationInfoBean.setProvince(addresses.get(0).getAdminArea());
            }
            if (TextUtils.isEmpty(locationInfoBean.getCity())) {
                locationInfoBean.setCity(addresses.get(0).getLocality());
            }
            if (TextUtils.isEmpty(locationInfoBean.getDistrict())) {
                locationInfoBean.setDistrict(addresses.get(0).getSubLocality());
            }
            MvLog.info(TAG, "getLocationInfoByGeocoder success");

        } catch (InterruptedException | TimeoutException e) {
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag that future.get cleared, so the calling thread still
                // sees the interruption.
                Thread.currentThread().interrupt();
            }
            MvLog.error(TAG, "Geocoder timout");
        } catch (ExecutionException | IllegalArgumentException e) {
            MvLog.error(TAG, "getMyLocationAdress error");
        }
    }

    /**
     * Returns 0.0 for text that is not a number, so a bad coordinate is looked up as zero instead
     * of aborting.
     */
    private static double strToDouble(String value) {
        double result = 0L;
        try{
            result = Double.parseDouble(value);
        }catch(NumberFormatException ex) {
            MvLog.error(TAG, "NumberFormatException error");
        }
        return result;
    }

    /**
     * 地址格式转换
     *
     * @param location 经纬度
     * @return 位置信息对象，格式错误时为null
     */
    public static LocationInfoBean convertLocationInfoToBean(String location) {
        // Uses the same split and two-field rule as convertMyLocationInfo. It returns null instead
        // of an empty Optional, sends no report, does no geocoding and fills only the coordinates.
        String[] address = new String[0];
        if (!TextUtils.isEmpty(location)) {
            address = location.split(COMMA);
        }
        if (address.length < LNG_AND_LAT_EXIST_SIZE) {
            MvLog.error(TAG, "locationInfo is error");
            return null;
        }
        LocationInfoBean locationInfoBean = new LocationInfoBean();
        String longitude = address[LONGITUDE]; // 经度
        String latitude = address[LATITUDE]; // 纬度

        // Each coordinate is truncated, not rounded. For example, "116.397428" becomes "116.397".
        locationInfoBean.setLongitude(convertLocationString(longitude));
        locationInfoBean.setLatitude(convertLocationString(latitude));
        return locationInfoBean;
    }

    /**
     * Keeps at most three digits after the first dot. For "116.397428", dot = 3 and index = 7; the
     * length 10 is greater than 7, so substring(0, 7) = "116.397". Text such as "116.39" or text
     * with no dot comes back unchanged, and null or empty text is returned as is.
     */
    public static String convertLocationString(String locationString) {
        MvLog.info(TAG, "before ,locationString=");
        if (TextUtils.isEmpty(locationString)) {
            return locationString;
        }
        String result = locationString;

        try {
            int dot = locationString.indexOf(".");
            int index = dot + PRECISION + 1;
            if (dot >= 0 && locationString.length() > index) {
                result = locationString.substring(0, index);
            }
        } catch (Exception e) {
            // Any failure while cutting falls back to the untouched input.
            result = locationString;
        }
        MvLog.info(TAG, "after ,result=");
        return result;
    }
}
