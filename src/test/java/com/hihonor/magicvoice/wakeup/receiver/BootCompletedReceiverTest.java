package com.hihonor.magicvoice.wakeup.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.magicvoice.wakeup.service.UpdateService;
import com.hihonor.magicvoice.wakeup.storage.StorageManager;
import com.hihonor.magicvoice.wakeup.util.WakeupSettings;
import com.hihonor.magicvoice.wakeup.util.WakeupUtils;

import com.hihonor.wakeupengine.engine.ModelController;
import com.hihonor.wakeupengine.engine.WakeupEngineJniStandIn;
import com.hihonor.wakeupengine.engine.WakeupEngineParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * After boot an enrolled phone checks its wake model against the engine version; a
 * changed engine with wakeup off marks the model as not re-enrolled.
 */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
    }

    @Test
    public void bootStartsTheUpdateOnlyWhenEnrolled() throws IOException {
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(Shadows.shadowOf(app).getNextStartedService());

        File model = new File(WakeupUtils.getDspModelPath(app));
        assertTrue(model.getParentFile().mkdirs() || model.getParentFile().isDirectory());
        try (FileOutputStream out = new FileOutputStream(model)) {
            out.write(1);
        }
        WakeupSettings.setModelFilePath(model.getPath());
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent update = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(update);
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
    }

    @Test
    public void unchangedEngineStopsAtOnceChangedEngineWithWakeupOffIsMarked() {
        Settings.Secure.putInt(app.getContentResolver(), "hw_soundtrigger_enabled", 0);
        WakeupSettings.setElvisVersion(WakeupEngineJniStandIn.MODEL_VERSION);
        ServiceController<UpdateService> same = Robolectric.buildService(UpdateService.class,
                new Intent(app, UpdateService.class)).create().startCommand(0, 1);
        assertTrue(Shadows.shadowOf(same.get()).isStoppedBySelf());
        assertEquals(0, StorageManager.APP_SHARE.getInt("oneshot_reenroll_ok", 0));

        WakeupSettings.setElvisVersion("older-model");
        ServiceController<UpdateService> changed = Robolectric.buildService(UpdateService.class,
                new Intent(app, UpdateService.class)).create().startCommand(0, 1);
        assertTrue(Shadows.shadowOf(changed.get()).isStoppedBySelf());
        assertEquals(2, StorageManager.APP_SHARE.getInt("oneshot_reenroll_ok", 0));
    }

    /**
     * A silent re-enrollment moves the voiceprint enrollment audio; one that cannot be copied
     * (its folder is missing) stays where it was.
     */
    @Test
    public void enrollAudioThatCannotBeCopiedIsKept() throws IOException {
        WakeupSettings.setIsEnrollNormalize(true);
        app.getSystemService(AudioManager.class).setParameters("audio_capability#freewakeup_version=2.0");
        File audio = new File(WakeupUtils.getBackAudioPathForVprEnroll(app) + "enroll_1.pcm");
        assertTrue(audio.getParentFile().mkdirs() || audio.getParentFile().isDirectory());
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(1);
        }
        WakeupEngineParams params = WakeupUtils.getDefaultEngineParams(app, false, true, "你好悠悠");
        new ModelController(params).reEnrollment(params, app, false);
        assertTrue(audio.exists());
    }
}
