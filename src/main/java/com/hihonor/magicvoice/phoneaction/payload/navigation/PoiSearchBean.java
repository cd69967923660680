/*
 * Describes a place search as a Payload subclass: place name and type, a nearby flag, a count
 * condition, and flags for a destination search and a last-selected shortcut. Gson maps the count
 * to POICountCondition and the two flags to naviDestSearch and lastSelectShortCut, so these JSON
 * keys differ from the Java field names.
 */
package com.hihonor.magicvoice.phoneaction.payload.navigation;

import com.google.gson.annotations.SerializedName;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class PoiSearchBean extends Payload {
    private String placeName;
    private String placeType;
    private boolean nearbySearch;
    @SerializedName("POICountCondition")
    private int poiCountCondition;
    // 是否为导航目的地搜索
    @SerializedName("naviDestSearch")
    private boolean isDestSearch = false;

    // 是否为上次选择的快捷入口，默认为 false
    @SerializedName("lastSelectShortCut")
    private boolean isShortCut = false;

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPlaceType() {
        return placeType;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    /**
     * Uses a get prefix where the other boolean accessors here use is; Gson reads fields rather
     * than accessors, so the JSON key stays nearbySearch.
     */
    public boolean getNearbySearch() {
        return nearbySearch;
    }

    public void setNearbySearch(boolean nearbySearch) {
        this.nearbySearch = nearbySearch;
    }

    public int getPoiCountCondition() {
        return poiCountCondition;
    }

    public void setPoiCountCondition(int poiCountCondition) {
        this.poiCountCondition = poiCountCondition;
    }

    public boolean isDestSearch() {
        return isDestSearch;
    }

    public void setDestSearch(boolean destSearch) {
        isDestSearch = destSearch;
    }

    public boolean isShortCut() {
        return isShortCut;
    }

    public void setShortCut(boolean shortCut) {
        this.isShortCut = shortCut;
    }
}
