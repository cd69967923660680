/*
 * Describes a navigation request as a Payload subclass: departure and destination PoiInfoBean
 * values, an ordered list of midway points, a package name, a traffic type string, isHome and
 * isCompany flags, pass-by-home and pass-by-company flags, and ResponseBean replies. Under Gson
 * the midway list uses the JSON key midway and the pass-by flags use passByHome and passByCompany,
 * while the other fields keep their Java names as keys.
 */
package com.hihonor.magicvoice.phoneaction.payload.navigation;

import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.List;

public class NavigationToBean extends Payload {
    private PoiInfoBean depLocation;
    private PoiInfoBean destination;
    /**
     * The JSON key is midway, not midwayList, so the field can be renamed freely but changing the
     * annotation value changes the wire format.
     */
    @SerializedName(value = "midway")
    private List<PoiInfoBean> midwayList;
    private String packageName;
    private String trafficType;
    /**
     * Unlike the pass-by flags, isHome and isCompany carry no SerializedName, so Gson uses isHome
     * and isCompany as JSON keys even though the setters are named setHome and setCompany.
     */
    private boolean isHome;
    private boolean isCompany;
    private List<ResponseBean> responses;

    // 途经家/途经公司
    @SerializedName("passByHome")
    private boolean isPassByHome;
    @SerializedName("passByCompany")
    private boolean isPassByCompany;

    public PoiInfoBean getDepLocation() {
        return depLocation;
    }

    public void setDepLocation(PoiInfoBean depLocation) {
        this.depLocation = depLocation;
    }

    public PoiInfoBean getDestination() {
        return destination;
    }

    public void setDestination(PoiInfoBean destination) {
        this.destination = destination;
    }

    public List<PoiInfoBean> getMidwayList() {
        return midwayList;
    }

    public void setMidwayList(List<PoiInfoBean> midwayList) {
        this.midwayList = midwayList;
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

    public boolean isHome() {
        return isHome;
    }

    public void setHome(boolean home) {
        isHome = home;
    }

    public boolean isCompany() {
        return isCompany;
    }

    public void setCompany(boolean company) {
        isCompany = company;
    }

    public List<ResponseBean> getResponses() {
        return responses;
    }

    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
    }

    public boolean isPassByHome() {
        return isPassByHome;
    }

    public void setPassByHome(boolean passByHome) {
        this.isPassByHome = passByHome;
    }

    public boolean isPassByCompany() {
        return isPassByCompany;
    }

    public void setPassByCompany(boolean passByCompany) {
        this.isPassByCompany = passByCompany;
    }
}
