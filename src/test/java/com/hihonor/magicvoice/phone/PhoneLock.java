package com.hihonor.magicvoice.phone;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.PowerManager;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowKeyguardManager;

/**
 * The phone's power key and keyguard, as the person uses them (the runner's tap words): "unlock" enters the PIN
 * on the keyguard, which goes (a dismiss request the app left pending, KeyguardManager.requestDismissKeyguard,
 * succeeds) and the phone sends USER_PRESENT; "screen off" turns the screen off (not interactive, SCREEN_OFF),
 * and the secure lock locks the keyguard; "screen on" turns it on again (interactive, SCREEN_ON), the keyguard
 * still locked until the PIN.
 */
public final class PhoneLock {
    private PhoneLock() {
    }

    /**
     * Does what the word names; false when it is none of the keyguard's or power key's words.
     */
    public static boolean press(Application app, String word) {
        ShadowKeyguardManager keyguard = Shadows.shadowOf(app.getSystemService(KeyguardManager.class));
        switch (word) {
            case "unlock":
                keyguard.setKeyguardLocked(false);
                app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
                return true;
            case "screen off":
                Shadows.shadowOf(app.getSystemService(PowerManager.class)).turnScreenOn(false);
                keyguard.setKeyguardLocked(true);
                keyguard.setIsKeyguardSecure(true);
                keyguard.setIsDeviceSecure(true);
                return true;
            case "screen on":
                Shadows.shadowOf(app.getSystemService(PowerManager.class)).turnScreenOn(true);
                return true;
            default:
                return false;
        }
    }
}
