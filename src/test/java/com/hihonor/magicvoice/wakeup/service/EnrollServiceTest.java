package com.hihonor.magicvoice.wakeup.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.android.media.AudioServiceEx;
import com.hihonor.android.media.soundtrigger.SoundTriggerManagerEx;
import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.wakeup.IEnroll;
import com.hihonor.magicvoice.wakeup.IEnrollProgressListener;
import com.hihonor.magicvoice.wakeup.util.WakeUpConstants;
import com.hihonor.magicvoice.wakeup.util.WakeupSettings;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;
import com.hihonor.wakeup.service.WakeupService;
import com.hihonor.wakeupengine.engine.WakeupEngineJniStandIn;
import com.hihonor.wakeupengine.engine.EnrollEngineStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Enrollment through the binder the settings UI binds, and the model reaching the
 * DSP through the wakeup service's interaction binder.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollServiceTest {
    private static final String PHRASE = "你好小星";

    private final List<String> events = new CopyOnWriteArrayList<>();

    private Application app;

    private IEnroll enroll;

    private ServiceController<WakeupService> wakeupService;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        Settings.Secure.putInt(app.getContentResolver(), "hw_soundtrigger_enabled", 1);
        // The UI binds the sound-trigger service by action; here it is the wakeup service itself.
        wakeupService = Robolectric.buildService(WakeupService.class).create();
        IBinder pool = wakeupService.get().onBind(new Intent());
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.hihonor.wakeup.service.WakeupService").setPackage(app.getPackageName()),
                new ComponentName(app, WakeupService.class), pool);
        Intent bind = new Intent("com.dorbebex.wakeup.services.ENROLL_SERVICE").setPackage(app.getPackageName());
        IBinder binder = Robolectric.buildService(EnrollService.class, bind).create().get().onBind(bind);
        enroll = IEnroll.Stub.asInterface(binder);
        idle();
    }

    @After
    public void tearDown() {
        wakeupService.destroy();
    }

    @Test
    public void threeRoundsEnrollAndCommitLoadsTheModel() throws Exception {
        enroll.initEnrollEngine(PHRASE, "CN", app.getPackageName());
        enroll.setProgressListener(new Listener());
        idle();
        for (int round = 0; round < 3; round++) {
            EnrollEngineStandIn.speak(PHRASE);
            enroll.startEnroll();
            idle();
            int expected = round + 1;
            await(e -> e.startsWith(expected < 3 ? "partial:" + expected : "done:true"));
        }
        assertEquals("ready", events.get(0));
        assertEquals("start", events.get(1));
        assertTrue(events.toString(), events.contains("end"));

        enroll.commitEnroll();
        await(e -> e.equals("commit:true"));
        SoundTriggerManagerEx dsp = SoundTriggerManagerEx.getInstance(app);
        awaitTrue(() -> dsp.getModel(WakeUpConstants.MODEL_UUID) != null);
        byte[] model = Files.readAllBytes(Paths.get(WakeupUtils.getDspModelPath(app)));
        assertTrue(new String(model, StandardCharsets.UTF_8).contains(PHRASE));
        SoundTriggerManagerEx.Model loaded = dsp.getModel(WakeUpConstants.MODEL_UUID);
        assertArrayEquals(model, loaded.getData());
        assertEquals(PHRASE, WakeupSettings.getTriggerPhrase());
        assertTrue(WakeupUtils.isEnrolled());
        assertTrue(AudioServiceEx.getInstance().isRecognitionActive());
        assertEquals(WakeupEngineJniStandIn.MODEL_VERSION, WakeupSettings.getKeyElvisVersion());
    }

    @Test
    public void wrongUtteranceFailsTheRoundAndTheRoundIsRepeated() throws Exception {
        enroll.initEnrollEngine(PHRASE, "CN", app.getPackageName());
        enroll.setProgressListener(new Listener());
        idle();
        EnrollEngineStandIn.speak("打开音乐");
        enroll.startEnroll();
        await(e -> e.startsWith("failed:"));
        EnrollEngineStandIn.speak(PHRASE);
        enroll.startEnroll();
        await(e -> e.equals("partial:1"));
    }

    @Test
    public void phraseRules() throws Exception {
        assertEquals(2, enroll.checkPhrase("你好"));
        assertEquals(3, enroll.checkPhrase("你好你好你好呀"));
        assertEquals(0, enroll.checkPhrase(PHRASE));
        // Without an enrolled model no word evaluator runs: evaluation is reported unsupported.
        assertEquals(1000, enroll.getSupportWakeupWordEval(PHRASE));
    }

    private void await(Predicate<String> condition) {
        long deadline = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (System.currentTimeMillis() < deadline) {
            idle();
            for (String event : events) {
                if (condition.test(event)) {
                    return;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("not reached, events: " + events);
    }

    private static void awaitTrue(java.util.function.BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("not reached");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private class Listener extends IEnrollProgressListener.Stub {
        @Override
        public void onReady() {
            events.add("ready");
        }

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onDone(boolean succeeded, float quality) {
            events.add("done:" + succeeded);
        }

        @Override
        public void onPartial(int index) {
            events.add("partial:" + index);
        }

        @Override
        public void onFailed(int errorCode) {
            events.add("failed:" + errorCode);
        }

        @Override
        public void onEnd() {
            events.add("end");
        }

        @Override
        public void onCommitCompleted(boolean result) {
            events.add("commit:" + result);
        }
    }
}
