package com.hihonor.magicvoice;

import android.os.Looper;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The suite's one allowance for a real-time wait on work the app does on its own threads, and the waits that
 * use it. A wait ends as soon as its condition holds, so the allowance only bounds a run that fails; it is
 * long because a full run loads every core and the app's threads then come late.
 */
public final class Waits {
    /** How long, in real time, a test waits for the app's threads at most. */
    public static final long ALLOWANCE_MS = 20000L;

    private Waits() {
    }

    /**
     * Waits until the condition holds or the allowance is up; the main looper is left alone.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        return until(condition, () -> { }, 10, ALLOWANCE_MS);
    }

    /**
     * Waits until the condition holds or the allowance is up, running the main looper's due messages (service
     * connections, posted work) before each look.
     */
    public static boolean waitIdling(BooleanSupplier condition) {
        return waitIdling(condition, ALLOWANCE_MS);
    }

    /**
     * As {@link #waitIdling(BooleanSupplier)}, for the given time (a wait that something does not happen).
     */
    public static boolean waitIdling(BooleanSupplier condition, long timeoutMs) {
        return until(condition, () -> Shadows.shadowOf(Looper.getMainLooper()).idle(), 10, timeoutMs);
    }

    /**
     * Waits until the condition holds or the allowance is up, moving the main looper's clock on by 50 ms before
     * each look (messages the app posts with a delay come due), about as fast as real time goes.
     */
    public static boolean waitAdvancing(BooleanSupplier condition) {
        return waitAdvancing(condition, ALLOWANCE_MS);
    }

    /**
     * As {@link #waitAdvancing(BooleanSupplier)}, for the given time (a wait that something does not happen).
     */
    public static boolean waitAdvancing(BooleanSupplier condition, long timeoutMs) {
        return until(condition, () -> Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)), 20,
                timeoutMs);
    }

    private static boolean until(BooleanSupplier condition, Runnable turn, long pauseMs, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            turn.run();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(pauseMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return condition.getAsBoolean();
            }
        }
    }

    /**
     * Waits until the app's start has loaded the settings cache on its worker thread (its observer is then
     * registered): a settings write racing that first load's database open can be lost.
     */
    public static boolean settingsCacheLoaded(android.app.Application app) {
        return waitIdling(() -> org.robolectric.Shadows.shadowOf(app.getContentResolver())
                .getContentObservers(com.hihonor.magicvoice.phonebase.storage.StorageManager.Settings.CONTENT_URI)
                .stream().anyMatch(observer -> observer.getClass().getName().endsWith("SettingsMemCache$SettingsObserver")));
    }
}
