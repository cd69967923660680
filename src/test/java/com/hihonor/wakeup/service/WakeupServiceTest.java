package com.hihonor.wakeup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.phonebase.util.WakeupStateManager;
import com.hihonor.android.media.AudioServiceEx;
import com.hihonor.android.media.soundtrigger.SoundTriggerManagerEx;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;
import com.hihonor.magicvoice.wakeup.AudioHalShadow;
import com.hihonor.magicvoice.wakeup.IWakeupEventInterface;
import com.hihonor.magicvoice.wakeup.IWakeupEventListener;
import com.hihonor.magicvoice.wakeup.IWakeupInterfacePool;
import com.hihonor.magicvoice.wakeup.oneshot.OneShotService;
import com.hihonor.magicvoice.wakeup.util.WakeUpConstants;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;
import com.hihonor.wakeupengine.engine.WakeupEngine;
import com.hihonor.wakeupengine.engine.WakeupEngineJniStandIn;
import com.hihonor.wakeupengine.engine.WakeupEngineParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A wake word heard by the DSP is confirmed by the second stage, and the
 * one-shot router opens the assistant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioHalShadow.class)
public class WakeupServiceTest {
    private static final String ONESHOT_ACTION = "com.hihonor.magicvoice.phoneaction.oneshot.ONESHOTSERVICE";

    private Application app;

    private ShadowApplication shadowApp;

    private ServiceController<WakeupService> wakeup;

    @After
    public void tearDown() {
        if (wakeup != null) {
            wakeup.destroy();
        }
    }

    @Before
    public void setUp() throws InterruptedException {
        // A voice wakeup under another start mode blocks the next for 1.5 s; let any earlier one pass.
        while (WakeupStateManager.getInstance().isAlreadyWakeupByVoice()) {
            Thread.sleep(50);
        }
        app = RuntimeEnvironment.getApplication();
        shadowApp = Shadows.shadowOf(app);
        IAssistantConfig.getInstance().setAppContext(app);
        // An enrolled device: what the engine left after its commit.
        assertTrue(WakeupEngineJniStandIn.writeModel(WakeupUtils.getDspModelPath(app),
                WakeupUtils.getApConfigPath(app), "你好助手"));
    }

    @Test
    public void signalledWakeWordOpensTheAssistant() {
        Settings.Secure.putInt(app.getContentResolver(), "hw_soundtrigger_enabled", 1);
        wakeup = Robolectric.buildService(WakeupService.class).create();
        SoundTriggerManagerEx dsp = SoundTriggerManagerEx.getInstance(app);
        dsp.updateModel(SoundTriggerManagerEx.Model.create(WakeUpConstants.MODEL_UUID,
                WakeUpConstants.VENDOR_UUID, dspModel()));
        WakeupUtils.activateSoundTrigger(true);
        clearStartedServices();

        int session = dsp.signalKeyphrase("你好助手");
        assertTrue(session > 0);
        assertTrue(!AudioServiceEx.getInstance().isRecognitionActive());
        Intent hit = shadowApp.getNextStartedService();
        assertEquals(session, hit.getIntExtra("session_id", -1));
        wakeup.withIntent(hit).startCommand(0, 1);

        List<Intent> oneShot = waitForOneShot("start");
        assertEquals("wakeup", oneShot.get(0).getStringExtra("command"));
        Intent start = oneShot.get(oneShot.size() - 1);
        assertEquals(4, start.getIntExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", -1));

        Robolectric.buildService(OneShotService.class, start).create().startCommand(0, 1);
        Intent assistant = nextStarted("com.hihonor.magicvoice.services.STARTASSISTANT");
        assertNotNull(assistant);
        assertEquals(4, assistant.getIntExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", -1));
        assertEquals(session, assistant.getIntExtra("sessionId", -1));
    }

    /**
     * In drive mode the wake word and the command come in one breath; the command goes to
     * the router as the one-shot hot word, and the router starts the assistant and recognises it.
     */
    @Test
    public void driveModeOneShotCarriesTheCommand() {
        Settings.Secure.putInt(app.getContentResolver(), "hw_soundtrigger_enabled", 1);
        Settings.Secure.putInt(app.getContentResolver(), "drivemode_state", 1);
        wakeup = Robolectric.buildService(WakeupService.class).create();
        SoundTriggerManagerEx dsp = SoundTriggerManagerEx.getInstance(app);
        dsp.updateModel(SoundTriggerManagerEx.Model.create(WakeUpConstants.MODEL_UUID,
                WakeUpConstants.VENDOR_UUID, dspModel()));
        WakeupUtils.activateSoundTrigger(true);
        clearStartedServices();
        dsp.signalKeyphrase("你好助手，导航去公司");
        wakeup.withIntent(shadowApp.getNextStartedService()).startCommand(0, 1);

        List<Intent> oneShot = waitForOneShot("asr_start");
        Intent asr = oneShot.get(oneShot.size() - 1);
        assertEquals("导航去公司", asr.getStringExtra("hotWord"));
        assertTrue(!asr.getBooleanExtra("selfRecording", true));

        Robolectric.buildService(OneShotService.class, asr).create().startCommand(0, 1);
        assertNotNull(nextStarted("com.hihonor.magicvoice.services.STARTASSISTANT"));
    }

    /**
     * Drive mode switched on after the wakeup service started reaches the
     * one-shot helper over the message bus, so the next wake word still carries its command.
     */
    @Test
    public void driveModeEnteredLaterReachesTheOneShotHelper() {
        Settings.Secure.putInt(app.getContentResolver(), "hw_soundtrigger_enabled", 1);
        Settings.Secure.putInt(app.getContentResolver(), "drivemode_state", 0);
        wakeup = Robolectric.buildService(WakeupService.class).create();
        Settings.Secure.putInt(app.getContentResolver(), "drivemode_state", 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SoundTriggerManagerEx dsp = SoundTriggerManagerEx.getInstance(app);
        dsp.updateModel(SoundTriggerManagerEx.Model.create(WakeUpConstants.MODEL_UUID,
                WakeUpConstants.VENDOR_UUID, dspModel()));
        WakeupUtils.activateSoundTrigger(true);
        clearStartedServices();
        dsp.signalKeyphrase("你好助手，导航去公司");
        wakeup.withIntent(shadowApp.getNextStartedService()).startCommand(0, 1);

        List<Intent> oneShot = waitForOneShot("asr_start");
        assertEquals("导航去公司", oneShot.get(oneShot.size() - 1).getStringExtra("hotWord"));
    }

    /**
     * Raising the phone and speaking without a wake word (close talk) opens the assistant
     * in free-wakeup mode.
     */
    @Test
    public void closeTalkWithoutWakeWordOpensTheAssistant() {
        Settings.Secure.putInt(app.getContentResolver(), "hw_soundtrigger_enabled", 1);
        Settings.Secure.putInt(app.getContentResolver(), "hn_freewakeup_enabled", 1);
        com.hihonor.magicvoice.app.RecentTasks.home(app);
        // A device always has the sticky battery state; here it is unplugged.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", 0));
        wakeup = Robolectric.buildService(WakeupService.class).create();
        WakeupUtils.activateFreeSoundTrigger(true);
        clearStartedServices();

        int session = AudioServiceEx.getInstance().signalCloseTalk(app, "明天天气怎么样");
        assertTrue(session > 0);
        Intent hit = shadowApp.getNextStartedService();
        assertEquals(100, hit.getIntExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", -1));
        wakeup.withIntent(hit).startCommand(0, 1);

        List<Intent> oneShot = waitForOneShot("free_wakeup_start");
        Intent start = oneShot.get(oneShot.size() - 1);
        Robolectric.buildService(OneShotService.class, start).create().startCommand(0, 1);
        Intent assistant = nextStarted("com.hihonor.magicvoice.services.STARTASSISTANT");
        assertNotNull(assistant);
        assertEquals(100, assistant.getIntExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", -1));
        assertTrue(assistant.getBooleanExtra("oneShotOrCloseTalkWakeup", false));
    }

    /**
     * In PC (desktop) mode a wakeup with a command goes to the PC path with its hot word.
     */
    @Test
    public void pcModeSendsTheHotWordToThePcPath() {
        Settings.Secure.putInt(app.getContentResolver(), "hw_soundtrigger_enabled", 1);
        org.robolectric.shadows.ShadowSystemProperties.override("hw.pc.cast.mode", "true");
        try {
            wakeup = Robolectric.buildService(WakeupService.class).create();
            SoundTriggerManagerEx dsp = SoundTriggerManagerEx.getInstance(app);
            dsp.updateModel(SoundTriggerManagerEx.Model.create(WakeUpConstants.MODEL_UUID,
                    WakeUpConstants.VENDOR_UUID, dspModel()));
            WakeupUtils.activateSoundTrigger(true);
            clearStartedServices();
            dsp.signalKeyphrase("你好助手 打开文档");
            wakeup.withIntent(shadowApp.getNextStartedService()).startCommand(0, 1);
            List<Intent> oneShot = waitForOneShot("pc_start");
            assertEquals("打开文档", oneShot.get(oneShot.size() - 1).getStringExtra("hotWord"));
        } finally {
            org.robolectric.shadows.ShadowSystemProperties.override("hw.pc.cast.mode", "false");
        }
    }

    /**
     * An app that registered for wakeup events takes the wakeup over; no assistant UI is
     * started.
     */
    @Test
    public void registeredClientGetsTheWakeupInsteadOfTheAssistant() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), "hw_soundtrigger_enabled", 1);
        ActivityManager.RunningAppProcessInfo client = new ActivityManager.RunningAppProcessInfo();
        client.processName = "com.example.drive";
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(client));
        wakeup = Robolectric.buildService(WakeupService.class).create();
        IWakeupInterfacePool pool = IWakeupInterfacePool.Stub.asInterface(wakeup.get().onBind(new Intent()));
        IWakeupEventInterface events = IWakeupEventInterface.Stub.asInterface(pool.getInterface(2));
        List<String> heard = new CopyOnWriteArrayList<>();
        events.initWakeupEventListener("drive", new Intent().putExtra("package_name", "com.example.drive")
                .putExtra("wakeup_mode", "normal_mode"), new IWakeupEventListener.Stub() {
                    @Override
                    public void onInit() {
                        heard.add("init");
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        heard.add("error:" + errorCode);
                    }

                    @Override
                    public void onWakeup(boolean wakeupResult, String wakeWord) {
                        heard.add("wakeup:" + wakeupResult + ":" + wakeWord);
                    }
                }, null);
        assertEquals("init", heard.get(0));

        SoundTriggerManagerEx dsp = SoundTriggerManagerEx.getInstance(app);
        dsp.updateModel(SoundTriggerManagerEx.Model.create(WakeUpConstants.MODEL_UUID,
                WakeUpConstants.VENDOR_UUID, dspModel()));
        WakeupUtils.activateSoundTrigger(true);
        clearStartedServices();
        dsp.signalKeyphrase("你好助手");
        wakeup.withIntent(shadowApp.getNextStartedService()).startCommand(0, 1);
        long deadline = System.currentTimeMillis() + com.hihonor.magicvoice.Waits.ALLOWANCE_MS;
        while (heard.size() < 2 && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Shadows.shadowOf(PlatformAppMgr.Tools.COMMON_HANDLER.getLooper()).idle();
            sleep();
        }
        assertTrue(heard.toString(), heard.get(1).startsWith("wakeup:true:") && heard.get(1).contains("你好助手"));
        Intent next;
        while ((next = shadowApp.getNextStartedService()) != null) {
            assertTrue(!ONESHOT_ACTION.equals(next.getAction()) || "cancel".equals(next.getStringExtra("command")));
        }
    }

    /**
     * An app whose process died registers again with the same id after its restart and is
     * answered as a new client.
     */
    @Test
    public void clientRegistersAgainAfterItsProcessDied() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), "hw_soundtrigger_enabled", 1);
        wakeup = Robolectric.buildService(WakeupService.class).create();
        IWakeupInterfacePool pool = IWakeupInterfacePool.Stub.asInterface(wakeup.get().onBind(new Intent()));
        IWakeupEventInterface events = IWakeupEventInterface.Stub.asInterface(pool.getInterface(2));
        List<IBinder.DeathRecipient> watchers = new CopyOnWriteArrayList<>();
        Binder token = new Binder() {
            @Override
            public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
                watchers.add(recipient);
            }
        };
        Intent params = new Intent().putExtra("package_name", "com.example.drive")
                .putExtra("wakeup_mode", "normal_mode");
        List<String> heard = new CopyOnWriteArrayList<>();
        events.initWakeupEventListener("restart", params, listener(heard), token);
        watchers.get(0).binderDied();
        events.initWakeupEventListener("restart", params, listener(heard), new Binder());
        assertEquals(Arrays.asList("init", "init"), heard);
        events.recycle("restart", null);
    }

    /**
     * A registration refused for a missing package name is not kept: the app's retry with the
     * same id and its package name is accepted.
     */
    @Test
    public void refusedClientRetriesWithTheSameId() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), "hw_soundtrigger_enabled", 1);
        wakeup = Robolectric.buildService(WakeupService.class).create();
        IWakeupInterfacePool pool = IWakeupInterfacePool.Stub.asInterface(wakeup.get().onBind(new Intent()));
        IWakeupEventInterface events = IWakeupEventInterface.Stub.asInterface(pool.getInterface(2));
        List<String> heard = new CopyOnWriteArrayList<>();
        events.initWakeupEventListener("retry", new Intent().putExtra("wakeup_mode", "normal_mode"),
                listener(heard), null);
        events.initWakeupEventListener("retry", new Intent().putExtra("package_name", "com.example.drive")
                .putExtra("wakeup_mode", "normal_mode"), listener(heard), null);
        assertEquals(Arrays.asList("error:-3", "init"), heard);
        events.recycle("retry", null);
    }

    /**
     * Rejections: with power saving on, a hit is refused, the trigger is re-armed, the
     * refusal is reported and no assistant starts.
     */
    @Test
    public void powerSavingRejectsTheHitAndRearmsTheTrigger() {
        Settings.Secure.putInt(app.getContentResolver(), "hw_soundtrigger_enabled", 1);
        wakeup = Robolectric.buildService(WakeupService.class).create();
        org.robolectric.shadows.ShadowSystemProperties.override("sys.super_power_save", "true");
        try {
            AudioServiceEx.getInstance().startRecognition(false);
            clearStartedServices();
            wakeup.withIntent(new Intent().putExtra("session_id", 7)
                    .putExtra("com.hihonor.magicvoice.extra.SERVICE_START_MODE", 4)).startCommand(0, 1);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertTrue(AudioServiceEx.getInstance().isRecognitionActive());
            // The refusal is reported with its reason code.
            long deadline = System.currentTimeMillis() + com.hihonor.magicvoice.Waits.ALLOWANCE_MS;
            while (!reported("941003004", "400009") && System.currentTimeMillis() < deadline) {
                sleep();
            }
            assertTrue(reported("941003004", "400009"));
            Intent next;
            while ((next = shadowApp.getNextStartedService()) != null) {
                assertTrue(!ONESHOT_ACTION.equals(next.getAction()));
            }
        } finally {
            org.robolectric.shadows.ShadowSystemProperties.override("sys.super_power_save", "false");
        }
    }

    /**
     * An engine set up for a default phrase and then again for a user-defined one sends the
     * user-defined phrase's DSP threshold.
     */
    @Test
    public void userPhraseAfterDefaultPhraseTakesUserThreshold() throws java.io.IOException {
        java.io.File dir = new java.io.File(app.getFilesDir(), "apModel");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        java.nio.file.Files.write(new java.io.File(dir, "wakeup_config.json").toPath(), "{}".getBytes());
        WakeupEngineParams params = new WakeupEngineParams();
        params.acousticModelPathForAp = new java.io.File(dir, "model.bin").getPath();
        params.wakeupPhrase = "你好悠悠";
        WakeupEngine engine = WakeupEngine.getInstance(params);
        engine.setContext(app);
        engine.initForRecognition(params);
        params.wakeupPhrase = "你好助手";
        engine.initForRecognition(params);
        engine.setParameter(WakeupEngine.WAKEUP_ARG_TYPE_SET_SENSIBILITY + 3);
        AudioHalShadow hal = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(AudioManager.class));
        assertEquals("97", hal.getParameter("WAKEUP_SENSIBILITY"));
        engine.release();
    }

    /**
     * The DSP model the enrollment left, as the wake-up service loads it.
     */
    private byte[] dspModel() {
        try {
            return java.nio.file.Files.readAllBytes(new java.io.File(WakeupUtils.getDspModelPath(app)).toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static IWakeupEventListener listener(List<String> heard) {
        return new IWakeupEventListener.Stub() {
            @Override
            public void onInit() {
                heard.add("init");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                heard.add("error:" + errorCode);
            }

            @Override
            public void onWakeup(boolean wakeupResult, String wakeWord) {
                heard.add("wakeup:" + wakeupResult + ":" + wakeWord);
            }
        };
    }

    private static boolean reported(String eventId, String content) {
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(eventId) && item.msg.contains(content)) {
                return true;
            }
        }
        return false;
    }

    private void clearStartedServices() {
        while (shadowApp.getNextStartedService() != null) {
            // drain
        }
    }

    private List<Intent> waitForOneShot(String lastCommand) {
        List<Intent> commands = new ArrayList<>();
        long deadline = System.currentTimeMillis() + com.hihonor.magicvoice.Waits.ALLOWANCE_MS;
        while (System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Shadows.shadowOf(PlatformAppMgr.Tools.COMMON_HANDLER.getLooper()).idle();
            Intent next;
            while ((next = shadowApp.getNextStartedService()) != null) {
                if (ONESHOT_ACTION.equals(next.getAction())) {
                    commands.add(next);
                    if (lastCommand.equals(next.getStringExtra("command"))) {
                        return commands;
                    }
                }
            }
            sleep();
        }
        throw new AssertionError("no " + lastCommand + " command, got " + commands);
    }

    private Intent nextStarted(String action) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowApp.getNextStartedService()) != null) {
            if (action.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
