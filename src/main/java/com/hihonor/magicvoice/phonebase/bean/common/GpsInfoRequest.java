/*
 * Request payload that carries a precision value. The nested GpsInfoUpload holds the reported
 * position as longitude and latitude strings, a coordinate system fixed at "WGS84", and an error
 * code.
 */
package com.hihonor.magicvoice.phonebase.bean.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Gps信息请求类
 *
 */

public class GpsInfoRequest extends Payload {
    private String precision;

    public String getPrecision() {
        return precision;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    /**
     * Gps信息上报对象
     */
    public static class GpsInfoUpload {
        private String longitude;

        private String latitude;

        /**
         * There is no setter and the constructor never changes it, so every upload reports WGS84.
         */
        private String locationSystem = "WGS84";

        private int errorCode;

        /**
         * The coordinates are stored as the strings passed in, with no parsing or range check.
         */
        public GpsInfoUpload(String longitude, String latitude, int errorCode) {
            this.longitude = longitude;
            this.latitude = latitude;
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
