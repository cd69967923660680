/*
 * Holds the content of a redirected query as a Payload subclass: the query text, departure and
 * destination as plain strings, a taxi type, and four flags for going to or from home or company.
 * Gson reads and writes the flags under toHome, toCompany, fromHome and fromCompany, while the
 * accessors keep the is prefix. Unlike RouteQueryBean, the locations here are strings rather than
 * PoiInfoBean values.
 */
package com.hihonor.magicvoice.phoneaction.payload.navigation;

import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class RedirectData extends Payload {
    private String query;
    private String depLocation;
    private String desLocation;
    /**
     * Has no default, so a taxiType that is never set stays null, unlike trafficType in
     * RouteQueryBean, which starts as "0".
     */
    private String taxiType;

    @SerializedName("toHome")
    private boolean isToHome;
    @SerializedName("toCompany")
    private boolean isToCompany;
    @SerializedName("fromHome")
    private boolean isFromHome;
    @SerializedName("fromCompany")
    private boolean isFromCompany;


    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getDepLocation() {
        return depLocation;
    }

    public void setDepLocation(String depLocation) {
        this.depLocation = depLocation;
    }

    public String getDesLocation() {
        return desLocation;
    }

    public void setDesLocation(String desLocation) {
        this.desLocation = desLocation;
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

    public String getTaxiType() {
        return taxiType;
    }

    public void setTaxiType(String taxiType) {
        this.taxiType = taxiType;
    }
}
