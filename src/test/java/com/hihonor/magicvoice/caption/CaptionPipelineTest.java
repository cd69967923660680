package com.hihonor.magicvoice.caption;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.intelligent.FakeAiCloud;
import com.hihonor.intelligent.FakeAndroidKeyStore;
import com.hihonor.magicvoice.caption.activity.CaptionLaunchActivity;
import com.hihonor.magicvoice.caption.service.CaptionService;
import com.hihonor.magicvoice.caption.status.CaptionStatusObserver;
import com.hihonor.magicvoice.caption.utils.CaptionKeyUtils;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;

/**
 * The caption session as the launch page starts it: captured audio, cloud recognition, the floating window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HalAudioShadow.class, PlaybackCaptureShadow.class})
public class CaptionPipelineTest {
    private static final String ASR = "/aicloud/voice/asr/v2/recognize";

    private static final String DETECTING_ASR = "/aicloud/voice/asr/v1/recognize";

    private static final String SPEECH_TRANSLATION = "/aicloud/voice/translate/v2/speech";

    private Application app;

    private FakeAiCloud cloud;

    private ServiceController<CaptionService> controller;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        PlatformAppMgr.Storage.APP_PRIVATE.set("app_privacy_agree", true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE, "android.permission.HIDE_OVERLAY_WINDOWS");
        // the phone's recorders hand audio at the rate it is recorded
        com.hihonor.magicvoice.phone.PhoneSound.install();
        FakeAndroidKeyStore.install();
        cloud = new FakeAiCloud();
        cloud.on("/aicloud/auth/v1/token/get", request -> FakeAiCloud.token("asr", 3600));
    }

    @After
    public void tearDown() throws Exception {
        // the face-to-face flag lives in a process-wide singleton
        com.hihonor.magicvoice.caption.utils.CaptionStateUtil.getInstance().setInFaceToFace(false);
        if (controller != null) {
            controller.destroy();
            // the service's teardown runs on the caption logic thread, whose queue the test's end drops: a capture
            // left running holds the shared recording thread, and its recogniser stays the current one, in the next test
            shadowOf(com.hihonor.magicvoice.caption.utils.CaptionLogicThread.CaptionLogic.THREAD.getHandler()
                .getLooper()).idle();
        }
        cloud.close();
        FakeAndroidKeyStore.uninstall();
    }

    /** Every recognition stream audio came over. */
    private final java.util.Set<WebSocket> streams = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** The cloud recogniser's open stream, once audio has come over it. */
    private final AtomicReference<WebSocket> hearing = new AtomicReference<>();

    private void cloudStream(String path) {
        cloudStream(path, hearing);
    }

    private void cloudStream(String path, AtomicReference<WebSocket> stream) {
        cloud.on(path, request -> new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, ByteString audio) {
                stream.set(webSocket);
                streams.add(webSocket);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }
        }));
    }

    /** Texts the cloud speech synthesis was asked to speak. */
    private final List<String> spoken = new java.util.concurrent.CopyOnWriteArrayList<>();

    private void cloudSpeech() {
        cloud.on("/aicloud/voice/tts/v1/text2audio", request -> {
            spoken.add(com.google.gson.JsonParser.parseString(request.getBody().readUtf8())
                .getAsJsonObject().get("text").getAsString());
            return new MockResponse().setHeader("Content-Type", "multipart/mixed; boundary=boundary")
                .setBody("--boundary\r\nContent-Type: application/json\r\n\r\n{\"code\":\"0\",\"message\":\"ok\"}"
                    + "\r\n--boundary--\r\n");
        });
    }

    /**
     * Waits for the condition while the main looper runs and the clock moves on with real time, so work the
     * service posts with a delay also runs.
     */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return FakeAiCloud.waitFor(() -> {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The cloud answers on the stream, once audio has come over it. */
    private void answers(String json) throws InterruptedException {
        assertTrue(waitFor(() -> hearing.get() != null));
        // to every stream audio came over: a session the app already closed ignores it
        for (WebSocket stream : streams) {
            stream.send(json);
        }
    }

    /** The recogniser says what it heard in the captured audio. */
    private void hears(String text) throws InterruptedException {
        answers("{\"code\":\"0\",\"text\":\"" + text + "\",\"resultType\":\"final\"}");
    }

    private void startCaptions() {
        startCaptions(new Intent(app, CaptionService.class).putExtra("resultData", com.hihonor.magicvoice.ScreenCaptureConsent.agreed()));
    }

    private void startCaptions(Intent start) {
        controller = Robolectric.buildService(CaptionService.class, start).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CaptionService.class),
            controller.get().onBind(start));
        controller.startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(CaptionStatusObserver.getInstance().isRunning());
    }

    /** A user's tap: after the panel's animations, and not within the panel's 200 ms double-tap guard. */
    private static void tap(View window, int id) throws InterruptedException {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Thread.sleep(250);
        View view = window.findViewById(id);
        assertTrue(view.isShown() && view.isClickable());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private View windowWith(int id) {
        ShadowWindowManagerImpl shadow = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : shadow.getViews()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        throw new AssertionError("no window shows " + app.getResources().getResourceEntryName(id));
    }

    private List<String> windowTexts() {
        List<String> texts = new ArrayList<>();
        ShadowWindowManagerImpl shadow = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : shadow.getViews()) {
            collect(view, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private void shows(String text) throws InterruptedException {
        assertTrue("window shows " + windowTexts(), waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return windowTexts().stream().anyMatch(t -> t.contains(text));
        }));
    }

    @Test
    public void playingMediaIsCaptionedInTheWindow() throws Exception {
        // a media app plays a tone; the cloud recogniser notes the sound it hears
        com.hihonor.magicvoice.phone.PhoneSound.play("src/main/assets/voiceguide/yoyo/02.mp3");
        cloud.on(ASR, request -> com.hihonor.intelligent.StandInAiCloud.recognizer(false));
        startCaptions();
        shows("s of sound)");
    }

    @Test
    public void theFirstLineCarriesThePlayingAppAndOpensNoUsageAccessPage() throws Exception {
        // the app asks for usage access; the video app plays a tone and the phone's usage stats hold it
        assertTrue(java.util.Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
            android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions)
            .contains(Manifest.permission.PACKAGE_USAGE_STATS));
        com.hihonor.magicvoice.phone.PhoneSound.play("src/main/assets/voiceguide/yoyo/02.mp3");
        com.hihonor.magicvoice.app.RecentTasks.mediaInUse(app, com.hihonor.magicvoice.phoneaction.PhoneMediaApps.IQIYI);
        cloud.on(ASR, request -> com.hihonor.intelligent.StandInAiCloud.recognizer(false));
        startCaptions();
        shows("s of sound)");

        androidx.recyclerview.widget.RecyclerView lines = recyclerOf(windowWith(R.id.iv_float_window_more));
        com.hihonor.magicvoice.caption.ui.bean.DialogSentence first =
            ((com.hihonor.magicvoice.caption.ui.view.adapter.ShowTextAdapter) lines.getAdapter()).getData().stream()
                .filter(line -> line.isNeedShowAppInfo()).findFirst().orElseThrow(AssertionError::new);
        org.junit.Assert.assertEquals(com.hihonor.magicvoice.phoneaction.PhoneMediaApps.IQIYI, first.getAudioPlayerName());
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS.equals(started.getAction()));
        }
    }

    private static androidx.recyclerview.widget.RecyclerView recyclerOf(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView && ((androidx.recyclerview.widget.RecyclerView) view)
            .getAdapter() instanceof com.hihonor.magicvoice.caption.ui.view.adapter.ShowTextAdapter) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            androidx.recyclerview.widget.RecyclerView found = recyclerOf(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void foreignMediaIsCaptionedInChinese() throws Exception {
        // English source, translation to Chinese on
        CaptionKeyUtils.setInt(app, "src_subtitle_lang_idx", 1);
        CaptionKeyUtils.setInt(app, "transltate_to_chinese", 1);
        com.hihonor.magicvoice.phone.PhoneSound.play("src/main/assets/voiceguide/yoyo/02.mp3");
        cloud.on(SPEECH_TRANSLATION, request -> com.hihonor.intelligent.StandInAiCloud.recognizer(true));
        startCaptions();
        shows("[zh-CN] (");
    }

    @Test
    public void conversationModeCaptionsSpeechAndSpeaksTheTypedReply() throws Exception {
        java.util.concurrent.atomic.AtomicInteger opened = new java.util.concurrent.atomic.AtomicInteger();
        cloud.on(ASR, request -> {
            opened.incrementAndGet();
            return com.hihonor.intelligent.StandInAiCloud.recognizer(false);
        });
        cloudSpeech();
        startCaptions();
        // the user switches the window to conversation (microphone) mode
        View panel = windowWith(R.id.rg_choose_mode_dialog);
        assertTrue(waitFor(() -> opened.get() > 0));
        panel.findViewById(R.id.rg_choose_mode_dialog).setPressed(true);
        tap(panel, R.id.rg_choose_mode_dialog);
        // the microphone session opens a stream of its own, and the phone hears a tone played near it
        assertTrue(waitFor(() -> opened.get() > 1));
        com.hihonor.magicvoice.phone.PhoneSound.play("src/main/assets/voiceguide/yoyo/02.mp3");
        shows("s of sound)");

        View window = windowWith(R.id.et_dialog_msg_input);
        tap(window, R.id.iv_mono_keyboard);
        ((TextView) window.findViewById(R.id.et_dialog_msg_input)).setText("turn left at the bank");
        tap(window, R.id.iv_reply_msg_send);
        assertTrue(waitFor(() -> spoken.contains("turn left at the bank")));
    }

    @Test
    public void faceToFaceShowsWhatWasSaidAndItsTranslation() throws Exception {
        CaptionKeyUtils.setBoolean(app, "show_guide", true);
        cloudStream(DETECTING_ASR);
        cloud.on("/aicloud/voice/translate/v1/text", com.hihonor.intelligent.StandInAiCloud::translate);
        // the face-to-face link, with the screen-capture consent given
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hn://magicvoice/caption?action=openTranslate"))
            .setPackage(app.getPackageName());
        Activity launch = Robolectric.buildActivity(CaptionLaunchActivity.class, link).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(launch).getNextStartedActivityForResult();
        shadowOf(launch).receiveResult(asked.intent, Activity.RESULT_OK, com.hihonor.magicvoice.ScreenCaptureConsent.agreed());
        startCaptions(shadowOf(app).getNextStartedService());

        // hold the record button and speak
        View panel = windowWith(R.id.hwfab_mic);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View mic = panel.findViewById(R.id.hwfab_mic);
        assertTrue(waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return !streams.isEmpty();
        }));
        int opened = streams.size();
        mic.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        // the recording opens a stream of its own; what it recognised in English is translated by the cloud
        assertTrue(waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return streams.size() > opened;
        }));
        answers("{\"code\":\"0\",\"text\":\"where is the museum\",\"resultType\":\"final\","
            + "\"detectLangsResult\":\"en-GB\"}");
        shows("[zh-CN] where is the museum");
    }

    @Test
    public void panelShrinksToTheBallAndTheBallOpensThePanel() throws Exception {
        cloudStream(ASR);
        startCaptions();
        View window = windowWith(R.id.iv_float_window_panel_to_ball);
        tap(window, R.id.iv_float_window_panel_to_ball);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        View ball = window.findViewById(R.id.caption_floatball_window);
        assertTrue(ball.isShown());
        assertFalse(window.findViewById(R.id.caption_panel_layout).isShown());

        // a tap on the ball
        Thread.sleep(250);
        int[] at = new int[2];
        ball.getLocationInWindow(at);
        float x = at[0] + ball.getWidth() / 2f;
        float y = at[1] + ball.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        window.getRootView().dispatchTouchEvent(
            android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.getRootView().dispatchTouchEvent(
            android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(window.findViewById(R.id.caption_panel_layout).isShown());
    }

    @Test
    public void closingTheCaptionWindowTakesItsDeleteTargetWindowAway() throws Exception {
        cloudStream(ASR);
        startCaptions();
        tap(windowWith(R.id.iv_float_window_close), R.id.iv_float_window_close);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ShadowWindowManagerImpl shadow = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : shadow.getViews()) {
            assertFalse("window left after close: " + view, view.findViewById(R.id.iv_float_window_close) != null
                || view instanceof com.hihonor.magicvoice.ui.floatball.view.floatball.FloatBallFastDeleteView);
        }
    }

    @Test
    public void inWindowSettingsChangeTheCaptionTextSizeAndTheWindowTransparency() throws Exception {
        cloudStream(ASR);
        startCaptions();
        hears("the show starts at eight");
        shows("the show starts at eight");
        View window = windowWith(R.id.iv_float_window_more);
        TextView line = textView(window, "the show starts at eight");
        float before = line.getTextSize();

        tap(window, R.id.iv_float_window_more);
        android.app.AlertDialog settings = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.ll_text_size).performClick();
        ((android.widget.SeekBar) settings.findViewById(R.id.dialog_seekbar_dark)).setProgress(3);
        settings.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        settings.findViewById(R.id.ll_transparency).performClick();
        ((android.widget.SeekBar) settings.findViewById(R.id.transparency_seekbar_dark)).setProgress(40);
        settings.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        settings.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // the largest size (20 sp) on the caption line
        float expected = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 20,
            app.getResources().getDisplayMetrics());
        assertTrue(before < expected);
        org.junit.Assert.assertEquals(expected, textView(window, "the show starts at eight").getTextSize(), 0.01f);
        // once the tool bar hides again, the window's background shows the new transparency
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        org.junit.Assert.assertEquals(40 * 255 / 100,
            window.findViewById(R.id.caption_base_layout).getBackground().getAlpha());
    }

    private static TextView textView(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void captionsAreSavedAsANote() throws Exception {
        // the phone's Notes app
        com.hihonor.magicvoice.phone.PhoneApps.notes();
        cloudStream(ASR);
        startCaptions();
        hears("the train leaves at nine");
        shows("the train leaves at nine");
        View window = windowWith(R.id.iv_float_window_more);
        tap(window, R.id.iv_float_window_more);
        android.app.AlertDialog settings = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.ll_save).performClick();
        android.app.AlertDialog title = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView edit = title.findViewById(R.id.ai_memo_title_edit);
        String name = edit.getText().toString();
        assertTrue(name, name.startsWith(app.getString(R.string.ai_caption) + "-"));

        // a blank title and one over 50 characters are refused with a tip, and nothing is saved
        edit.setText("   ");
        title.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        TextView tips = title.findViewById(R.id.ai_memo_edit_tips);
        org.junit.Assert.assertEquals(app.getString(R.string.ai_subtitle_edit_dialog_no_null_tips), tips.getText().toString());
        edit.setText(new String(new char[51]).replace('\0', 'a'));
        title.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        org.junit.Assert.assertEquals(app.getString(R.string.ai_subtitle_edit_dialog_less_fifty_tips, 50),
            tips.getText().toString());
        assertTrue(title.isShowing());
        assertTrue(com.hihonor.notepad.NotesProvider.notes().isEmpty());

        edit.setText(name);
        title.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();

        List<android.content.ContentValues> notes = com.hihonor.notepad.NotesProvider.notes();
        org.junit.Assert.assertEquals(1, notes.size());
        org.junit.Assert.assertEquals(name, notes.get(0).getAsString("title"));
        assertTrue(notes.get(0).getAsString("html_content").contains("the train leaves at nine"));
    }

    private void phoneState(int state) {
        android.telephony.TelephonyManager tm =
            (android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(state);
        app.sendBroadcast(new Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void aCallShrinksThePanelToTheBallOnlyWhileTheAiCallWindowShows() throws Exception {
        app.getSharedPreferences("call_subtitle_sp", Context.MODE_PRIVATE).edit()
            .putBoolean("tips_move_first_show", false).putBoolean("tips_resize_first_show", false).commit();
        cloudStream(ASR);
        startCaptions();
        View window = windowWith(R.id.caption_panel_layout);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        // a plain call leaves the panel open
        phoneState(android.telephony.TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(window.findViewById(R.id.caption_panel_layout).isShown());
        phoneState(android.telephony.TelephonyManager.CALL_STATE_IDLE);

        // the in-call screen shows the AI call window: the next busy state folds the panel away
        IHnAiCallService aiCall = IHnAiCallService.Stub.asInterface(Robolectric.buildService(
            com.hihonor.magicvoice.aicall.HnAiCallService.class).create().get().onBind(new Intent()));
        aiCall.showAiCallWindow("call-2", 1, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(aiCall.isAiCallWindowShow());
        phoneState(android.telephony.TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(window.findViewById(R.id.caption_panel_layout).isShown());
        assertTrue(window.findViewById(R.id.caption_floatball_window).isShown());

        aiCall.removeAiCallWindow(false);
        ShadowLooper.idleMainLooper();
        assertFalse(CaptionKeyUtils.getBoolean(app, "ai_calling", true));
    }

    @Test
    public void withoutNetworkTheWindowSaysSoAndCaptionsComeBackWithIt() throws Exception {
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        cloudStream(ASR);
        startCaptions();
        shows(app.getString(R.string.no_network_bottom_tips));

        // the network returns: the system calls the registered network callbacks
        shadowOf(cm).setActiveNetworkInfo(connected);
        for (android.net.ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        hears("back on the air");
        shows("back on the air");
        assertFalse(windowTexts().contains(app.getString(R.string.no_network_bottom_tips)));
    }

    @Test
    public void aRefusingCloudIsRetriedThenTheWindowShowsTheServiceErrorAndRetriesStop() throws Exception {
        // English captions: no on-device fallback applies
        CaptionKeyUtils.setInt(app, "src_subtitle_lang_idx", 1);
        AtomicInteger attempts = new AtomicInteger();
        cloud.on(ASR, request -> {
            attempts.incrementAndGet();
            return new MockResponse().setResponseCode(503);
        });
        startCaptions();
        // each retry waits 200 ms on the service's handler: the clock moves while the cloud answers
        String tip = app.getString(R.string.server_exception_cancel_retry);
        assertTrue("window shows " + windowTexts(), waitFor(() -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return windowTexts().contains(tip);
        }));
        // it was tried again before giving up, and gives up for good
        int tried = attempts.get();
        assertTrue(tried >= 2);
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        Thread.sleep(500);
        org.junit.Assert.assertEquals(tried, attempts.get());
    }

    private static android.widget.ListView listIn(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSourceLanguageChosenInTheWindowRestartsTheSessionTranslated() throws Exception {
        AtomicReference<WebSocket> translating = new AtomicReference<>();
        cloudStream(ASR);
        cloudStream(SPEECH_TRANSLATION, translating);
        startCaptions();
        // the captions run: a recogniser still connecting when the session restarts would answer after it
        assertTrue(waitFor(() -> hearing.get() != null));
        View window = windowWith(R.id.iv_float_window_more);
        tap(window, R.id.iv_float_window_more);
        android.app.AlertDialog settings = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.ll_language).performClick();
        // "English, translated to Chinese"
        android.widget.ListView languages = listIn(settings.getWindow().getDecorView());
        org.junit.Assert.assertEquals(7, languages.getAdapter().getCount());
        languages.performItemClick(null, 4, 4);
        ShadowLooper.idleMainLooper();

        // the service was told (msgId 24) and now streams to the speech translation
        assertTrue(waitFor(() -> translating.get() != null));
        translating.get().send("{\"code\":\"0\",\"src\":\"see you soon\",\"dst\":\"回头见\",\"resultType\":\"final\"}");
        shows("回头见");
        org.junit.Assert.assertEquals(1, CaptionKeyUtils.getInt(app, "src_subtitle_lang_idx", 0));
        org.junit.Assert.assertEquals(1, CaptionKeyUtils.getInt(app, "transltate_to_chinese", 0));
    }

    @Test
    public void aFaceToFaceRowShowsHowToSpeak() {
        com.hihonor.magicvoice.caption.ui.view.adapter.ShowTextAdapter adapter =
            new com.hihonor.magicvoice.caption.ui.view.adapter.ShowTextAdapter(
                com.hihonor.magicvoice.caption.ui.view.adapter.ShowTextAdapter.MIC_BILINGUAL_AUDIO_MODEL);
        com.hihonor.magicvoice.caption.ui.bean.DialogSentence row =
            new com.hihonor.magicvoice.caption.ui.bean.DialogSentence("");
        row.setType(com.hihonor.magicvoice.caption.ui.view.adapter.ShowTextAdapter.TYPE_FACE);
        adapter.addData(row);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(
            new android.widget.FrameLayout(app), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        org.junit.Assert.assertEquals(app.getString(R.string.hold_mic_to_speak),
            ((TextView) holder.itemView.findViewById(R.id.tv_dialog_wait_left_tips)).getText().toString());
    }
}
