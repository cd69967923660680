/*
 * A Payload for a GPS info request that holds a precision string. It also contains the nested
 * GpsInfoUpload value, which carries longitude, latitude, a coordinate-system name and an error
 * code. GpsInfoUpload has no setters, so its values are fixed at construction.
 */
package com.dorbebex.hiassistant.platform.commonaction.payload.geoinformation;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * 获取gps信息的请求
 */
public class GpsInfoRequest extends Payload {
    // 经纬度点精确到小数点后2位
    public static final int LAN_LAT_PRECISION = 2;

    /**
     * Kept as a String, while LAN_LAT_PRECISION is an int, so callers convert between the two.
     */
    private String precision;

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    /**
     * GpsInfoUpload
     */
    public static class GpsInfoUpload {
        // 经度
        private String longitude;
        // 纬度
        private String latitude;
        //定位方式
        private String locationSystem = "WGS84";
        // 定位返回码
        private int errorCode;

        /**
         * Arguments come longitude first, then latitude. locationSystem is not a parameter and
         * always stays "WGS84".
         */
        public GpsInfoUpload(String lon, String lat, int errorCode) {
            this.longitude = lon;
            this.latitude = lat;
            this.errorCode = errorCode;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLocationSystem() {
            return locationSystem;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
