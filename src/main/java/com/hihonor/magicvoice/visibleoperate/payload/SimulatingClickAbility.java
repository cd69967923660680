/*
 * Payload carrying one flag for whether simulated clicks are supported; it starts false until
 * setSimulatingClickSupport is called.
 */
package com.hihonor.magicvoice.visibleoperate.payload;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * Simulating click ability payload
 *
 */

public class SimulatingClickAbility extends Payload {
    private boolean isSimulatingClickSupport;

    public boolean isSimulatingClickSupport() {
        return isSimulatingClickSupport;
    }

    public void setSimulatingClickSupport(boolean isSupport) {
        this.isSimulatingClickSupport = isSupport;
    }
}
