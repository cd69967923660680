package com.hihonor.magicvoice.phonebase.fence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.hihonor.aipluginengine.plugin.EngineStandIns;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.awareness.service.AwarenessService;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phonebase.sdkframe.sdk.VoiceKitSdkInitCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The voice session's creation registers the feedback fence with the awareness
 * service, its release removes it; when it fires, the feedback handler the app loads reports the
 * feedback action as its operation event, with the event's details; an unknown action is not reported.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFenceTest {
    @Test
    public void firedFeedbackFenceIsReportedAsItsFeedbackEvent() throws Exception {
        IAssistantConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        AwarenessService awareness = EngineStandIns.installAwareness();
        AtomicBoolean created = new AtomicBoolean();
        AppAdapter.getInstance().onCreate(new VoiceKitSdkInitCallback() {
            @Override
            public void onSuccess() {
                created.set(true);
            }

            @Override
            public void onFail() {
            }
        });
        assertTrue(await(created::get));
        Field fences = AwarenessService.class.getDeclaredField("fences");
        fences.setAccessible(true);
        Map<?, ?> registered = (Map<?, ?>) fences.get(awareness);
        assertTrue("feedback fence registered", await(() -> registered.containsKey("FeedbackFence")));
        ShadowLog.clear();

        Bundle click = new Bundle();
        click.putString("action", "click");
        click.putString("feedbackType", "voice_recognition");
        fire(awareness, click);
        assertTrue(await(() -> !hiViewReports().isEmpty()));
        // 66021 is the feedback click, 66022 the history click
        String report = hiViewReports().get(0);
        assertTrue(report, report.startsWith("report 991640485 "));
        assertTrue(report, report.contains("\"feedbackType\":\"voice_recognition\""));

        ShadowLog.clear();
        Bundle unknown = new Bundle();
        unknown.putString("action", "rate");
        fire(awareness, unknown);
        Bundle history = new Bundle();
        history.putString("action", "historyClick");
        fire(awareness, history);
        assertTrue(await(() -> !hiViewReports().isEmpty()));
        assertEquals(1, hiViewReports().size());
        assertTrue(hiViewReports().get(0), hiViewReports().get(0).startsWith("report 991640486 "));

        // the session's release removes the fence
        PlatformAppMgr.SDK.release();
        assertTrue("feedback fence removed", await(() -> !registered.containsKey("FeedbackFence")));
    }

    /**
     * Runs the clock on (the awareness client reconnects after 100 ms) until the condition holds.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        return Waits.waitAdvancing(condition);
    }

    /**
     * The awareness service firing its feedback fence with the given details.
     */
    private static void fire(AwarenessService awareness, Bundle extras) throws Exception {
        Method fire = AwarenessService.class.getDeclaredMethod("fire", String.class, Bundle.class);
        fire.setAccessible(true);
        fire.invoke(awareness, "FeedbackFence", extras);
    }

    /**
     * The feedback events (66020..66022) that reached HiView, whose ids there are 991640000 + (event id - 65536).
     */
    private static List<String> hiViewReports() {
        return ShadowLog.getLogsForTag("HiView").stream().map(item -> item.msg)
                .filter(msg -> msg.matches("report 99164048[4-6] .*")).collect(Collectors.toList());
    }
}
