package com.hihonor.magicvoice.phoneaction.intentionhandler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.hihonor.deskclock.ClockVoiceAssistService;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.phoneaction.intentionhandler.unlockscreen.UnlockScreenDirectiveHelper;
import com.hihonor.magicvoice.phoneaction.payload.common.DialogStatus;
import com.hihonor.magicvoice.phonebase.bean.nlp.NlpRecognizer;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.phoneaction.ClockTestSupport;
import com.hihonor.magicvoice.phoneaction.DirectiveTestSupport;
import com.hihonor.magicvoice.phoneaction.R;
import com.hihonor.magicvoice.phoneaction.serviceexecutor.clock.ClockServiceSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

/**
 * The pre-checks PhoneDirectivesManager adds to a turn before its directives
 * run (network needed; a new request silences a ringing alarm unless it is about the ring).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneDirectivesManagerTest {
    private final DirectiveTestSupport engine = new DirectiveTestSupport();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ClockTestSupport.initApp(app);
        PlatformAppMgr.SDK.initTts();
        engine.start();
    }

    @After
    public void tearDown() {
        engine.stop();
        ClockServiceSupplier.getInstance().destroy();
    }

    @Test
    public void navigationWithoutNetworkIsAnsweredThatTheNetworkIsNeeded() {
        Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        engine.send("Navigation", "StartNavigation", "{}");

        assertTrue(engine.getUiMessages().toString(), engine.uiShows(app.getString(R.string.response_network_required), Waits.ALLOWANCE_MS));
    }

    @Test
    public void plainTextWithoutNetworkIsShownWithoutTheNetworkPrompt() {
        Shadows.shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        engine.send("UserInteraction", "DisplayText", "{\"text\":\"It is sunny\"}");

        assertTrue(engine.uiShows("It is sunny", Waits.ALLOWANCE_MS));
        assertFalse(engine.getUiMessages().toString().contains(app.getString(R.string.response_network_required)));
    }

    private long ringingAlarm() throws Exception {
        ClockVoiceAssistService clock = ClockTestSupport.installClock(app);
        Intent add = new Intent();
        add.putExtra("recognition_domain", "hihonor.clock");
        add.putExtra("recognition_result", "{\"command\":\"alarm.add\",\"time\":\"T07:00:00\",\"alarmTitle\":\"Alarm\"}");
        clock.getBinder().handleEvent(add);
        long id = ClockVoiceAssistService.getAlarms().get(0).getLong("alarmId");
        assertTrue(ClockVoiceAssistService.ring(id));
        return id;
    }

    @Test
    public void aNewRequestStopsTheRingingAlarm() throws Exception {
        ringingAlarm();

        engine.sendRecognised("101", "QUERY_WEATHER", "UserInteraction", "DisplayText", "{\"text\":\"It is sunny\"}");

        assertTrue(DirectiveTestSupport.waitFor(() -> !ClockVoiceAssistService.isRinging(), Waits.ALLOWANCE_MS));
    }

    @Test
    public void aRequestAboutTheRingLeavesItToTheAlarmDirective() throws Exception {
        ringingAlarm();

        engine.sendRecognised("102", "DELAY_RING", "UserInteraction", "DisplayText", "{\"text\":\"Snoozing\"}");

        assertTrue(engine.uiShows("Snoozing", Waits.ALLOWANCE_MS));
        assertTrue(ClockVoiceAssistService.isRinging());
    }

    @Test
    public void anExitFromTheMultiTurnDialogOnTheLockedScreenNeedsNoUnlock() {
        Shadows.shadowOf(app).grantPermissions("com.android.hihonor.magazineunlock.permission.READ");
        Shadows.shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        DialogStatus status = new DialogStatus();
        status.setSkillToken("gallery");

        NlpRecognizer exit = new Gson().fromJson("{\"intentName\":\"EXIT_MULTITURN\"}", NlpRecognizer.class);

        assertNull(UnlockScreenDirectiveHelper.detectUnlockScreenDirective(exit, status, Collections.emptyList()));
    }
}
