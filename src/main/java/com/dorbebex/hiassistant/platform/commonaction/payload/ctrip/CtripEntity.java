package com.dorbebex.hiassistant.platform.commonaction.payload.ctrip;

import com.dorbebex.hiassistant.platform.commonaction.payload.command.Deeplink;

/**
 * Payload of Command.CtripDeeplink: the kind of travel page (CtripType), its deeplink and web url templates, and the trip details put into them; the page is opened as a Deeplink.
 */
public class CtripEntity extends Deeplink {
    private String deeplink;
    private String type;
    private String city;
    private String depLocation;
    private String desLocation;
    private String time;
    private String start;
    private String end;
    private String hotelName;

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

}
