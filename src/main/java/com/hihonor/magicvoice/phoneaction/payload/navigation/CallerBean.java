/*
 * Builds a record of caller fields plus a nested BaiDuMapInfo that has setters but no getters, so
 * its content is read through Gson serialization or toString. Gson writes the nested object under
 * the key map_info, and toString mirrors that layout with single-quoted values, for example
 * {pb='x', ..., map_info={app='y', ...}}.
 */
package com.hihonor.magicvoice.phoneaction.payload.navigation;

import com.google.gson.annotations.SerializedName;

public class CallerBean {
    private String pb;
    private String mb;
    private String os;
    private String pcn;
    private String ver;
    private String ctm;
    @SerializedName("map_info")
    private BaiDuMapInfo mapInfo;

    public void setPb(String pb) {
        this.pb = pb;
    }

    public void setMb(String mb) {
        this.mb = mb;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPcn(String pcn) {
        this.pcn = pcn;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setCtm(String ctm) {
        this.ctm = ctm;
    }

    public void setBaiDuMapInfo(BaiDuMapInfo mapInfo) {
        this.mapInfo = mapInfo;
    }

    /**
     * Concatenates the String fields in declaration order; a null String prints as null inside its
     * quotes.
     */
    @Override
    public String toString() {
        return "{"
            + "pb='" + pb + '\''
            + ", mb='" + mb + '\''
            + ", os='" + os + '\''
            + ", pcn='" + pcn + '\''
            + ", ver='" + ver + '\''
            + ", ctm='" + ctm + '\''
            + ", map_info=" + mapInfo.toString()
            + '}';
    }

    /**
     * Has no setters, so its four values come from the constructor.
     */
    public static class BaiDuMapInfo {
        private String app;
        private int processState;
        private int versionCode;
        private String versionName;

        public BaiDuMapInfo(String app, int processState, int versionCode, String versionName) {
            this.app = app;
            this.processState = processState;
            this.versionCode = versionCode;
            this.versionName = versionName;
        }

        /**
         * The int fields are quoted as well, so a processState of 1 prints as processState='1'.
         */
        @Override
        public String toString() {
            return "{"
                + "app='" + app + '\''
                + ", processState='" + processState + '\''
                + ", versionCode='" + versionCode + '\''
                + ", versionName='" + versionName + '\''
                + '}';
        }
    }
}
