package com.hihonor.magicvoice.phoneaction.actions.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;

import com.hihonor.magicvoice.phonebase.R;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.DirectiveTestSupport;
import com.hihonor.magicvoice.phonebase.service.SoundManager;
import com.hihonor.magicvoice.startup.MagicVoiceActivity;
import com.hihonor.magicvoice.voiceui.mainui.FloatTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * Through the engine, the common directives (sign-in, speech) go through
 * IntentionExecutor to CommonActionGroup.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonActionGroupTest {
    private static final String HONOR_ID = "com.hihonor.id";

    private static final String SIGN_IN = "com.hihonor.id.ACTION.SIGN_IN";

    private final DirectiveTestSupport engine = new DirectiveTestSupport();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ClockTestSupport.initApp(app);
        com.hihonor.magicvoice.Phone.speechEngine(app);
        PlatformAppMgr.SDK.initTts();
        engine.start();
    }

    @After
    public void tearDown() {
        engine.stop();
    }

    private Intent nextStartedActivity(long timeoutMs) {
        Intent[] started = new Intent[1];
        DirectiveTestSupport.waitFor(() -> (started[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null,
                timeoutMs);
        return started[0];
    }

    @Test
    public void toastDirectiveShowsItsText() throws Exception {
        engine.send("UserInteraction", "Toast", "{\"text\":\"Copied\"}");

        assertTrue(DirectiveTestSupport.waitFor(
                () -> "Copied".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), Waits.ALLOWANCE_MS));
    }

    @Test
    public void honorLoginRequestOpensTheHonorIdSignIn() throws Exception {
        com.hihonor.magicvoice.phone.PhoneApps.honorId(app);

        engine.send("Common", "RequestHonorLogin", "{}");

        Intent started = nextStartedActivity(Waits.ALLOWANCE_MS);
        assertTrue(started != null);
        assertEquals(SIGN_IN, started.getAction());
        assertEquals(HONOR_ID, started.getPackage());
        assertEquals("com.hihonor.magicvoice", started.getStringExtra("requestPackageName"));
    }

    @Test
    public void honorLoginWithoutHonorIdOpensNothing() throws Exception {
        engine.send("Common", "RequestHonorLogin", "{}");

        assertNull(nextStartedActivity(3000));
    }

    @Test
    public void speakDirectiveSpeaksItsText() throws Exception {
        DirectiveTestSupport.showAssistantPanel(app);

        engine.send("UserInteraction", "Speak", "{\"text\":\"It is seven o'clock\"}");

        assertEquals("It is seven o'clock", DirectiveTestSupport.spokenText(Waits.ALLOWANCE_MS));
    }

    private static String appResponses() {
        return "[{\"resultCode\":\"0\",\"displayText\":\"Done\",\"ttsText\":\"Done\"},"
                + "{\"resultCode\":\"2\",\"displayText\":\"Not possible\",\"ttsText\":\"Not possible\"}]";
    }

    @Test
    public void openingAnAppThatIsNotInstalledIsAnsweredSoAndStartsNothing() throws Exception {
        engine.send("Command", "OpenApp", "{\"appName\":\"Notes\",\"packageName\":\"com.example.notes\","
                + "\"responses\":" + appResponses() + "}");

        assertTrue(engine.getUiMessages().toString(), engine.uiShows("Not possible", Waits.ALLOWANCE_MS));
        assertNull(nextStartedActivity(500));
    }

    @Test
    public void uninstallAsksThePackageInstallerAndTellsItsRefusal() throws Exception {
        ClockTestSupport.installPackage(app, "com.example.notes");

        engine.send("Command", "UninstallApp", "{\"appName\":\"Notes\",\"packageName\":\"com.example.notes\","
                + "\"responses\":" + appResponses() + "}");

        Intent[] request = new Intent[1];
        assertTrue(DirectiveTestSupport.waitFor(() -> {
            for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
                if ("com.android.packageinstaller.intent.action.DELETE_PACKAGES_SILENT".equals(sent.getAction())) {
                    request[0] = sent;
                    return true;
                }
            }
            return false;
        }, Waits.ALLOWANCE_MS));
        assertEquals("com.android.packageinstaller", request[0].getPackage());
        assertEquals("com.example.notes", request[0].getStringArrayExtra(
                "com.android.packageinstaller.extra.EXTRA_REQUEST_UNINSTALL_PKGS")[0]);
        // the installer refuses (a system app, say), once the app listens for its answer
        android.app.PendingIntent result = request[0].getParcelableExtra(
                "com.android.packageinstaller.extra.EXTRA_REQUEST_UNINSTALL_PENDINGTENT");
        String answer = Shadows.shadowOf(result).getSavedIntent().getAction();
        assertTrue(DirectiveTestSupport.waitFor(() -> Shadows.shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(receiver -> receiver.getIntentFilter().hasAction(answer)), Waits.ALLOWANCE_MS));
        result.send(app, 0, new Intent().putExtra(android.content.pm.PackageInstaller.EXTRA_STATUS,
                android.content.pm.PackageInstaller.STATUS_FAILURE_BLOCKED));

        assertTrue(engine.getUiMessages().toString(), engine.uiShows("Not possible", Waits.ALLOWANCE_MS));
    }

    private boolean continuesListening(long timeoutMs) {
        return engine.uiShows("\"content\":\"CONTINUE_DIALOG\"", timeoutMs);
    }

    @Test
    public void dialogFinishedListensAgainWhenContinuousDialogIsOn() throws Exception {
        PlatformAppMgr.Storage.APP_SHARE.set("continue_dialog_switch", true);
        DirectiveTestSupport.showAssistantPanel(app);

        engine.send("UserInteraction", "DialogFinished", "{\"isContinuousListening\":true}");

        assertTrue(engine.getUiMessages().toString(), continuesListening(Waits.ALLOWANCE_MS));
    }

    @Test
    public void continuousListeningInTheWindowPlaysItsStartSoundOnce() throws Exception {
        PlatformAppMgr.Storage.APP_SHARE.set("continue_dialog_switch", true);
        FloatTestSupport.start(FloatTestSupport.readyUser(), MagicVoiceActivity.class, new Intent(Intent.ACTION_MAIN));
        SoundManager.getInstance().init();
        FloatTestSupport.settle();
        ShadowSoundPool sounds = Shadows.shadowOf((SoundPool) ReflectionHelpers.getField(
                ReflectionHelpers.getField(SoundManager.getInstance(), "ttsSoundManager"), "soundPool"));
        sounds.clearPlayed();
        DirectiveTestSupport.showAssistantPanel(app);

        engine.send("UserInteraction", "DialogFinished", "{\"isContinuousListening\":true}");

        assertTrue(engine.getUiMessages().toString(), continuesListening(Waits.ALLOWANCE_MS));
        FloatTestSupport.settle();
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.start).size());
    }

    @Test
    public void dialogFinishedDoesNotListenAgainWithContinuousDialogOff() throws Exception {
        PlatformAppMgr.Storage.APP_SHARE.set("continue_dialog_switch", false);
        DirectiveTestSupport.showAssistantPanel(app);
        com.hihonor.magicvoice.phonebase.storage.MemoryCache.put("isDialogFinished", false);

        engine.send("UserInteraction", "DialogFinished", "{\"isContinuousListening\":true}");

        assertTrue(DirectiveTestSupport.waitFor(
                () -> com.hihonor.magicvoice.phonebase.storage.MemoryCache.get("isDialogFinished", false), Waits.ALLOWANCE_MS));
        assertFalse(continuesListening(1000));
    }
}
