package com.hihonor.magicvoice.phoneaction.payload.navigation;

/**
 * A place as DM, the map search or the location service gives it: name, address, coordinates (as text), distance
 * and travel time from here, rating and POI type; lastSelect marks the place chosen last time.
 */
public class PoiInfoBean {
    private String name;
    private String detailAddress;
    private String latitude;
    private String longitude;
    private String distance;
    private String duration;
    private String rating;
    private String typeCode;
    private int type;
    private double currentLatitude;
    private double currentLongitude;
    private boolean lastSelect;

    /**
     * A builder for places found by a search.
     *
     * @return a new builder
     */
    public static Builder builder() {
        return new Builder();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getCurrentLatitude() {
        return currentLatitude;
    }

    public void setCurrentLatitude(double currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public double getCurrentLongitude() {
        return currentLongitude;
    }

    public void setCurrentLongitude(double currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    public boolean isLastSelect() {
        return lastSelect;
    }

    public void setLastSelect(boolean lastSelect) {
        this.lastSelect = lastSelect;
    }

    /**
     * Builds a PoiInfoBean field by field.
     */
    public static class Builder {
        private final PoiInfoBean bean = new PoiInfoBean();

        public Builder setPlaceName(String name) {
            bean.name = name;
            return this;
        }

        public Builder setPlaceDescription(String detailAddress) {
            bean.detailAddress = detailAddress;
            return this;
        }

        public Builder setLat(String latitude) {
            bean.latitude = latitude;
            return this;
        }

        public Builder setLon(String longitude) {
            bean.longitude = longitude;
            return this;
        }

        public Builder setDistance(String distance) {
            bean.distance = distance;
            return this;
        }

        public Builder setRating(String rating) {
            bean.rating = rating;
            return this;
        }

        public Builder setTypeCode(String typeCode) {
            bean.typeCode = typeCode;
            return this;
        }

        public Builder setType(int type) {
            bean.type = type;
            return this;
        }

        public Builder setCurrentLatitude(double currentLatitude) {
            bean.currentLatitude = currentLatitude;
            return this;
        }

        public Builder setCurrentLongitude(double currentLongitude) {
            bean.currentLongitude = currentLongitude;
            return this;
        }

        public PoiInfoBean build() {
            return bean;
        }
    }
}
