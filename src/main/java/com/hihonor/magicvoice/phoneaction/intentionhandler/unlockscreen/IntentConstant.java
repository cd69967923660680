/*
 * Holds the intent names that unlock decisions compare against. The exit, cancel and home-screen
 * names are public, and the call-related names are protected, so only this package and subclasses
 * can read them. Instances cannot be created.
 */
package com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen;

/**
 * IntentConstant
 */
public class IntentConstant {

    /**
     * INTENT_EXIT_MULTITURN
     */
    public static final String INTENT_EXIT_MULTITURN = "EXIT_MULTITURN";

    /**
     * INTENT_EXIT_VOICE_ASSISTANT
     */
    public static final String INTENT_EXIT_VOICE_ASSISTANT = "EXIT_VOICE_ASSISTANT";

    /**
     * INTENT_EXIT_ONLY
     */
    public static final String INTENT_EXIT_ONLY = "EXIT_ONLY";
    /**
     * INTENT_NAME_EXIT
     */
    public static final String INTENT_NAME_EXIT = "EXIT";

    /**
     * INTENT_CANCEL
     */
    public static final String INTENT_CANCEL = "CANCEL";

    /**
     * INTENT_CALL
     */
    protected static final String INTENT_CALL = "CALL";

    /**
     * INTENT_MEETIME_CALL
     */
    protected static final String INTENT_MEETIME_CALL = "MEETIME_CALL";

    /**
     * INTENT_REDIAL
     */
    protected static final String INTENT_REDIAL = "CALL_REDIAL";

    /**
     * INTENT_CALL_BACK
     */
    protected static final String INTENT_CALL_BACK = "CALL_BACK";
    /**
     * INTENT_BACK_HOMESCREEN
     */
    public static final String INTENT_BACK_HOMESCREEN = "BACK_HOMESCREEN";

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private IntentConstant() {
    }
}
