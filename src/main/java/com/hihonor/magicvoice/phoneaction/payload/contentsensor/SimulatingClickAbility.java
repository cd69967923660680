/*
 * Payload carrying a single flag that tells whether simulated clicks are supported. The flag
 * starts false and is read and written through one accessor pair.
 */
package com.hihonor.magicvoice.phoneaction.payload.contentsensor;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

/**
 * 是否可以模拟点击
 */
public class SimulatingClickAbility extends Payload {
    /**
     * isSimulatingClickSupport true表示可以模拟点击，false表示不可以模拟点击
     */
    private boolean isSimulatingClickSupport;

    public boolean isSimulatingClickSupport() {
        return isSimulatingClickSupport;
    }

    public void setSimulatingClickSupport(boolean simulatingClickSupport) {
        isSimulatingClickSupport = simulatingClickSupport;
    }
}
