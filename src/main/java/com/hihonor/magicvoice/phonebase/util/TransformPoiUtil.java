/*
 * Converts map coordinates between the BD09, GCJ02 and WGS84 systems named in its constants.
 * bdToGcj and gcjToBd form a matched pair: each moves the point by a fixed offset and perturbs its
 * polar radius and angle with small sine and cosine terms, in opposite directions. wgsToGcj and
 * gcjToWgs share tansPoi, which leaves points outside a longitude/latitude box unchanged. Inside
 * the box it adds or subtracts an offset built from transformLat and transformLng and scaled by
 * the ellipsoid constants. Every conversion returns a {longitude, latitude} array.
 */
package com.hihonor.magicvoice.phonebase.util;

import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TransformPoiUtil {

    /**
     * Offsets and perturbation amplitudes for the BD09/GCJ02 pair; bdToGcj subtracts the offsets
     * and gcjToBd adds them.
     */
    private static final double LON_GAP_BD09_AND_GCJ02 = 0.0065;
    private static final double LAT_GAP_BD09_AND_GCJ02 = 0.006;
    private static final double PARAM1_BD09_AND_GCJ02 = 0.00002;
    private static final double PARAM2_BD09_AND_GCJ02 = 0.000003;
    private static final double PI = Math.PI;
    private static final double ONE_HUNDRED_FIFTY = 150.0;
    private static final double ONE_HUNDRED_SIXTY = 160.0;
    private static final double THREE_HUNDRED_TWENTY = 320.0;
    private static final double THREE_HUNDRED = 300.0;
    private static final double THIRTY = 30.0;
    private static final double NINUS_ONE_HUNDRED = -100.0;
    private static final double FOURTY = 40.0;
    /**
     * Origin for the WGS84/GCJ02 offset polynomials: inputs are shifted by (105, 35) degrees
     * before transformLat and transformLng are applied.
     */
    private static final double LON_GAP_WGS84_AND_GCJ02 = 105.0;
    private static final double LAT_GAP_WGS84_AND_GCJ02 = 35.0;
    /**
     * Ellipsoid semi-major axis and eccentricity squared, used in tansPoi to turn the offsets into
     * degree deltas.
     */
    private static final double EARTH_RADIUS = 6378245.0;
    private static final double ECCENTRICITY_SQUARED = 0.00669342162296594323;
    /**
     * Initialised after PI in textual order, so getXePi can read it. The value is PI * 3000 / 180,
     * about 52.36.
     */
    private static final double X_PI = getXePi();
    private static final double TWENTY = 20.0;
    private static final double TWELVE = 12.0;
    private static final double SIX = 6.0;
    private static final double TWO = 2.0;
    private static final double THREE = 3.0;
    private static final double ZERO_POINT_TWO = 0.2;
    private static final double ZERO_POINT_ONE = 0.1;
    private static final double SEMICIRCULAR_DEGREE = 180.0;
    /**
     * Bounding box used by isOutOfChina.
     */
    private static final double CHINA_LON_MIN = 72.004;
    private static final double CHINA_LON_MAX = 137.8347;
    private static final double CHINA_LAT_MIN = 0.8293;
    private static final double CHINA_LAT_MAX = 55.8271;

    private static double getXePi() {
        BigDecimal pi = new BigDecimal(PI);
        BigDecimal param1 = new BigDecimal("3000.0");
        BigDecimal param2 = new BigDecimal("180.0");
        // The division keeps the scale of the exact BigDecimal form of PI, so CEILING rounds only
        // far below double precision.
        return pi.multiply(param1).divide(param2, RoundingMode.CEILING).doubleValue();
    }

    private TransformPoiUtil() {
    }

    /**
     * 百度高德互转
     *
     * @param lng 经度
     * @param lat 纬度
     * @return 结果
     */
    public static double[] bdToGcj(String lng, String lat) {
        // Double.parseDouble throws NumberFormatException for text that is not a number and
        // NullPointerException for null.
        double dLng = Double.parseDouble(lng);
        double dLat = Double.parseDouble(lat);

        double x = dLng - LON_GAP_BD09_AND_GCJ02;
        double y = dLat - LAT_GAP_BD09_AND_GCJ02;

        // Polar form of the shifted point. The radius shrinks by up to 0.00002 and the angle by up
        // to 0.000003 radians, driven by y and x multiplied by X_PI.
        double z = sqrt(x * x + y * y) - sin(y * X_PI) * PARAM1_BD09_AND_GCJ02;
        double theta = atan2(y, x) - cos(x * X_PI) * PARAM2_BD09_AND_GCJ02;

        double gcjLng = cos(theta) * z;
        double gcjLat = sin(theta) * z;

        return new double[]{gcjLng, gcjLat};
    }

    /**
     * 高德百度互转
     *
     * @param lng 经度
     * @param lat 纬度
     * @return 结果
     */
    public static double[] gcjToBd(String lng, String lat) {
        double dLng = Double.parseDouble(lng);
        double dLat = Double.parseDouble(lat);

        // No offset is removed first. The perturbation is added to the radius and angle, and the
        // BD09 offset is added afterwards, which reverses the steps of bdToGcj.
        double z = sqrt(dLng * dLng + dLat * dLat) + sin(dLat * X_PI) * PARAM1_BD09_AND_GCJ02;
        double theta = atan2(dLat, dLng) + cos(dLng * X_PI) * PARAM2_BD09_AND_GCJ02;

        double gcjLng = cos(theta) * z + LON_GAP_BD09_AND_GCJ02;
        double gcjLat = sin(theta) * z + LAT_GAP_BD09_AND_GCJ02;

        return new double[]{gcjLng, gcjLat};
    }

    /**
     * 国际标准WGS-84转国测局GCJ-02
     *
     * @param lng 经度
     * @param lat 纬度
     * @return 结果
     */
    public static double[] wgsToGcj(double lng, double lat) {
        return tansPoi("wgsToGcj", lng, lat);
    }

    private static double[] tansPoi(String trans, double lng, double lat) {
        // Points outside the box come back unchanged in both directions, e.g. (139.7, 35.7), since
        // 139.7 > 137.8347.
        if (isOutOfChina(lng, lat)) {
            return new double[]{lng, lat};
        }
        double ddLng = lng - LON_GAP_WGS84_AND_GCJ02;
        double ddLat = lat - LAT_GAP_WGS84_AND_GCJ02;

        double transLat = transformLat(ddLng, ddLat);
        double transLon = transformLng(ddLng, ddLat);

        double radLat = lat / SEMICIRCULAR_DEGREE * PI;
        double magic = sin(radLat);
        // magic is 1 − e²·sin²(lat). For lat 39.9 the sine is about 0.641, so magic is about
        // 0.99725.
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
        double sqrtMagic = sqrt(magic);

        // Offsets are turned into degrees by dividing by the arc length of one radian: the
        // parallel's radius for longitude, and the meridian's radius of curvature for latitude.
        double deltaLng = (transLon * SEMICIRCULAR_DEGREE) /
                (EARTH_RADIUS / sqrtMagic * cos(radLat) * PI);
        double deltaLat = (transLat * SEMICIRCULAR_DEGREE) /
                ((EARTH_RADIUS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * PI);

        double mgLng = lng + deltaLng;
        double mgLat = lat + deltaLat;

        // Any trans value other than "wgsToGcj" takes the reverse branch.
        if (TextUtils.equals(trans, "wgsToGcj")) {
            return new double[]{mgLng, mgLat};
        }
        // The reverse branch mirrors the forward shift about the input, so p + d becomes p − d.
        // Here d is computed at the given GCJ02 point rather than at the WGS84 point being sought,
        // so the result is an approximation.
        return new double[]{TWO * lng - mgLng, TWO * lat - mgLat};
    }

    /**
     * GCJ-02高德坐标系转WGS84国际坐标系
     *
     * @param lng 经度
     * @param lat 纬度
     * @return 返回结果
     */
    public static double[] gcjToWgs(double lng, double lat) {
        return tansPoi("gcjToWgs", lng, lat);
    }

    /**
     * 纬度转换
     *
     * @param lng 经度
     * @param lat 纬度
     * @return 结果
     */
    public static double transformLat(double lng, double lat) {
        // Expects lng and lat already shifted by (105, 35). The last two sine groups use lat,
        // whereas transformLng uses lng throughout.
        return NINUS_ONE_HUNDRED + TWO * lng + THREE * lat + ZERO_POINT_TWO * lat * lat +
                ZERO_POINT_ONE * lng * lat + ZERO_POINT_TWO * sqrt(abs(lng)) +
                (TWENTY * sin(SIX * lng * PI) + TWENTY * sin(TWO * lng * PI)) *
                        TWO / THREE + (TWENTY * sin(lat * PI) + FOURTY * sin(
                lat / THREE * PI)) * TWO / THREE + (ONE_HUNDRED_SIXTY *
                sin(lat / TWELVE * PI) + THREE_HUNDRED_TWENTY *
                sin(lat / THIRTY * PI)) * TWO / THREE;
    }

    /**
     * 经度转换
     *
     * @param lng 经度
     * @param lat 纬度
     * @return 结果
     */
    public static double transformLng(double lng, double lat) {
        return lng + THREE_HUNDRED + lat * TWO + ZERO_POINT_ONE * lng *
                lng + ZERO_POINT_ONE * lng * lat + ZERO_POINT_ONE *
                sqrt(abs(lng)) + (TWENTY * sin(SIX * lng * PI) +
                TWENTY * sin(TWO * lng * PI)) * TWO / THREE +
                (TWENTY * sin(lng * PI) + FOURTY * sin(lng / THREE * PI)) *
                        TWO / THREE + (ONE_HUNDRED_FIFTY * sin(lng / TWELVE * PI) +
                THREE_HUNDRED * sin(lng / THIRTY * PI)) * TWO / THREE;
    }

    /**
     * 是否在中国范围外
     *
     * @param lng 经度
     * @param lat 纬度
     * @return true/false
     */
    public static boolean isOutOfChina(double lng, double lat) {
        // All comparisons are strict, so a point exactly on a limit, such as lng 72.004, counts as
        // inside.
        return lng < CHINA_LON_MIN || lng > CHINA_LON_MAX || lat < CHINA_LAT_MIN ||
                lat > CHINA_LAT_MAX;
    }
}
