/*
 * Pairs a location request, which carries a precision string, with the nested GpsInfoUpload that
 * carries the answer. The answer holds longitude and latitude as strings, a coordinate system, and
 * an error code.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * GpsInfoRequest实体。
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
     * GpsInfoUpload实体。
     */
    public static class GpsInfoUpload {
        private String longitude;
        private String latitude;
        /**
         * Fixed at WGS84 for instances built by the constructor, which does not set it; no setter
         * exists.
         */
        private String locationSystem = "WGS84";
        /**
         * errorCode：0--成功，1--无权限，2--无实时定位，3--其他。
         */
        private int errorCode;

        /**
         * There is no no-argument constructor, so code creates instances through this one with all
         * three values.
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
