/*
 * Describes a route query as a Payload subclass: destination and departure PoiInfoBean values, a
 * package name, a traffic type, a query type, ResponseBean replies, and flags for going to or from
 * home or company. Gson writes the four flags under toHome, toCompany, fromHome and fromCompany
 * rather than under the is-prefixed field names.
 */
package com.hihonor.magicvoice.phoneaction.payload.navigation;

import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.List;

public class RouteQueryBean extends Payload {

    private PoiInfoBean destination;
    private PoiInfoBean depLocation;
    private String packageName;
    /**
     * Unlike the other fields, trafficType starts as the string "0" and queryType as 0, so an
     * object built through its no-arg constructor keeps these values for any field that is never
     * set.
     */
    private String trafficType = "0";
    private int queryType = 0;
    private List<ResponseBean> responses;

    @SerializedName("toHome")
    private boolean isToHome;
    @SerializedName("toCompany")
    private boolean isToCompany;
    @SerializedName("fromHome")
    private boolean isFromHome;
    @SerializedName("fromCompany")
    private boolean isFromCompany;

    public PoiInfoBean getDestination() {
        return destination;
    }

    public void setDestination(PoiInfoBean destination) {
        this.destination = destination;
    }

    public PoiInfoBean getDepLocation() {
        return depLocation;
    }

    public void setDepLocation(PoiInfoBean depLocation) {
        this.depLocation = depLocation;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTrafficType() {
        return trafficType;
    }

    public void setTrafficType(String trafficType) {
        this.trafficType = trafficType;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public List<ResponseBean> getResponses() {
        return responses;
    }

    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
    }

    public boolean isToHome() {
        return isToHome;
    }

    public void setToHome(boolean toHome) {
        isToHome = toHome;
    }

    public boolean isToCompany() {
        return isToCompany;
    }

    public void setToCompany(boolean toCompany) {
        isToCompany = toCompany;
    }

    public boolean isFromHome() {
        return isFromHome;
    }

    public void setFromHome(boolean fromHome) {
        isFromHome = fromHome;
    }

    public boolean isFromCompany() {
        return isFromCompany;
    }

    public void setFromCompany(boolean fromCompany) {
        isFromCompany = fromCompany;
    }
}
