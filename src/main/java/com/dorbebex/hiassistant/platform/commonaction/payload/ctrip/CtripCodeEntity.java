package com.dorbebex.hiassistant.platform.commonaction.payload.ctrip;

/**
 * 携程城市code实体类
 */
public class CtripCodeEntity {

    /**
     * 城市名称
     */
    private String cityName;
    /**
     * 景点城市id(景点+酒店)
     */
    private String sightCityId;
    /**
     * 机票城市code
     */
    private String flightCode;
    /**
     * 酒店城市code
     */
    private String hotelCityId;

    /**
     * get cityName
     *
     * @return cityName
     */
    public String getCityName() {
        // All four fields have no initial value and stay null until set, for example when an entry
        // parsed from the getCityByName response does not carry that key.
        return cityName;
    }

    /**
     * set cityName
     *
     * @param cityName cityName
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * get sightCityId
     *
     * @return sightCityId
     */
    public String getSightCityId() {
        return sightCityId;
    }

    /**
     * set sightCityId
     *
     * @param sightCityId sightCityId
     */
    public void setSightCityId(String sightCityId) {
        this.sightCityId = sightCityId;
    }

    /**
     * get flightCode
     *
     * @return flightCode
     */
    public String getFlightCode() {
        return flightCode;
    }

    /**
     * set flightCode
     *
     * @param flightCode flightCode
     */
    public void setFlightCode(String flightCode) {
        this.flightCode = flightCode;
    }

    /**
     * get hotelCityId
     *
     * @return hotelCityId
     */
    public String getHotelCityId() {
        return hotelCityId;
    }

    /**
     * set hotelCityId
     *
     * @param hotelCityId hotelCityId
     */
    public void setHotelCityId(String hotelCityId) {
        this.hotelCityId = hotelCityId;
    }

    /**
     * Prints every field, null ones included, so a single log line shows which city codes the
     * service returned.
     */
    @Override
    public String toString() {
        return "CtripCodeEntity{"
                + "cityName='" + cityName + '\''
                + ", sightCityId='" + sightCityId + '\''
                + ", flightCode='" + flightCode + '\''
                + ", hotelCityId='" + hotelCityId + '\''
                + '}';
    }
}
