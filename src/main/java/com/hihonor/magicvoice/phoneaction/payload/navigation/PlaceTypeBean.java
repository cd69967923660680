package com.hihonor.magicvoice.phoneaction.payload.navigation;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import java.util.List;

/**
 * Payload of Navigation.AlongWayQuery, HowFarQuery and HowLongQuery: the kind of place asked about.
 */
public class PlaceTypeBean extends Payload {
    private int placeType;
    private List<ResponseBean> responses;

    public int getPlaceType() {
        return placeType;
    }

    public void setPlaceType(int placeType) {
        this.placeType = placeType;
    }

    public List<ResponseBean> getResponses() {
        return responses;
    }

    public void setResponses(List<ResponseBean> responses) {
        this.responses = responses;
    }

}
