package com.hihonor.magicvoice.voiceui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.hihonor.magicvoice.Waits;
import com.hihonor.magicvoice.voiceui.VoiceUiTestSupport;
import com.hihonor.magicvoice.voiceui.common.media.MediaManagerListener;
import com.hihonor.magicvoice.voiceui.setting.train.OneShotTrainingHelper;
import com.hihonor.magicvoice.voiceui.setting.train.OneShotTrainingListener;
import com.hihonor.magicvoice.wakeup.service.EnrollService;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;
import com.hihonor.wakeup.service.WakeupService;
import com.hihonor.wakeupengine.engine.EnrollEngineStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The training helper binds the app's enroll service by its action, starts the engine
 * for the wake word once connected, and turns the engine's progress into training steps until the
 * model is committed.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingEnrollTest {
    private static final String PHRASE = "你好小星";

    private final List<String> steps = new CopyOnWriteArrayList<>();

    private Application app;

    private ServiceController<WakeupService> wakeupService;

    private OneShotTrainingHelper helper;

    @Before
    public void setUp() {
        app = VoiceUiTestSupport.agreedUser();
        Settings.Secure.putInt(app.getContentResolver(), "hw_soundtrigger_enabled", 1);
        // the system hands out the services the manifest declares for these actions
        wakeupService = Robolectric.buildService(WakeupService.class).create();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.hihonor.wakeup.service.WakeupService").setPackage(app.getPackageName()),
                new ComponentName(app, WakeupService.class), wakeupService.get().onBind(new Intent()));
        Intent enroll = new Intent("com.dorbebex.wakeup.services.ENROLL_SERVICE").setPackage(app.getPackageName());
        IBinder binder = Robolectric.buildService(EnrollService.class, enroll).create().get().onBind(enroll);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(enroll,
                new ComponentName(app, EnrollService.class), binder);
        helper = new OneShotTrainingHelper(new Steps());
    }

    @After
    public void tearDown() {
        helper.destroy(app);
        wakeupService.destroy();
    }

    @Test
    public void engineStartsOnConnectAndThreeRoundsCommitTheModel() {
        // asked before the service is connected: replayed once it is
        helper.initEnrollEngine(PHRASE);
        helper.create(0, PHRASE, app, new MediaManagerListener() {
        });
        await("ready");
        assertEquals("init:false", steps.get(0));
        assertTrue(steps.toString(), steps.contains("init:true"));

        EnrollEngineStandIn.speak("打开音乐");
        helper.startEnroll();
        await("fail");
        for (int round = 1; round <= 3; round++) {
            EnrollEngineStandIn.speak(PHRASE);
            helper.startEnroll();
            await(round < 3 ? "partial:" + round : "done");
        }
        helper.commitEnroll();
        await("commit:true");
        // the model file is written on the service's worker thread
        long deadline = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (!WakeupUtils.isEnrolled() && System.currentTimeMillis() < deadline) {
            idle();
        }
        assertTrue(WakeupUtils.isEnrolled());
    }

    private void await(String step) {
        long deadline = System.currentTimeMillis() + Waits.ALLOWANCE_MS;
        while (!steps.contains(step)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError(step + " not reached: " + steps);
            }
            idle();
        }
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private class Steps implements OneShotTrainingListener {
        @Override
        public void onCommitCompleted(boolean result) {
            steps.add("commit:" + result);
        }

        @Override
        public void onEngineInit(boolean isInit) {
            steps.add("init:" + isInit);
        }

        @Override
        public void onLoadEnd() {
        }

        @Override
        public void onMicClickable() {
        }

        @Override
        public void onPlayVoiceGuidePreview() {
        }

        @Override
        public void onProcessVolumeChanged(Message msg) {
        }

        @Override
        public void onTrainingStatusDone() {
            steps.add("done");
        }

        @Override
        public void onTrainingStatusEnd() {
        }

        @Override
        public void onTrainingStatusFail(Message msg) {
            steps.add("fail");
        }

        @Override
        public void onTrainingStatusLowScore(float score) {
        }

        @Override
        public void onTrainingStatusPartial(Message msg) {
            steps.add("partial:" + msg.obj);
        }

        @Override
        public void onTrainingStatusReady() {
            steps.add("ready");
        }

        @Override
        public void onTrainingStatusStart() {
        }
    }
}
