/*
 * Carries a location query as a Payload subclass: the location text, a second location string
 * named conLocation, a package name and a list of ResponseBean replies. Every field is a plain
 * getter and setter pair with no default, so a field that is never set stays null.
 */
package com.hihonor.magicvoice.phoneaction.payload.navigation;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.List;

public class LocationQueryBean extends Payload {

    private String location;

    private String conLocation;

    private String packageName;

    private List<ResponseBean> responses;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getConLocation() {
        return conLocation;
    }

    public void setConLocation(String conLocation) {
        this.conLocation = conLocation;
    }

    public List<ResponseBean> getResponses() {
        return responses;
    }

    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
