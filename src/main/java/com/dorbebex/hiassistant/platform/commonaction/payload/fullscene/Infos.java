/*
 * A Payload that holds one Gson JsonArray; the setter stores the given array by reference, so
 * later changes to it show through the getter.
 */
package com.dorbebex.hiassistant.platform.commonaction.payload.fullscene;

import com.google.gson.JsonArray;
import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * class Infos
 *
 */
public class Infos extends Payload {
    private JsonArray infos;

    public JsonArray getInfos() {
        return infos;
    }

    public void setInfos(JsonArray infos) {
        this.infos = infos;
    }
}
