package com.hihonor.magicvoice.selectreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.speech.tts.TextToSpeech;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.app.ReaderModuleApplication;
import com.hihonor.magicvoice.phone.PhoneAccessibility;
import com.hihonor.magicvoice.phone.PhoneAppPage;
import com.hihonor.magicvoice.selectreader.floatpanel.view.ReaderWindowLayout;
import com.hihonor.magicvoice.selectreader.util.AccessibilityUtils;
import com.hihonor.magicvoice.ui.floatball.common.FloatBallUtils;
import com.hihonor.magicvoice.ui.floatball.position.FloatBallStateMachine;
import com.hihonor.magicvoice.ui.floatball.view.FloatBallWindowView;
import com.hihonor.magicvoice.ui.floatball.view.ShadowHonorAnimationUtils;
import com.hihonor.magicvoice.ui.util.ScreenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The reading service the system starts once select-to-read is on: its floating ball and panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHonorAnimationUtils.class)
public class SelectReaderServiceTest {
    private Application app;
    /** The page in front, another app's. */
    private Activity page;
    private long downTime;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new ReaderModuleApplication().onCreate(app);
        IAssistantConfig.getInstance().setAppContext(app);
        shadowOf(app).grantPermissions("android.permission.WRITE_SECURE_SETTINGS");
        FloatBallStateMachine.getInstance().onStateChanged(FloatBallStateMachine.FloatBallState.FIRST);
        AccessibilityUtils.openAccessibility(app);
        page = showPage("Breaking news today.", "The weather stays sunny all week.");
        // the phone connects the service the settings turned on and hands it the page in front
        PhoneAccessibility.follow(app, page);
        settle();
    }

    @After
    public void tearDown() {
        // turned off, the phone lets the service go
        Settings.Secure.putString(app.getContentResolver(), "accessibility_enabled", "0");
        PhoneAccessibility.follow(app, null);
    }

    /** Another app's page in front, showing the texts. */
    private static Activity showPage(String... texts) {
        ActivityController<PhoneAppPage> controller = Robolectric.buildActivity(PhoneAppPage.class,
                new Intent().setComponent(new ComponentName("com.example.news", "com.example.news.Main"))).create();
        Activity page = controller.get();
        LinearLayout layout = new LinearLayout(page);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String text : texts) {
            TextView view = new TextView(page);
            view.setText(text);
            layout.addView(view);
        }
        page.setContentView(layout);
        controller.start().resume().visible();
        return page;
    }

    /** The shown view of the page with this text. */
    private TextView text(String text) {
        LinearLayout layout = (LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (text.contentEquals(((TextView) layout.getChildAt(i)).getText())) {
                return (TextView) layout.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The texts the reader handed to the TTS engine. The engine's shadow reports an utterance done through the main
     * looper, so while the test does not run that looper, an utterance stays "being spoken".
     */
    private static List<String> spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        List<String> texts = new ArrayList<>();
        if (tts != null) {
            for (String text : Shadows.shadowOf(tts).getSpokenTextList()) {
                if (!text.isEmpty()) {
                    texts.add(text);
                }
            }
        }
        return texts;
    }

    /** Waits for the reader's worker threads to speak {@code count} texts, with the utterances left running. */
    private static List<String> spokenAtLeast(int count) throws InterruptedException {
        long end = System.nanoTime() + Waits.ALLOWANCE_MS * 1_000_000L;
        while (spoken().size() < count && System.nanoTime() < end) {
            Thread.sleep(20);
        }
        return spoken();
    }

    private void click(int id) {
        readerWindow().findViewById(id).performClick();
    }

    @Test
    public void playSpeaksTheScreenTextInOrderAndNextAndPreviousMove() throws Exception {
        String first = "Breaking news today.";
        String second = "The weather stays sunny all week.";
        click(R.id.iv_panel_player_play_layout);
        assertEquals(List.of(first), spokenAtLeast(1));

        click(R.id.iv_player_next_layout);
        assertEquals(List.of(first, second), spokenAtLeast(2).subList(0, 2));

        click(R.id.iv_panel_player_pre_layout);
        // the phone's engine speaks in real time; once a text is spoken the reader goes on to the next one
        assertEquals(List.of(first, second, first), spokenAtLeast(3).subList(0, 3));
    }

    @Test
    public void playedThroughTheEngineReadsTheWholeScreenInOrder() throws Exception {
        click(R.id.iv_panel_player_play_layout);
        long end = System.nanoTime() + Waits.ALLOWANCE_MS * 1_000_000L;
        while (spoken().size() < 2 && System.nanoTime() < end) {
            // the engine finishes each utterance, and the reader goes on to the next text
            settle();
            Thread.sleep(20);
        }
        assertEquals(List.of("Breaking news today.", "The weather stays sunny all week."), spoken());
    }

    @Test
    public void clickToReadReadsTheTappedText() throws Exception {
        click(R.id.iv_click_to_read_layout);

        TextView tapped = text("The weather stays sunny all week.");
        // a tap on the page's text reaches the service as a hover once touch exploration is on
        long end = System.nanoTime() + Waits.ALLOWANCE_MS * 1_000_000L;
        while (spoken().isEmpty() && System.nanoTime() < end) {
            if (PhoneAccessibility.exploresTouch()) {
                PhoneAccessibility.hover(tapped, "com.example.news");
            }
            settle();
            Thread.sleep(50);
        }
        assertEquals(List.of("The weather stays sunny all week."), spoken());
    }

    private static void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private ShadowWindowManagerImpl windows() {
        return Shadow.extract(app.getSystemService(WindowManager.class));
    }

    private ReaderWindowLayout readerWindow() {
        for (View view : windows().getViews()) {
            if (view instanceof ReaderWindowLayout) {
                return (ReaderWindowLayout) view;
            }
        }
        return null;
    }

    private void touch(View ball, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent raw = MotionEvent.obtain(downTime, now, action, rawX, rawY, 0);
        Shadows.shadowOf(ball).getOnTouchListener().onTouch(ball, raw);
    }

    @Test
    public void ballDraggedToTheTrashTurnsReadingOff() {
        ReaderWindowLayout window = readerWindow();
        assertNotNull("the reader window is shown", window);
        FloatBallWindowView ball = window.getFloatBallView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        int width = ScreenUtils.getScreenWidth(app);
        int height = ScreenUtils.getScreenHeight(app);
        float fromX = params.x + 30;
        float fromY = params.y + 30;
        float toX = width / 2f;
        float toY = height - 20;
        touch(ball, MotionEvent.ACTION_DOWN, fromX, fromY);
        settle();
        for (int i = 1; i <= 5; i++) {
            touch(ball, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5);
        }
        touch(ball, MotionEvent.ACTION_UP, toX, toY);
        settle();
        assertTrue(FloatBallUtils.isIsTaskDelete());
        assertFalse(AccessibilityUtils.isEnabledAccessibility(app));
    }

    @Test
    public void anAnimatedSizeResizesTheShownBaseLayout() {
        com.hihonor.magicvoice.selectreader.floatpanel.view.ReaderBaseLayout base = readerWindow().getReaderBaseLayout();
        int width = base.getWidth() - 20;
        int height = base.getHeight() - 20;
        base.getWidthAnimProp().set(base, width);
        base.getHeightAnimProp().set(base, height);
        settle();
        assertEquals(width, base.getWidth());
        assertEquals(height, base.getHeight());
    }

    @Test
    public void anOrdinaryAppInFrontGetsTheUnknownAppAdapter() {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = page.getComponentName();
        shadowOf(app.getSystemService(android.app.ActivityManager.class))
            .setTasks(java.util.Collections.singletonList(task));
        assertTrue(com.hihonor.magicvoice.selectreader.parser.adapter.factory.AppAdapterFactory.create().orElse(null)
            instanceof com.hihonor.magicvoice.selectreader.parser.adapter.UnknownAppAdapter);
    }
}
