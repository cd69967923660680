/*
 * Switches the bottom area between microphone mode and text input, which takes prefix text and an
 * input type.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom;

/**
 * BottomSwitch Interface
 */
public interface BottomSwitchInterface {
    void switch2MicBottom();

    void switch2InputBottom(String prefixText, short inputType);
}
