package com.hihonor.magicvoice.voiceui.setting.feedback;

import java.util.List;

/**
 * Feedback upload: operationInfo.events[] = {header, payload: {endpoint: {device, language,
 * sysLocale}, feedback: {type, content, datetime, timestamp}}}. Serialised with Gson.
 */
public class FeedbackEntity {
    private OperationInfo operationInfo;

    public OperationInfo getOperationInfo() {
        return operationInfo;
    }

    public void setOperationInfo(OperationInfo operationInfo) {
        this.operationInfo = operationInfo;
    }

    /**
     * OperationInfo part of the feedback upload.
     */
    public static class OperationInfo {
        private List<EventsBean> events;

        public List<EventsBean> getEvents() {
            return events;
        }

        public void setEvents(List<EventsBean> events) {
            this.events = events;
        }

    }

    /**
     * EventsBean part of the feedback upload.
     */
    public static class EventsBean {
        private HeaderBean header;

        private PayloadBean payload;

        public HeaderBean getHeader() {
            return header;
        }

        public void setHeader(HeaderBean header) {
            this.header = header;
        }

        public PayloadBean getPayload() {
            return payload;
        }

        public void setPayload(PayloadBean payload) {
            this.payload = payload;
        }

        /**
         * PayloadBean part of the feedback upload.
         */
        public static class PayloadBean {
            private InquiryEndpoint endpoint;

            private FeedbackBean feedback;

            public InquiryEndpoint getEndpoint() {
                return endpoint;
            }

            public void setEndpoint(InquiryEndpoint endpoint) {
                this.endpoint = endpoint;
            }

            public FeedbackBean getFeedback() {
                return feedback;
            }

            public void setFeedback(FeedbackBean feedback) {
                this.feedback = feedback;
            }

            /**
             * InquiryEndpoint part of the feedback upload.
             */
            public static class InquiryEndpoint {
                private InquiryDevice device;

                private String language;

                private String sysLocale;

                public InquiryDevice getDevice() {
                    return device;
                }

                public void setDevice(InquiryDevice device) {
                    this.device = device;
                }

                public String getLanguage() {
                    return language;
                }

                public void setLanguage(String language) {
                    this.language = language;
                }

                public String getSysLocale() {
                    return sysLocale;
                }

                public void setSysLocale(String sysLocale) {
                    this.sysLocale = sysLocale;
                }

                /**
                 * InquiryDevice part of the feedback upload.
                 */
                public static class InquiryDevice {
                    private String deviceId;

                    private String brand;

                    private String deviceType;

                    private String phoneType;

                    private String osVer;

                    private String romVer;

                    private String prdVer;

                    public String getDeviceId() {
                        return deviceId;
                    }

                    public void setDeviceId(String deviceId) {
                        this.deviceId = deviceId;
                    }

                    public String getBrand() {
                        return brand;
                    }

                    public void setBrand(String brand) {
                        this.brand = brand;
                    }

                    public String getDeviceType() {
                        return deviceType;
                    }

                    public void setDeviceType(String deviceType) {
                        this.deviceType = deviceType;
                    }

                    public String getPhoneType() {
                        return phoneType;
                    }

                    public void setPhoneType(String phoneType) {
                        this.phoneType = phoneType;
                    }

                    public String getOsVer() {
                        return osVer;
                    }

                    public void setOsVer(String osVer) {
                        this.osVer = osVer;
                    }

                    public String getRomVer() {
                        return romVer;
                    }

                    public void setRomVer(String romVer) {
                        this.romVer = romVer;
                    }

                    public String getPrdVer() {
                        return prdVer;
                    }

                    public void setPrdVer(String prdVer) {
                        this.prdVer = prdVer;
                    }

                }
            }

            /**
             * FeedbackBean part of the feedback upload.
             */
            public static class FeedbackBean {
                private String type;

                private String content;

                private String datetime;

                private String timestamp;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getDatetime() {
                    return datetime;
                }

                public void setDatetime(String datetime) {
                    this.datetime = datetime;
                }

                public String getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(String timestamp) {
                    this.timestamp = timestamp;
                }

            }
        }
    }
}
