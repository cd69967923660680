/*
 * Declares what an input bottom bar must offer to whoever drives it: hiding and showing the soft
 * keyboard.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.input;

/**
 * Input controller
 *
 */

public interface InputContract {
    interface View {
        /**
         * Hide keyboard
         *
         */
        void hideSoftInput();

        /**
         * Display keyboard
         *
         */
        void showSoftInput();
    }
}
