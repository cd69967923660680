package com.hihonor.magicvoice.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hihonor.aipluginengine.plugin.EngineStandIns;
import com.hihonor.deskclock.ClockVoiceAssistService;
import com.hihonor.intelligent.FakeAiCloud;
import com.hihonor.intelligent.FakeAndroidKeyStore;
import com.hihonor.intelligent.StandInAiCloud;
import com.hihonor.magicvoice.R;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.startup.MagicFloatActivity;
import com.hihonor.magicvoice.startup.MagicVoiceActivity;
import com.hihonor.magicvoice.voiceui.guide.activity.MagicVoiceWelcomePageActivity;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * End to end: the launcher activity shows the consent page; once the user agrees, the next
 * start opens the floating window; "set an alarm for 7 am" typed there goes to the voice engine,
 * whose dialog answer's alarm directive sets a 7:00 alarm in the clock app; the alarm shows on the
 * window's card and the answer is spoken.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantEndToEndTest {
    private static final String PKG = "com.hihonor.magicvoice";

    private static final String UTTERANCE = "set an alarm for 7 am";

    @Test
    public void launcherConsentFloatWindowTypedAlarmIsSetShownAndSpoken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a system app on a set-up phone: it holds what its manifest asks for and may draw over apps
        Shadows.shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(PKG, PackageManager.GET_PERMISSIONS).requestedPermissions);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        Settings.Secure.putInt(app.getContentResolver(), "device_provisioned", 1);
        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", 1);
        ShadowSettings.setCanDrawOverlays(true);
        // the phone's AI engine app, awareness service and clock app; the AI cloud (speech)
        EngineStandIns.installAiEngine("nlu", "tts", "translation", "asr", "dm", "llm", "risk", "voice_personal_tts");
        EngineStandIns.installAwareness();
        FakeAndroidKeyStore.install();
        FakeAiCloud cloud = StandInAiCloud.start();
        PhoneClockApp.install(app);
        RecentTasks.follow(app);

        // launcher → consent page → agree
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(PKG, MagicVoiceActivity.class.getName()));
        Robolectric.buildActivity(MagicVoiceActivity.class, launch).setup();
        Activity consent = startNext(app, MagicVoiceWelcomePageActivity.class);
        consent.findViewById(R.id.btn_agree).performClick();
        idle();
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            idle();
        }

        // the next start opens the floating window, and the voice session behind it
        Robolectric.buildActivity(MagicVoiceActivity.class, launch).setup();
        Activity floatWindow = startNext(app, MagicFloatActivity.class);
        assertTrue(await(PlatformAppMgr.SDK::isSdkReady));
        // the phone's speech engine connects to the session's TextToSpeech
        assertTrue(await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null));
        Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
                .onInit(TextToSpeech.SUCCESS);

        // the keyboard button opens the window's input box; typed into it and sent
        floatWindow.findViewById(R.id.mic_bottom_input_click).performClick();
        idle();
        View inputBox = floatWindow.findViewById(R.id.input_box);
        assertTrue(inputBox.isShown());
        ((EditText) inputBox.findViewById(R.id.va_fullscreen_txt_input)).setText(UTTERANCE);
        inputBox.findViewById(R.id.btn_send).performClick();

        // the alarm directive ran: the clock app keeps a 7:00 alarm
        assertTrue("alarm set", await(() -> !ClockVoiceAssistService.getAlarms().isEmpty()));
        JSONObject alarm = ClockVoiceAssistService.getAlarms().get(0);
        assertEquals("07:00:00", alarm.getString("alarmTime"));
        assertEquals(1, alarm.getInt("alarmState"));

        // shown: the window holds the typed text and the alarm card with its time
        View root = floatWindow.getWindow().getDecorView();
        assertTrue(await(() -> shownTexts(root).contains("07:00")));
        assertTrue(shownTexts(root).toString(), shownTexts(root).contains(UTTERANCE));

        // spoken: the answer's words went to the speech service
        String spoken = null;
        for (RecordedRequest request; spoken == null
                && (request = cloud.server().takeRequest(Waits.ALLOWANCE_MS, TimeUnit.MILLISECONDS)) != null; ) {
            if (request.getPath().startsWith("/aicloud/voice/tts/")) {
                spoken = new JSONObject(request.getBody().readUtf8()).optString("text");
            }
        }
        assertEquals("OK, your alarm is set for 7:00 AM.", spoken);
    }

    /**
     * Starts the app's own activities it asked for, as Android does, until the wanted one shows.
     */
    private static Activity startNext(Application app, Class<? extends Activity> wanted) {
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        for (int i = 0; i < 8; i++) {
            idle();
            Intent started = shadowApp.getNextStartedActivity();
            if (started == null) {
                break;
            }
            if (started.getComponent() != null && wanted.getName().equals(started.getComponent().getClassName())) {
                Activity activity = Robolectric.buildActivity(wanted, started).setup().get();
                idle();
                return activity;
            }
        }
        throw new AssertionError(wanted.getSimpleName() + " not started");
    }

    private static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper and its clock (the app posts some UI work with a delay) until the condition
     * holds; the app's worker threads run meanwhile.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        return Waits.waitAdvancing(condition);
    }
}
