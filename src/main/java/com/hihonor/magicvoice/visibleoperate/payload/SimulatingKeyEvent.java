package com.hihonor.magicvoice.visibleoperate.payload;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * SimulatingKey.KeyEvent directive payload: the name of the key to simulate, e.g. "back"
 */
public class SimulatingKeyEvent extends Payload {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
