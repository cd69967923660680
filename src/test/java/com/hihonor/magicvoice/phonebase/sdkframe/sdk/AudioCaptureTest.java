package com.hihonor.magicvoice.phonebase.sdkframe.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.hihonor.aipluginengine.voiceservice.common.utils.IAssistantConfig;
import com.hihonor.aipluginengine.voiceservice.interfaces.voicecontrol.VoiceControlInterface;
import com.hihonor.magicvoice.phonebase.AppAdapter;
import com.hihonor.magicvoice.phonebase.sdkframe.PlatformAppMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * CORE-14: a voice turn opens the microphone through the data acquisition the session loads
 * (phoneaction's AudioAcquisition); the PCM it captures reaches the engine's writeAudio, and the end
 * of the turn stops the capture and switches the platform echo cancelling off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioCaptureTest.HalAudioShadow.class)
public class AudioCaptureTest {
    /**
     * The device's audio HAL takes "key=value" without the trailing ';' that Robolectric's shadow
     * insists on; each pair is stored as given.
     */
    @Implements(AudioManager.class)
    public static class HalAudioShadow extends ShadowAudioManager {
        @Implementation
        @Override
        protected void setParameters(String keyValuePairs) {
            for (String pair : keyValuePairs.split("[;,]")) {
                if (!pair.trim().isEmpty()) {
                    super.setParameters(pair.trim() + ";");
                }
            }
        }
    }

    @Test
    public void voiceTurnCapturesPcmIntoTheEngineAndStopsWithTheTurn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IAssistantConfig.getInstance().setAppContext(app);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                reads.incrementAndGet();
                for (int i = offsetInBytes; i < offsetInBytes + sizeInBytes; i++) {
                    audioData[i] = (byte) (i * 7);
                }
                return sizeInBytes;
            }
        });
        AtomicBoolean created = new AtomicBoolean();
        AppAdapter.getInstance().onCreate(new VoiceKitSdkInitCallback() {
            @Override
            public void onSuccess() {
                created.set(true);
            }

            @Override
            public void onFail() {
            }
        });
        assertTrue(await(created::get));

        // what the engine is given
        AtomicInteger written = new AtomicInteger();
        VoiceControlInterface engine = PlatformAppMgr.SDK.voiceControl;
        PlatformAppMgr.SDK.voiceControl = (VoiceControlInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {VoiceControlInterface.class}, (proxy, method, args) -> {
                    if ("writeAudio".equals(method.getName())) {
                        written.addAndGet((Integer) args[2]);
                    }
                    return method.invoke(engine, args);
                });

        PlatformAppMgr.SDK.recognizeVoice(new Intent());
        assertTrue("PCM reached the engine", await(() -> written.get() >= 1280));
        assertEquals(0, written.get() % 1280);

        PlatformAppMgr.SDK.stopRecognize();
        ShadowAudioManager hal = Shadow.extract(app.getSystemService(AudioManager.class));
        assertTrue(await(() -> "OFF".equals(hal.getParameter("ASR_AEC"))));
        int readsAtStop = reads.get();
        Thread.sleep(200);
        assertEquals("capture stopped", readsAtStop, reads.get());
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
