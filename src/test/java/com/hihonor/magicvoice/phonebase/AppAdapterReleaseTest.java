package com.hihonor.magicvoice.phonebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.storage.MemoryCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Closing the assistant releases the voice session at once, or 15 s later while a background
 * task (e.g. an upload) runs, and at once again when that task ends; while the float ball is active
 * the session is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAdapterReleaseTest {
    private final AtomicInteger releases = new AtomicInteger();

    private final AppAdapter adapter = AppAdapter.getInstance();

    @Before
    public void setUp() {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        adapter.setAppRelease(releases::incrementAndGet);
    }

    @After
    public void tearDown() {
        adapter.setFloatBallActive(false);
        adapter.setAppRelease(null);
    }

    @Test
    public void releaseWaitsForABackgroundTaskThenRunsWhenItEnds() {
        adapter.releaseVoiceKitSdk(AppAdapter.APP_RELEASE);
        idleFor(Duration.ZERO);
        assertEquals(1, releases.get());

        adapter.onTaskBegin("uploadDataToObs");
        adapter.releaseVoiceKitSdk(AppAdapter.APP_RELEASE);
        idleFor(Duration.ofSeconds(5));
        assertEquals(1, releases.get());

        adapter.onTaskEnd("uploadDataToObs");
        idleFor(Duration.ZERO);
        assertEquals(2, releases.get());
    }

    @Test
    public void closingDuringABackgroundTaskClearsTheSessionCacheWhenItEnds() {
        MemoryCache.put("lastQuery", "weather");
        adapter.onTaskBegin("uploadDataToObs");
        adapter.releaseVoiceKitSdk();
        adapter.onTaskEnd("uploadDataToObs");
        idleFor(Duration.ZERO);
        assertEquals(1, releases.get());
        assertFalse(MemoryCache.hasKey("lastQuery"));
    }

    @Test
    public void sessionIsKeptWhileTheFloatBallIsActive() {
        adapter.setFloatBallActive(true);
        adapter.releaseVoiceKitSdk(AppAdapter.APP_RELEASE);
        idleFor(Duration.ofSeconds(20));
        assertEquals(0, releases.get());
    }

    private static void idleFor(Duration duration) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
