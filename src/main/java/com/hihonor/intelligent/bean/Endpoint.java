package com.hihonor.intelligent.bean;

/**
 * The device and locale a cloud request comes from, sent as the request's "endpoint".
 */
public class Endpoint {
    private String timeZone;

    private String countryCode;

    private String locale;

    private String localTime;

    private Device device;

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLocalTime() {
        return localTime;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * The device: its base facts and what it presents.
     */
    public static class Device {
        private Base base;

        private Presentation presentation;

        public Base getBase() {
            return base;
        }

        public void setBase(Base base) {
            this.base = base;
        }

        public Presentation getPresentation() {
            return presentation;
        }

        public void setPresentation(Presentation presentation) {
            this.presentation = presentation;
        }

        /**
         * App and system versions and the device's identity.
         */
        public static class Base {
            private String appVersion;

            private String sysVersion;

            private String deviceType;

            private String deviceId;

            private String deviceModel;

            private String brand;

            public String getAppVersion() {
                return appVersion;
            }

            public void setAppVersion(String appVersion) {
                this.appVersion = appVersion;
            }

            public String getSysVersion() {
                return sysVersion;
            }

            public void setSysVersion(String sysVersion) {
                this.sysVersion = sysVersion;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public String getBrand() {
                return brand;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }
        }

        /**
         * Where the device is and its developer options.
         */
        public static class Presentation {
            private Location location;

            private DeveloperOption developerOption;

            public Location getLocation() {
                return location;
            }

            public void setLocation(Location location) {
                this.location = location;
            }

            public DeveloperOption getDeveloperOption() {
                return developerOption;
            }

            public void setDeveloperOption(DeveloperOption developerOption) {
                this.developerOption = developerOption;
            }

            /**
             * Location of the device; sent empty.
             */
            public static class Location {
            }
        }

        /**
         * Developer options of the device; sent empty.
         */
        public static class DeveloperOption {
        }
    }
}
