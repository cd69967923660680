package com.hihonor.magicvoice.phonebase.util;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;
import com.hihonor.magicvoice.phonebase.bean.intentionaction.IntentionActionContent;

/**
 * Simulated-click (content sensor) helpers.
 *
 */
public final class SimulatingClickUtil {
    private SimulatingClickUtil() {
    }

    /**
     * A directive for the simulated-click flow (e.g. HiVassistant.confirmRunCmd), submitted to the
     * intention executor as a UI manipulation.
     */
    public static class SimulatingClickActionContent extends IntentionActionContent {
        /**
         * constructor
         *
         * @param name directive name
         * @param nameSpace directive namespace
         * @param payload payload
         */
        public SimulatingClickActionContent(String name, String nameSpace, Payload payload) {
            super(name, nameSpace, payload);
        }
    }
}
