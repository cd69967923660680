package com.hihonor.magicvoice.voiceui.mainui.anim;

/**
 * state manager
 *
 */
public interface AnimStateManager {
    /**
     * state unknown.
     */
    int STATE_UNKNOWN = 0;

    /**
     * state waiting.
     */
    int STATE_WAITING = 1;

    /**
     * state inputting.
     */
    int STATE_INPUTTING = 2;

    /**
     * state thinking.
     */
    int STATE_THINKING = 3;

    /**
     * state tts.
     */
    int STATE_TTS = 4;

    /**
     * fake state inputting.
     */
    int FAKE_INPUTTING = 5;

    /**
     * isAnimRunning
     *
     * @return whether anim is running
     */
    boolean isAnimRunning();
}
