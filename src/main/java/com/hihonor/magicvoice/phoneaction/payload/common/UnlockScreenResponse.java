/*
 * Payload of three boolean flags, isUnlockSuccess, isFromFsActivity and isHalfScreen, each with an
 * is-getter and a setter. All start false, so a fresh instance reports no unlock success until
 * setUnlockSuccess(true) is called.
 */
package com.hihonor.magicvoice.phoneaction.payload.common;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

public class UnlockScreenResponse extends Payload {
    private boolean isUnlockSuccess = false;
    private boolean isFromFsActivity = false;
    private boolean isHalfScreen = false;

    public boolean isUnlockSuccess() {
        return isUnlockSuccess;
    }

    public void setUnlockSuccess(boolean unlockSuccess) {
        isUnlockSuccess = unlockSuccess;
    }

    public boolean isFromFsActivity() {
        return isFromFsActivity;
    }

    public void setFromFsActivity(boolean fromFsActivity) {
        isFromFsActivity = fromFsActivity;
    }

    public boolean isHalfScreen() {
        return isHalfScreen;
    }

    public void setHalfScreen(boolean halfScreen) {
        isHalfScreen = halfScreen;
    }
}
