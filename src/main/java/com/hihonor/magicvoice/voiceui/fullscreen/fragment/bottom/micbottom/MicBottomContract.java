/*
 * Declares what a mic bottom bar offers its driver: mic state, volume, enabled and clickable
 * flags, button and input visibility, driving-mode refresh, bottom padding, and access to the host
 * Activity.
 */
package com.hihonor.magicvoice.voiceui.fullscreen.fragment.bottom.micbottom;

import android.app.Activity;

/**
 * The bottom
 *
 */

public interface MicBottomContract {
    interface View {
        void updateMicState(int micState, String message);

        void setMicEnabled(boolean enabled);

        Activity getMainActivity();

        void setVolumeLevel(int volume);

        void setNotPerformPress();

        void setMicClickable(boolean clickable);

        void setInputEnabled(boolean enabled);

        void hideButtons();

        void refreshDriveState(boolean isStartDrivingMode);

        void setBottomPadding();

        boolean isVisible();

        void delayShowButtons();
    }
}
