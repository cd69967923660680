package com.hihonor.magicvoice.phone;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The phone's clock: SystemClock.sleep on a thread of the app's own sleeps that long, as on a phone, while the clock
 * goes on with the wall time (the start runner moves it on as it waits). Robolectric's moves the clock on at once
 * without sleeping, so a worker's wait loop (StartAssistantManager's 200 sleeps of 50 ms for the SDK to be ready)
 * set it 10 s ahead in no time, and a timer due meanwhile fired before the work it guards had its time (the SDK's
 * 6 s init guard). On the main thread, which the runner drives, a sleep still moves the clock on. Used by the start
 * runner.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class PhoneClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(ms);
            return;
        }
        try {
            Thread.sleep(Math.max(0, ms));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
