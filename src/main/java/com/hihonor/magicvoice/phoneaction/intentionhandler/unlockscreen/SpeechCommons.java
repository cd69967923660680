/*
 * Declares the namespace and name pairs of the directive headers this package recognises. The two
 * shared namespaces are kept as constants so entries reuse one spelling. Each enum constant stores
 * its pair, which the unlock helper reads through getNamespace and getName to compare with task
 * headers.
 */
package com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen;

/**
 * SpeechCommons
 */
public class SpeechCommons {

    private SpeechCommons() {
    }

    private static final String COMMAND = "Command";

    private static final String USER_INTERACTION = "UserInteraction";

    /**
     * HeaderInfo
     */
    public enum HeaderInfo {

        /**
         * COMMAND_CHECK_SIMULATING_CLICK_ABILITY
         */
        COMMAND_CHECK_SIMULATING_CLICK_ABILITY(COMMAND, "CheckSimulatingClickAbility"),

        /**
         * COMMAND_START_APP_MAIN_ACTIVITY
         */
        COMMAND_START_APP_MAIN_ACTIVITY(COMMAND, "StartAppMainActivity"),

        /**
         * COMMAND_SIMULATING_CLICK
         */
        COMMAND_SIMULATING_CLICK(COMMAND, "SimulatingClick"),

        /**
         * USERINTERACTION_SIMULATING_CLICK_SPEAK
         */
        USERINTERACTION_SIMULATING_CLICK_SPEAK(USER_INTERACTION, "SimulatingClickSpeak"),

        /**
         * COMMAND_CLICK_SELECT_DOUBLE_OPEN
         */
        COMMAND_CLICK_SELECT_DOUBLE_OPEN(COMMAND, "ClickSelectDoubleOpen"),

        /**
         * SIMULATINGCLICK_CHECK_PHOTO_SELECT
         */
        SIMULATINGCLICK_CHECK_PHOTO_SELECT("SimulatingClick", "CheckPhotoSelect"),

        /**
         * USERINTERACTION_UNLOCK_SCREEN
         */
        USERINTERACTION_UNLOCK_SCREEN(USER_INTERACTION, "UnlockScreen"),;

        private final String namespace;

        private final String name;

        /**
         * The namespace comes first and the name second, matching how the accessors are combined
         * into header keys.
         */
        HeaderInfo(String namespace, String name) {
            this.namespace = namespace;
            this.name = name;
        }

        public String getNamespace() {
            return namespace;
        }

        public String getName() {
            return name;
        }
    }
}
