package com.hihonor.magicvoice.visibleoperate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.awareness.client.AwarenessClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hihonor.aipluginengine.voiceservice.common.VoiceKitContext;
import com.hihonor.aipluginengine.plugin.EngineStandIns;
import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.storage.VoiceSession;
import com.hihonor.magicvoice.visibleoperate.bean.VisibleInfoBean;
import com.hihonor.magicvoice.visibleoperate.bean.VisibleInfoResultBean;
import com.hihonor.magicvoice.visibleoperate.fetch.ComponentManager;
import com.hihonor.magicvoice.visibleoperate.ui.DirectiveWindowManager;
import com.hihonor.aipluginengine.voiceservice.common.utils.GsonUtils;
import com.hihonor.visibleoperate.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Voice control on screen: capturing what the app in front shows as hot words and handing them to the
 * session when the app in front changes, running the directives that
 * phoneaction hands to VoiceVisibleManager.execute and the on-screen feedback window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPointerInstrumentation.class)
public class VisibleOperateScreenTest {
    private Application app;
    private ActivityController<Activity> controller;
    private Activity activity;
    private int clicks;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        VoiceSession.setVisionMode(true);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        Button episodes = new Button(activity);
        episodes.setText("Episodes");
        episodes.setOnClickListener(v -> clicks++);
        root.addView(episodes, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        TextView comments = new TextView(activity);
        comments.setText("Comments");
        comments.setClickable(true);
        root.addView(comments, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        ComponentManager.getInstance().setComponentName(activity.getComponentName());
        DirectiveWindowManager.getInstance().init();
        ShadowPointerInstrumentation.SENT.clear();
    }

    @After
    public void tearDown() throws Exception {
        // the session's end: the content-sensor registration the first capture made is undone, and the next
        // test's process starts without it
        VoiceVisibleManager.getInstance().release();
        java.lang.reflect.Field manager = VoiceVisibleManager.class.getDeclaredField("visibleManager");
        manager.setAccessible(true);
        manager.set(null, null);
        DirectiveWindowManager.getInstance().deInit();
        VoiceSession.setVisionMode(false);
        // the awareness client bound to this test's application goes away with it (the app context stays set:
        // the application's own delayed work still runs with it)
        java.lang.reflect.Field client = AwarenessClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
    }

    /**
     * Runs a blocking call off the main thread, as the voice session does, while the main thread serves the app's
     * side of it.
     */
    private static <T> T offMain(Supplier<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        Thread worker = new Thread(() -> result.set(call.get()));
        worker.start();
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result.get();
    }

    private String fetchOnScreen() throws Exception {
        return offMain(() -> VoiceControlManager.fetchVisibleInfo(new Bundle()))
                .getString(VoiceControlManager.KEY_FETCH_RESULT);
    }

    private static JsonObject directive(String action, String key, String value) {
        JsonObject params = new JsonObject();
        params.addProperty("action", action);
        if (key != null) {
            params.addProperty(key, value);
        }
        JsonObject callParams = new JsonObject();
        callParams.add("params", params);
        return callParams;
    }

    private String shownDirective() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        for (View view : views) {
            TextView text = view.findViewById(R.id.tv_directive);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void capturesTheTextsOfTheActivityInFrontAsHotWords() throws Exception {
        String json = fetchOnScreen();
        VisibleInfoResultBean bean = GsonUtils.toBean(json, VisibleInfoResultBean.class);
        assertNotNull(json, bean);
        assertEquals(json, 0, bean.getErrorCode());
        VisibleInfoBean info = bean.getResult();
        String names = GsonUtils.toJson(info.getHotwords());
        assertTrue(names, names.contains("Episodes"));
        assertTrue(names, names.contains("Comments"));
    }

    @Test
    public void anAppSwitchUploadsTheLabelsOnScreenAsTheSessionHotWords() throws Exception {
        EngineStandIns.installAwareness();
        // the session's first round captures the screen and subscribes to app switches
        offMain(() -> {
            VoiceVisibleManager.getInstance().generateVisibleContext(String.valueOf(System.currentTimeMillis()));
            return null;
        });
        VoiceSession.setVisibleHotWords(new JsonArray());

        // the activity comes to the front (as the system's usage events tell the awareness service)
        ComponentName front = activity.getComponentName();
        UsageStatsManager usage = app.getSystemService(UsageStatsManager.class);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(front.getPackageName())
                .setClass(front.getClassName()).setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build());
        // time passes while the awareness service polls the usage events (its fence may still be on the way); the
        // round stores the hot words, uploads them, then stores the recognition
        assertTrue(EngineStandIns.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return VoiceSession.getVisibleHotWords().size() > 0 && VoiceSession.getVisibleRecognition().size() > 0;
        }));
        String hotWords = String.valueOf(VoiceSession.getVisibleHotWords());
        assertTrue(hotWords, hotWords.contains("Episodes"));
        assertTrue(hotWords, hotWords.contains("Comments"));
        String recognition = String.valueOf(VoiceSession.getVisibleRecognition());
        assertTrue(recognition, recognition.contains("\"scenes\":\"common\""));
    }

    @Test
    public void hotWordsAreKeptInTheGuideButDroppedOutsideVisionMode() throws Exception {
        VoiceKitContext.getInstance().setParam("isGuideMode", true);
        try {
            offMain(() -> {
                VoiceVisibleManager.getInstance().generateVisibleContext("scene");
                return null;
            });
        } finally {
            VoiceKitContext.getInstance().remove("isGuideMode");
        }
        assertTrue(String.valueOf(VoiceSession.getVisibleHotWords()).contains("Episodes"));

        // leaving vision mode: the next capture clears the last screen's words and keeps none
        VoiceSession.setVisionMode(false);
        offMain(() -> {
            VoiceVisibleManager.getInstance().generateVisibleContext("scene");
            return null;
        });
        assertEquals(0, VoiceSession.getVisibleHotWords().size());
        assertEquals(0, VoiceSession.getVisibleRecognition().size());
    }

    @Test
    public void sayingALabelOnScreenClicksThatView() throws Exception {
        fetchOnScreen();
        int code = offMain(() -> VoiceVisibleManager.getInstance().execute(directive("open", "hotwords", "Episodes")));
        assertEquals(0, code);
        // the taps land where the code aimed them: on the window in front
        assertEquals(2, ShadowPointerInstrumentation.SENT.size());
        for (MotionEvent event : ShadowPointerInstrumentation.SENT) {
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks);
        assertEquals("Episodes", shownDirective());
    }

    @Test
    public void aLabelThatIsNotOnScreenClicksNothingAndFails() throws Exception {
        fetchOnScreen();
        int code = VoiceVisibleManager.getInstance().execute(directive("open", "hotwords", "Settings"));
        assertEquals(201, code);
        assertTrue(ShadowPointerInstrumentation.SENT.isEmpty());
    }

    @Test
    public void volumeUpRaisesTheMediaVolume() {
        AudioManager audioManager = app.getSystemService(AudioManager.class);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        int code = VoiceVisibleManager.getInstance().execute(directive("volumeUp", null, null));
        assertEquals(0, code);
        assertTrue(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 3);
        assertEquals(app.getString(R.string.up_volume), shownDirective());
    }

    @Test
    public void unknownOrMalformedDirectivesFail() {
        assertEquals(201, VoiceVisibleManager.getInstance().execute(directive("dance", null, null)));
        assertEquals(101, VoiceVisibleManager.getInstance().execute(new JsonObject()));
        assertEquals(VoiceVisibleManager.EXECUTE_PARAM_FAIL, VoiceVisibleManager.getInstance().execute(null));
    }
}
